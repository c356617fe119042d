package com.lantalio.atom.train.protocol;

import android.text.TextUtils;

import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the station and city list when the server has a newer version than the one sent.
 */
public class TrainStationDataProtocol extends BaseProtocol<TrainStationDataProtocol.Param, TrainStationDataProtocol.Result> {
    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.TRAIN_STATION_DATA;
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
        /** The version of the list this app holds. */
        public String version = "";
    }

    public static class Result extends BaseTrainResult {
        private static final long serialVersionUID = 1L;
        public StationData data = new StationData();

        /** staData is the list as JSON (a CityListData); "{}" or empty when the version sent is current. */
        public static class StationData extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            public String staData = "";
        }

        public static class CityListData extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            public String version = "";
            public List<String> hotCities = new ArrayList<>();
            public List<Node> cityList = new ArrayList<>();
            public List<Node> stationList = new ArrayList<>();
        }

        /**
         * A city or a station: its name, the initials of its pinyin, for a city the stations it
         * holds, for a station its type (1: the name is shown with "站").
         */
        public static class Node extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            public String name = "";
            public String simplePy = "";
            public String containStations = "";
            public int type;

            /** A key matches the start of the name or of the pinyin initials (any case). */
            public boolean matchKeyWord(String key) {
                if (TextUtils.isEmpty(key)) {
                    return false;
                }
                if (name != null && name.startsWith(key)) {
                    return true;
                }
                return simplePy != null && simplePy.toLowerCase().startsWith(key.toLowerCase());
            }
        }
    }
}
