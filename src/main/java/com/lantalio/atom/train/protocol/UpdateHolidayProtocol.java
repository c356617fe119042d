package com.lantalio.atom.train.protocol;

import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the public holidays, for the calendar's holiday and working-day marks.
 */
public class UpdateHolidayProtocol extends BaseProtocol<UpdateHolidayProtocol.Param, UpdateHolidayProtocol.Result> {
    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.PUBLIC_HOLIDAYS;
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
        public HolidayData data = new HolidayData();

        public static class HolidayData extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            public List<Holiday> holidays = new ArrayList<>();
        }

        /**
         * A holiday: its main day (main, yyyy-MM-dd) and title; with duration over 1, the days off
         * from date on and the working days moved for it (workdays, a JSON array of dates); with
         * duration 1, willRest says whether the day is off.
         */
        public static class Holiday extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            public String main = "";
            public String title = "";
            public String date = "";
            public int duration;
            public String workdays = "";
            public boolean willRest;
        }
    }
}
