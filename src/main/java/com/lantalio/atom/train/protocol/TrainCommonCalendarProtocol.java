/*
 * Requests the date range a train calendar should offer for a given business type. Param picks one
 * of the bizType constants and may add the train's start time and the departure and arrival codes.
 * The reply's CalendarData gives the first-day offset, the day counts, today, the tips and
 * maxOptionalDateNum. CalendarData can be copied with clone.
 */
package com.lantalio.atom.train.protocol;

import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;

/** 
 * 火车日期选择协议        
 *
 */
public class TrainCommonCalendarProtocol extends BaseProtocol<TrainCommonCalendarProtocol.Param, TrainCommonCalendarProtocol.Result>{

	@Override
	protected ProtocolMap getProtocolMap() {
		return ProtocolMap.TRAIN_CALENDAR;
	}
	
	@Override
	protected Param initParam() {
		return new Param();
	}

	@Override
	protected Result initResult() {
		return new Result();
	}

	public static class Param extends BaseTrainParam{

		private static final long serialVersionUID = 1L;
		
		public static final int COMMON_CALENDAR_BIZTYPE_NORMAL = 0;

		/** 团队票日历：每种票120天 */
		public static final int COMMON_CALENDAR_BIZTYPE_TEAM = 1;

		/** 学生票日历：学生票：112天，其他票60天, 且无法购买当天的票, 未来60天的学生票遮罩 */
		public static final int COMMON_CALENDAR_BIZTYPE_STUDENT = 2;

		/** 纸质票日历：正常: 59天（当天或当天之前不能选择），退票最后一刻: 当天可选，不可选未来. */
		public static final int COMMON_CALENDAR_BIZTYPE_PAPER = 3;
		
		/** 90日历*/
		public static final int COMMON_CALENDAR_BIZTYPE_CLOUDROB = 4;


        public static final int COMMON_CALENDAR_BIZTYPE_EURAILS2S = 101;
		
		/**
		 * Defaults to the normal calendar, 0. The constants are not contiguous: they run 0 to 4
		 * and then jump to 101.
		 */
		public int bizType = COMMON_CALENDAR_BIZTYPE_NORMAL;
		/**车次的出发日期*/
		public String trainStartTime = "";
		/**乘车人出发的三字码*/
		public String dep = "";
		/**乘车人到达的三字码*/
		public String arr = "";
	}
	
	public static class Result extends BaseTrainResult{

		private static final long serialVersionUID = 1L;
		
	    public static final String TAG = "TrainCommonCalendarProtocol$Result";

		public CalendarData data = new CalendarData();

		public static class CalendarData extends TrainBaseModel {
			private static final long serialVersionUID = 1L;

			/** 日历第一天偏移 */
			public int beginInterval = 0;
			/** 日期数量12306 */
			public int pre12306 = 59;
			/** 日期数量Qunar */
			public int preQunar = 0;

			public String today = "";

			/** 大字提示 */
			public String bigTip = "";

			/** 小字提示 */
			public String smallTip = "";
			
			// 1可以买 2可以备，返回0不正确 
			public int maxOptionalDateNum = 1;

			/**
			 * Copies each of the seven fields into a new CalendarData without calling super.clone.
			 * A field added to the class needs a line here, or copies get its default value, such
			 * as 59 for pre12306.
			 */
			@Override
			public Object clone() {
				CalendarData calendarData = new CalendarData();
				calendarData.beginInterval = this.beginInterval;
				calendarData.pre12306 = this.pre12306;
				calendarData.preQunar = this.preQunar;
				calendarData.today = this.today;
				calendarData.bigTip = this.bigTip;
				calendarData.smallTip = this.smallTip;

				calendarData.maxOptionalDateNum = this.maxOptionalDateNum;
				return calendarData;
			}
		}
	}
}
