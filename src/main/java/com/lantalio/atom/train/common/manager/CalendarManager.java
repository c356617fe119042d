/*
 * Holds holiday markers and per-ticket-type booking window data for the train calendar, and turns
 * that data into date-picker settings. initialize hands loadCalendar to UIUtil.postToSub.
 * loadCalendar requests window data for five business types, and saveCalendar stores each result
 * under its own StoreManager key. getCalendar reads that key back and uses hard-coded fallback
 * values when nothing is stored, and getCalendarOption then derives the first bookable day, the
 * range and a clamped selected day. Holiday entries live in one map keyed by yyyy-MM-dd:
 * cacheHolidays rebuilds and persists it, checkHolidayCache reloads it lazily, and every access
 * holds the CalendarManager.class monitor.
 */
package com.lantalio.atom.train.common.manager;

import android.text.TextUtils;

import com.lantalio.atom.train.common.utils.CalendarUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.protocol.ProtocolCallback;
import com.lantalio.atom.train.protocol.TrainCommonCalendarProtocol;
import com.lantalio.atom.train.protocol.TrainCommonCalendarProtocol.Result.CalendarData;
import com.lantalio.atom.train.protocol.UpdateHolidayProtocol;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 日历对象管理类
 * 属于经常使用和更新的数据
 * <br>
 */
public class CalendarManager {
    public static final int CALENDAR_NORMAL = 0;//普通票
    public static final int CALENDAR_STUDENT = 2;//学生票
    public static final int CALENDAR_PAPER = 3;//纸质票
    public static final int CALENDAR_CLOUDROB = 4;//云抢票
    public static final int CALENDAR_REBOOK = 5;//改签
    public static final int CALENDAR_EURAILS2S = 101;//欧铁点对点火车票
    //行程单
    public static final int CALENDAR_TRAFFIC = 999;
    //定制联票
    public static final int CALENDAR_CUSTOMIZED_JOINT = 1099;
    /**
     * Created eagerly when the class loads, so getInstance never returns null, and the private
     * constructor keeps it the only instance.
     */
    private static CalendarManager mInstance = new CalendarManager();

    /**
     * One calendar day's marker: holidayType takes one of the three TYPE_ constants below, and
     * strDate repeats the map key.
     */
    public static class HolidayInfo {
        /**
         * 普通假期
         */
        public static final int TYPE_HOLIDAY = 0;

        /**
         * 放假不休息
         */
        public static final int TYPE_NOT_REST = 1;

        /**
         * 补班的工作日
         */
        public static final int TYPE_WORKDAY = 2;
        public String strDate = "";
        public String holidayName = "";
        public int holidayType;
    }

    /**
     * Result of getCalendarOption; start and selected default to today and are replaced or shifted
     * there.
     */
    public static class CalendarOption {
        /**
         * 预售设置
         */
        public int range;
        public int maxOptionalDateNum;
        public Calendar start = CalendarUtil.getCurrentDate();
        public Calendar selected = CalendarUtil.getCurrentDate();
        public int beginInterval;
        public int preOrder;
        public String tips = "";

        public CalendarOption() {
            super();

            // Defaults only: getCalendarOption overwrites range, beginInterval, preOrder and
            // maxOptionalDateNum from the calendar data.
            this.range = 60;
            this.beginInterval = 0;
            this.preOrder = 0;
            this.maxOptionalDateNum = 1;
        }
    }

    /**
     * Keys are yyyy-MM-dd strings; a null from getHoliday means the day has no marker.
     */
    private final Map<String, HolidayInfo> mHolidayMap = new HashMap<>();

    private CalendarManager() {}

    public static CalendarManager getInstance() {
        return mInstance;
    }

    public void initialize() {
        UIUtil.postToSub(new Runnable() {
            @Override
            public void run() {
                // Starts the five requests from the posted task rather than inline in initialize.
                loadCalendar();
            }
        });
    }

    /***
     * 获取节假日数据
     * @param date yyyy-MM-dd
     */
    public HolidayInfo getHoliday(String date) {
        synchronized (CalendarManager.class) {
            return mHolidayMap.get(date);
        }
    }

    /**
     * 检测holiday缓存是否有效
     */
    public boolean checkHolidayCache() {
        // Fills the map from the persisted copy first, but only when the map is empty, so a
        // freshly started process can still find a valid cache.
        loadFromLocalCache();
        synchronized (CalendarManager.class) {
            if (!mHolidayMap.isEmpty()) {
                // Plain string comparison finds the latest date because yyyy-MM-dd is zero-padded
                // and compares year, then month, then day digits; every such key also sorts after
                // the seed "0".
                String lastDate = "0";
                for (String date : mHolidayMap.keySet()) {
                    if (date.compareTo(lastDate) > 0) {
                        lastDate = date;
                    }
                }
                // The cache counts as valid only while it still holds a day after today; once the
                // last marked day has passed the result is false.
                return CalendarUtil.stringToCalendar(lastDate, "yyyy-MM-dd").after(CalendarUtil.getCurrentDate());
            } else {
                return false;
            }
        }
    }

    //读取本地缓存
    private void loadFromLocalCache() {
        synchronized (CalendarManager.class) {
            if (mHolidayMap.isEmpty()) {
                // The map itself is passed as the default, so when nothing is stored the putAll
                // adds nothing and the map stays empty.
                Map<String, HolidayInfo> cache = (Map<String, HolidayInfo>) StoreManager.getInstance().get("CALENDAR_HOLIDAY_CACHE", mHolidayMap);
                mHolidayMap.putAll(cache);
            }
        }
    }

    /**
     * 缓存节假日信息
     */
    public void cacheHolidays(List<UpdateHolidayProtocol.Result.Holiday> holidays) {
        synchronized (CalendarManager.class) {
            // Replaces all entries rather than merging, so days missing from this list disappear.
            mHolidayMap.clear();
            List<String> workdays = new ArrayList<>();
            Calendar curCal = CalendarUtil.getServerTime();
            // Multi-day holidays that start more than one month before server time are skipped;
            // single-day entries below are not filtered by this cutoff.
            curCal.add(Calendar.MONTH, -1);
            for (int i = 0; i < holidays.size(); i++) {
                UpdateHolidayProtocol.Result.Holiday holiday = holidays.get(i);
                // Entries with a duration of 0 or below match neither branch and are ignored.
                if (holiday.duration > 1) {
                    Calendar theCal = null;
                    try {
                        // An unparsable start date leaves theCal null, so that holiday is skipped
                        // without error.
                        theCal = CalendarUtil.stringToCalendarThrowException(holiday.date, "yyyy-MM-dd");
                    } catch (Exception e) {
                        //do nothing
                    }

                    if (theCal != null && !theCal.before(curCal)) {
                        String dateStr;
                        // Marks every day of the span, advancing one day after the first; a
                        // duration of 3 starting on the 1st marks the 1st, 2nd and 3rd as "放假".
                        for (int d = 0; d < holiday.duration; d++) {
                            if (d != 0) {
                                theCal.add(Calendar.DAY_OF_YEAR, 1);
                            }
                            dateStr = CalendarUtil.calendarToString(theCal, "yyyy-MM-dd");
                            HolidayInfo info = mHolidayMap.get(dateStr);
                            if (info == null) {
                                info = new HolidayInfo();
                            }
                            info.strDate = dateStr;
                            info.holidayName = "放假";
                            info.holidayType = HolidayInfo.TYPE_HOLIDAY;
                            mHolidayMap.put(info.strDate, info);
                        }
                        // The main day is marked TYPE_HOLIDAY with the holiday's own title instead
                        // of the generic label; it does not have to fall inside the span.
                        HolidayInfo info = mHolidayMap.get(holiday.main);
                        if (info == null) {
                            info = new HolidayInfo();
                        }
                        info.strDate = holiday.main;
                        info.holidayType = HolidayInfo.TYPE_HOLIDAY;
                        info.holidayName = holiday.title;
                        mHolidayMap.put(info.strDate, info);

                        // workdays is a JSON array of date strings; a parse failure is logged, and
                        // only that holiday's workdays are lost.
                        if (!TextUtils.isEmpty(holiday.workdays) && !"[]".equals(holiday.workdays)) {
                            try {
                                JSONArray array = new JSONArray(holiday.workdays);
                                for (int j = 0; j < array.length(); j++) {
                                    workdays.add(array.getString(j));
                                }
                            } catch (Exception e) {
                                QLog.e(e);
                            }
                        }
                    }
                } else if (holiday.duration == 1) {
                    // A single day gets TYPE_HOLIDAY when willRest is set, otherwise
                    // TYPE_NOT_REST.
                    HolidayInfo info = new HolidayInfo();
                    info.strDate = holiday.main;
                    info.holidayName = holiday.title;
                    if (holiday.willRest) {
                        info.holidayType = HolidayInfo.TYPE_HOLIDAY;
                    } else {
                        info.holidayType = HolidayInfo.TYPE_NOT_REST;
                    }
                    mHolidayMap.put(info.strDate, info);
                }
            }

            // Workdays are applied after all holidays, so a date listed as a make-up workday ends
            // up TYPE_WORKDAY even if a holiday span above also covered it.
            for (int i = 0; i < workdays.size(); i++) {
                String dateStr = workdays.get(i);
                HolidayInfo info = mHolidayMap.get(dateStr);
                if (info == null) {
                    info = new HolidayInfo();
                }
                info.strDate = dateStr;
                info.holidayType = HolidayInfo.TYPE_WORKDAY;
                info.holidayName = "上班";
                mHolidayMap.put(info.strDate, info);
            }

            // An empty result clears memory but leaves the previously persisted copy in place, so
            // loadFromLocalCache can bring that copy back.
            if (!mHolidayMap.isEmpty()) {
                StoreManager.getInstance().put("CALENDAR_HOLIDAY_CACHE", mHolidayMap);
            }
        }
    }

    public void loadCalendar() {
        // Passes 0, the value of CALENDAR_NORMAL. REBOOK, TRAFFIC and CUSTOMIZED_JOINT are never
        // requested; getCalendar builds them locally or derives them from the normal data.
        loadCalendar(0);
        loadCalendar(CALENDAR_STUDENT);
        loadCalendar(CALENDAR_PAPER);
        loadCalendar(CALENDAR_CLOUDROB);
        loadCalendar(CALENDAR_EURAILS2S);
    }

    private void loadCalendar(final int bizType) {
        TrainCommonCalendarProtocol protocol = new TrainCommonCalendarProtocol();
        protocol.setAddMode(3);
        protocol.getParam().bizType = bizType;
        protocol.request(null, new ProtocolCallback<TrainCommonCalendarProtocol>() {
            @Override
            public void onSuccess(TrainCommonCalendarProtocol tProtocol) {
                // Only result code 0 is stored; on any other outcome the previously stored data,
                // or getCalendar's fallback, stays in effect.
                if (tProtocol.getResultCode() == 0) {
                    saveCalendar(bizType, tProtocol.getResult().data);
                }
            }
        });
    }

    /**
     * The key chosen here must match the one getCalendar reads for the same type; CALENDAR_NORMAL
     * and every unlisted type share "TRAIN_DATE".
     */
    public void saveCalendar(int bizType, CalendarData data) {
        if (bizType == CALENDAR_STUDENT) {
            StoreManager.getInstance().put("TRAIN_DATE_STUDENT", data);
        } else if (bizType == CALENDAR_PAPER) {
            StoreManager.getInstance().put("TRAIN_DATE_PAPER", data);
        } else if (bizType == CALENDAR_CLOUDROB) {
            StoreManager.getInstance().put("TRAIN_DATE_ROB", data);
            // Also records whether the cloud-rob calendar allows choosing more than one date.
            StoreManager.getInstance().put("TRAIN_ROB_OPTIONAL_DATE", Boolean.valueOf(data.maxOptionalDateNum > 1));
        } else if (bizType == CALENDAR_EURAILS2S) {
            StoreManager.getInstance().put("INTL_TRAIN_DATE_EURAILS2S", data);
        } else {
            StoreManager.getInstance().put("TRAIN_DATE", data);
        }
    }

    public CalendarOption getCalendarOption(int bizType, Calendar start, Calendar selected) {
        // A range of 0 means no override, so the range comes from the stored data.
        return getCalendarOption(bizType, 0, start, selected);
    }

    public int getBeginInterval(int bizType) {
        // Null start and selected make the option start from today.
        return getCalendarOption(bizType, null, null).beginInterval;
    }

    public int getRange(int bizType) {
        return getCalendarOption(bizType, null, null).range;
    }

    public CalendarOption getCalendarOption(int bizType, int range, Calendar start, Calendar selected) {
        CalendarData dateData = getCalendar(bizType);
        return getCalendarOption(dateData, range, start, selected);
    }

    // 从config里获得的全局数据，需要根据传入的开始时间和截止时间/年长度，结合当前时间来最终确定
    public CalendarOption getCalendarOption(CalendarData dateData, int range, Calendar start, Calendar selected) {
        CalendarOption option = new CalendarOption();

        if (start != null) {
            // Cloned so the day offset added below never changes the caller's Calendar.
            option.start = (Calendar) start.clone();
        }

        if (selected != null) {
            option.selected = (Calendar) selected.clone();
        }

        int beginInterval = dateData.beginInterval;// 开始距离
        option.beginInterval = beginInterval;

        int preOrder = dateData.preQunar;
        // Window length in days after start is beginInterval + preQunar + pre12306 - 1. With the
        // normal-ticket fallback (0, 30, 30) this is 59, so the last bookable day is today plus
        // 59, a 60-day window.
        int rangeValue = dateData.beginInterval + dateData.preQunar + dateData.pre12306 - 1;//长度

        QLog.e("start1", CalendarUtil.calendarToString(option.start, "yyyy-MM-dd"));
        // beginInterval moves the first day later and shortens the range by the same amount, which
        // keeps the last day fixed. For the paper fallback (1, 0, 27) the start becomes tomorrow
        // and the range 27 - 1 = 26, so the last day is still today plus 27. A range not above
        // beginInterval collapses to 0, leaving a single day.
        if (beginInterval > 0) {
            option.start.add(Calendar.DAY_OF_MONTH, beginInterval);//起始偏移时间
            if (rangeValue > beginInterval) {
                rangeValue = rangeValue - beginInterval;
            } else {
                rangeValue = 0;
            }
        }
        QLog.e("start2", CalendarUtil.calendarToString(option.start, "yyyy-MM-dd"));

        // Clamps the selected day into the window that runs from start to start plus rangeValue.
        if (option.selected.compareTo(option.start) < 0) {//选择早于开始日，选择起始日
            option.selected = (Calendar) option.start.clone();
        }

        Calendar dcal = (Calendar) option.start.clone();
        dcal.add(Calendar.DAY_OF_MONTH, rangeValue);

        if (option.selected.compareTo(dcal) > 0) {//选择晚于截止日, 选择最末日
            option.selected = dcal;
        }

        option.range = rangeValue;

        option.preOrder = preOrder;
        option.tips = dateData.smallTip;

        // An explicit range replaces the computed one and zeroes preOrder, but the clamp above has
        // already used the computed window.
        if (range > 0) {// 预售期指定
            option.range = range;
            option.preOrder = 0;
        }
        option.maxOptionalDateNum = dateData.maxOptionalDateNum;// 日历选择器选择日期数量限制

        return option;
    }

    public boolean isPre12306(int bizType, String strSelected) {//true为12306预售期内

        CalendarData dateData = getCalendar(bizType);
        // The end date is pre12306 - 1 days after today, e.g. 29 days out for a pre12306 of 30;
        // the method returns true when CalendarUtil.compareTo of that end date against strSelected
        // is 0 or more.
        return CalendarUtil.compareTo(
                CalendarUtil.getAfterDate(CalendarUtil.getCurrentStrDate(), dateData.pre12306 - 1),
                strSelected) > -1;
    }

    /**
     * Never returns null: each branch either reads the stored data for the type or builds fallback
     * values. CALENDAR_REBOOK and unknown types fall through to the normal-ticket data.
     */
    private CalendarData getCalendar(int bizType) {
        CalendarData calendarData = null;
        //学生票日历，从缓存取
        if (bizType == CALENDAR_STUDENT) {
            calendarData = (CalendarData) StoreManager.getInstance().get("TRAIN_DATE_STUDENT", null);
            if (calendarData == null) {
                QLog.w("calendarManager", "学生票日期读取失败!");
                calendarData = new CalendarData();
                calendarData.pre12306 = 0;
                // Fallback window is 0 + 60 + 0 - 1 = 59 days after today.
                calendarData.preQunar = 60;
            }
        }
        //纸质票日历，从缓存取
        else if (bizType == CALENDAR_PAPER) {
            calendarData = (CalendarData) StoreManager.getInstance().get("TRAIN_DATE_PAPER", null);
            if (calendarData == null) {
                QLog.w("calendarManager", "纸质票日期读取失败!");
                calendarData = new CalendarData();
                calendarData.beginInterval = 1;
                calendarData.pre12306 = 27;
                calendarData.preQunar = 0;
            }
        }
        //云抢票日历，从缓存取
        else if (bizType == CALENDAR_CLOUDROB) {
            calendarData = (CalendarData) StoreManager.getInstance().get("TRAIN_DATE_ROB", null);
            if (calendarData == null) {
                QLog.w("calendarManager", "云抢票日期读取失败!");
                calendarData = new CalendarData();
                calendarData.pre12306 = 30;
                calendarData.preQunar = 30;
            }
        }
        // 欧铁日历，从本地缓存取
        else if (bizType == CALENDAR_EURAILS2S) {
            calendarData = (CalendarData) StoreManager.getInstance().get("INTL_TRAIN_DATE_EURAILS2S", null);
            if (calendarData == null) {
                QLog.w("calendarManager", "国际点对点日历数据读取失败!");
                calendarData = new CalendarData();
                calendarData.pre12306 = 179;
                // Fallback starts three days out: 3 + 0 + 179 - 1 = 181, minus 3 gives a range of
                // 178, so the last day is today plus 181.
                calendarData.beginInterval = 3;
            }
        }
        // 行程单
        else if (bizType == CALENDAR_TRAFFIC) {
            // Built fresh on every call and never stored; the last day is 364 - 1 = 363 days after
            // today.
            calendarData = new CalendarData();
            calendarData.pre12306 = 364;
            calendarData.preQunar = 0;
        }
        //普通票日历，从缓存取
        else {
            CalendarData data = (CalendarData) StoreManager.getInstance().get("TRAIN_DATE", null);
            if (data == null) {
                QLog.w("calendarManager", "普通票日期读取失败!");
                calendarData = new CalendarData();
                calendarData.pre12306 = 30;
                calendarData.preQunar = 30;
            } else {
                // Works on a clone of the stored object, so the CUSTOMIZED_JOINT change below is
                // made on the clone.
                calendarData = (CalendarData) data.clone();
            }

            // 定制联票
            if (bizType == CALENDAR_CUSTOMIZED_JOINT) {
                // Customized joint tickets keep only the beginInterval and pre12306 parts of the
                // normal window.
                calendarData.preQunar = 0;
            }
        }
        return calendarData;
    }

}
