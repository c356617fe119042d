/*
 * Declares the station-to-airport-city lookup. getProtocolMap ties it to
 * TRAIN_STATION_TO_PLANE_CITY, and initParam and initResult return fresh objects. Param carries
 * the departure and arrival station names out, and Result.data brings the matching departure and
 * arrival cities back.
 */
package com.lantalio.atom.train.protocol;

import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;

/**
 * Maps two train stations to the cities of their airports, for the flight offers beside a train search.
 */
public class TrainStationToPlaneCityProtocol extends BaseProtocol<TrainStationToPlaneCityProtocol.Param, TrainStationToPlaneCityProtocol.Result> {
    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.TRAIN_STATION_TO_PLANE_CITY;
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
         * Both station names start empty and are set by the caller.
         */
        public String dptStation = "";
        public String arrStation = "";
    }

    public static class Result extends BaseTrainResult {
        private static final long serialVersionUID = 1L;
        public TrainStationToPlaneCityData data = new TrainStationToPlaneCityData();

        /** status 0 means both cities were found. */
        public static class TrainStationToPlaneCityData extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            /**
             * Starts at -1 rather than 0, so an answer without a status does not read as both
             * cities found.
             */
            public int status = -1;
            /**
             * Both cities start as "", so the fields can be read without null checks even when
             * status is not 0.
             */
            public String dptCity = "";
            public String arrCity = "";
        }
    }
}
