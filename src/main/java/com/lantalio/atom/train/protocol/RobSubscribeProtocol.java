/*
 * Sends the user name, uid and gid in Param and reads Result.data for one subscribed train: its
 * number, date, stations and times, the sale start, a description and the URL to open. The
 * overrides give BaseProtocol the ROB_APP_SUBSCRIBE entry and new Param and Result objects.
 */
package com.lantalio.atom.train.protocol;

import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.util.UCUtils;

/**
 * Pulls the rob-ticket order that the user subscribed to in the rob-ticket app: the train, its sale start and the page to open.
 */
public class RobSubscribeProtocol extends BaseProtocol<RobSubscribeProtocol.Param, RobSubscribeProtocol.Result> {
    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.ROB_APP_SUBSCRIBE;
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
         * Read from UCUtils and GlobalEnv when the Param is constructed, not when it is sent, so a
         * Param kept across a sign-in or a user change sends the earlier identity.
         */
        public String username = UCUtils.getInstance().getUsername();
        public String uid = GlobalEnv.getInstance().getUid();
        public String gid = GlobalEnv.getInstance().getGid();
    }

    public static class Result extends BaseTrainResult {
        private static final long serialVersionUID = 1L;
        public RobSubscribeData data = new RobSubscribeData();

        /** Times are yyyyMMddHHmm; an empty jumpUrl means there is nothing to show. */
        public static class RobSubscribeData extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            public String trainNo = "";
            public String date = "";
            public String from = "";
            public String to = "";
            public String departureTime = "";
            public String arrivalTime = "";
            /**
             * Like the other times, this is a string; to compare it with the clock, parse it with
             * the yyyyMMddHHmm pattern first.
             */
            public String startSaleTime = "";
            public String desc = "";
            public String jumpUrl = "";
        }
    }
}
