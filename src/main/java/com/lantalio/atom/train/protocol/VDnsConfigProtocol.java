package com.lantalio.atom.train.protocol;

import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the page table of the train module: page name to the scheme that opens it, which wins
 * over the table built into VDNSDispatcher (VDnsManager keeps it).
 */
public class VDnsConfigProtocol extends BaseProtocol<VDnsConfigProtocol.Param, VDnsConfigProtocol.Result> {
    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.TRAIN_VDNS;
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
        /** The update time of the table this app holds; 0 when it holds none. */
        public long updateTime;
    }

    public static class Result extends BaseTrainResult {
        private static final long serialVersionUID = 1L;
        public VDnsData data = new VDnsData();

        public static class VDnsData extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            public long updateTime;
            public Map<String, String> schemaMap = new HashMap<>();
        }
    }
}
