/*
 * Sends a latitude and longitude in Param and reads the reply as Result.data, which holds the full
 * address string and an addrDetail with the city name. The overrides give BaseProtocol the
 * PUBLIC_LOCATION entry and new Param and Result objects.
 */
package com.lantalio.atom.train.protocol;

import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;

/**
 * Turns a latitude and longitude into an address and its city.
 */
public class LocationProtocol extends BaseProtocol<LocationProtocol.Param, LocationProtocol.Result> {
    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.PUBLIC_LOCATION;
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
         * Both coordinates are strings, so callers format the numbers themselves; left at the
         * empty default, the request carries no position.
         */
        public String latitude = "";
        public String longitude = "";
    }

    public static class Result extends BaseTrainResult {
        private static final long serialVersionUID = 1L;
        public LocationData data = new LocationData();

        public static class LocationData extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            public String address = "";
            /**
             * Built eagerly, so cityName can be read from a fresh result without a null check.
             */
            public AddrDetail addrDetail = new AddrDetail();
        }

        public static class AddrDetail extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            public String cityName = "";
        }
    }
}
