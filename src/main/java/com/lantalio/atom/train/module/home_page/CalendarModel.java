/*
 * Holds the calendar page's options and selected date. buildRNParam turns only the selected date,
 * an optional tip key and a fresh click time into the JSON handed to a React Native page.
 */
package com.lantalio.atom.train.module.home_page;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.common.ui.fragment.BaseFragmentInfo;
import com.lantalio.atom.train.protocol.SeatYpCalendarProtocol;

import java.util.ArrayList;
import java.util.List;

public class CalendarModel extends BaseFragmentInfo {
    private static final long serialVersionUID = 1L;

    public int period; // 可选日期天数
    public String startDate = "";
    public String selectedDate = "";
    public int range = 0;
    public List<String> alternativeDates = new ArrayList<String>();//多选日期时,可选择的日期
    public boolean isMulti = false;//是否多选择
    public int source = 0;
    public String title = "日期选择";
    public String tips = "";
    public boolean isFromMultipleList = false;
    public boolean showTime = false;   // 是否展示时间
    public int primaryDateIndex;
    public int maxOptionalDateNum = 0; // 可选日期数量
    public boolean useStudentTipOfServerConfig = false;
    public String time;
    public List<String> originalDates = new ArrayList<>();

    public SeatYpCalendarProtocol.SeatYpCalendarData seatYpCalendarData = new SeatYpCalendarProtocol.SeatYpCalendarData();
    /**
     * 是否需要更新&刷新Calendar
     */
    public boolean needUpdate = false;
    public String dep = "";
    public String arr = "";
    public String trainNumber = "";
    @Override
    public JSONObject buildRNParam() {
        JSONObject json = new JSONObject();
        // The tip key is added only when the flag is set, so otherwise the JSON carries no high
        // priority tips entry at all.
        if (useStudentTipOfServerConfig) {
            json.put("highPriorityTipsKey", "desc.student.calendarTips");
        }
        json.put("type", 99);
        json.put("departDateString", this.selectedDate);
        json.put("clickTime", System.currentTimeMillis());
        json.put("defaultMessageName", "RN_CALENDAR_CHANGED");
        return json;
    }
}
