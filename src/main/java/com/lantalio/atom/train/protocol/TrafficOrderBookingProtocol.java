package com.lantalio.atom.train.protocol;

import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;

/**
 * Opens the booking of a journey with a change of station; the change map shows the two
 * stations where the legs meet (TrainLocationInfo).
 */
public class TrafficOrderBookingProtocol extends BaseProtocol<TrafficOrderBookingProtocol.Param, TrafficOrderBookingProtocol.Result> {
    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.TRAIN_TRAFFIC_ORDER_BOOKING;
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
         * A station of a change: its name and place (lat, lng as decimal strings); firstPathFlag
         * marks the station where the first leg ends.
         */
        public static class TrainLocationInfo extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            public String station = "";
            public String lat = "";
            public String lng = "";
            public boolean firstPathFlag;
        }
    }
}
