package com.lantalio.atom.train.protocol;

import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks, for one train between two stations, how many tickets of each seat type are left on the
 * days around a date, for the calendar's day labels.
 */
public class SeatYpCalendarProtocol extends BaseProtocol<SeatYpCalendarProtocol.Param, SeatYpCalendarProtocol.Result> {
    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.TRAIN_SEAT_YP_CALENDAR;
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
        public String dpt = "";
        public String arr = "";
        public String trainNumber = "";
        public String date = "";
    }

    public static class Result extends BaseTrainResult {
        private static final long serialVersionUID = 1L;
        public SeatYpCalendarData data = new SeatYpCalendarData();
    }

    /** The seat types of the train, the one shown first, and the tickets left by day. */
    public static class SeatYpCalendarData extends TrainBaseModel {
        private static final long serialVersionUID = 1L;
        public String defaultSeat = "";
        public List<String> seatList = new ArrayList<>();
        public List<YpInfo> ypInfos = new ArrayList<>();
    }

    /** One day (date as the calendar names it) and its tickets by seat type. */
    public static class YpInfo extends TrainBaseModel {
        private static final long serialVersionUID = 1L;
        public String date = "";
        public List<TicketInfo> ticketInfos = new ArrayList<>();
    }

    /** ypDesc is the label under the day, e.g. "有票" or a count. */
    public static class TicketInfo extends TrainBaseModel {
        private static final long serialVersionUID = 1L;
        public String seatType = "";
        public String ypDesc = "";
    }
}
