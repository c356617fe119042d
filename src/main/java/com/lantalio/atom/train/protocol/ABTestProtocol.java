/*
 * Describes one request and its reply: a list of experiment ids goes out in Param, and
 * Result.data.results comes back with one expId and slot pair per entry. The three overrides give
 * the generic BaseProtocol the TRAIN_ABTEST endpoint entry and a new Param and Result, so each
 * call starts from empty objects.
 */
package com.lantalio.atom.train.protocol;

import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the plans (slots) the server assigns to this user for the given experiments.
 */
public class ABTestProtocol extends BaseProtocol<ABTestProtocol.Param, ABTestProtocol.Result> {
    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.TRAIN_ABTEST;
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
        /**
         * Starts as an empty list, so callers add ids to it; a fresh Param sends an empty list,
         * not null.
         */
        public List<String> expIds = new ArrayList<>();
    }

    public static class Result extends BaseTrainResult {
        private static final long serialVersionUID = 1L;
        public ABTestData data = new ABTestData();

        public static class ABTestData extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            public List<ABTestContent> results = new ArrayList<>();
        }

        public static class ABTestContent extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            /**
             * Both strings default to empty, so a content whose values were never set reads as ""
             * rather than null.
             */
            public String expId = "";
            public String slot = "";
        }
    }
}
