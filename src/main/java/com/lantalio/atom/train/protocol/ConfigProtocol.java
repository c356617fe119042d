/*
 * Fetches config with a Param that adds nothing to BaseTrainParam. The answer nests as
 * Result.data.allBizTypeConfigs.configMap, a flat map from string keys to string values. The
 * overrides give BaseProtocol the TRAIN_CONFIG entry and fresh Param and Result objects.
 */
package com.lantalio.atom.train.protocol;

import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the train module's server switches and config values (ServerConfigManager keeps them).
 */
public class ConfigProtocol extends BaseProtocol<ConfigProtocol.Param, ConfigProtocol.Result> {
    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.TRAIN_CONFIG;
    }

    @Override
    protected Param initParam() {
        return new Param();
    }

    @Override
    protected Result initResult() {
        return new Result();
    }

    public static class Param extends BaseTrainParam {
        private static final long serialVersionUID = 1L;
    }

    public static class Result extends BaseTrainResult {
        private static final long serialVersionUID = 1L;
        public ConfigData data = new ConfigData();

        public static class ConfigData extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            /**
             * Unlike the fields around it, this one has no initializer, so it is null in a fresh
             * ConfigData and readers must check it before reaching configMap.
             */
            public BizTypeConfig allBizTypeConfigs;
        }
    }

    /** The config of the train business: key ("switch.x", "json.y", "number.z") to value. */
    public static class BizTypeConfig extends TrainBaseModel {
        private static final long serialVersionUID = 1L;
        /**
         * Every value is a string, whatever the key's prefix says, so a number or JSON value has
         * to be parsed by the reader.
         */
        public Map<String, String> configMap = new HashMap<>();
    }
}
