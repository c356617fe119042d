/*
 * Declares the IP-filter call as a BaseProtocol. getProtocolMap ties it to TRAIN_IP_FILTER, and
 * initParam and initResult hand out fresh objects. The Param adds no fields, and the answer
 * arrives in Result.data.
 */
package com.lantalio.atom.train.protocol;

import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;

/**
 * Asks whether the device's public address may use the waiting-list (candidate) tickets.
 */
public class TrainIpFilterProtocol extends BaseProtocol<TrainIpFilterProtocol.Param, TrainIpFilterProtocol.Result> {
    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.TRAIN_IP_FILTER;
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
        /**
         * Starts as an empty IpFilterData, so data.ip reads "" and supportCandidate reads false
         * until an answer replaces them.
         */
        public IpFilterData data = new IpFilterData();

        /** ip is the address the server saw; empty when it could not tell. */
        public static class IpFilterData extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            public String ip = "";
            /**
             * A primitive boolean, so an answer that omits it reads as not allowed.
             */
            public boolean supportCandidate;
        }
    }
}
