/*
 * Shows a scrollable month-by-month date picker that works in single-date or multi-date mode, with
 * an optional departure-time strip and an optional seat-type bar that labels each day with ticket
 * availability. startRequest fires three independent requests for holidays, seat availability and
 * calendar config. Their callbacks call refreshView or refreshTips. refreshView rebuilds all
 * picker state through initData: it derives the visible window, walks day by day to build months
 * of Week rows of Day cells, then applies primary/alternate labels and ticket text. Taps go
 * through onCalendarClick and onClick, which change mSelectedDay, mAlternativeDates and
 * FragmentInfo fields. doResult returns a Bundle through backForResult, and onCalendarChanged
 * publishes the choice as events.
 */
package com.lantalio.atom.train.module.calendar;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.manager.CalendarManager;
import com.lantalio.atom.train.common.manager.EventManager;
import com.lantalio.atom.train.common.manager.SearchHistoryManager;
import com.lantalio.atom.train.common.manager.ServerConfigManager;
import com.lantalio.atom.train.common.manager.StoreManager;
import com.lantalio.atom.train.common.model.Pair;
import com.lantalio.atom.train.common.ui.fragment.BaseFragmentInfo;
import com.lantalio.atom.train.common.ui.fragment.LoadingStateFragment;
import com.lantalio.atom.train.common.ui.listview.SectionListView;
import com.lantalio.atom.train.common.ui.view.TTFTextView;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.CalendarUtil;
import com.lantalio.atom.train.common.utils.StringUtil;
import com.lantalio.atom.train.common.utils.ui.DialogUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.module.calendar.model.Day;
import com.lantalio.atom.train.module.calendar.model.Week;
import com.lantalio.atom.train.protocol.ProtocolCallback;
import com.lantalio.atom.train.protocol.SeatYpCalendarProtocol;
import com.lantalio.atom.train.protocol.TrainCommonCalendarProtocol;
import com.lantalio.atom.train.protocol.UpdateHolidayProtocol;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarFragment extends LoadingStateFragment<CalendarFragment.FragmentInfo> implements View.OnClickListener, WeekView.OnCalendarClickListener {
    private SectionListView alv_calendar;

    private TextView tv_tips;

    private LinearLayout ll_calendar_time;

    private HorizontalScrollView hs_calendar_time;

    /**
     * Time chips. initView collects them into mTimeView in this order, and refreshTime selects the
     * one whose text equals FragmentInfo.time.
     */
    private TextView tv_time_0;

    private TextView tv_time_2;

    private TextView tv_time_4;

    private TextView tv_time_6;

    private TextView tv_time_8;

    private TextView tv_time_10;

    private TextView tv_time_12;

    private TextView tv_time_14;

    private TextView tv_time_16;

    private TextView tv_time_18;

    private TextView tv_time_20;

    private TextView tv_time_22;

    /**
     * Seat bar with two rows of chips. refreshSeat fills and shows them from
     * seatYpCalendarData.seatList.
     */
    private LinearLayout ll_seat;

    private LinearLayout ll_seat_line_1;

    private LinearLayout ll_seat_line_2;

    /**
     * Eight seat chips: chips 1-4 form the first row and chips 5-8 the second. refreshSeat reaches
     * them by index through mSeatView.
     */
    private TextView tv_seat_1;

    private TextView tv_seat_2;

    private TextView tv_seat_3;

    private TextView tv_seat_4;

    private TextView tv_seat_5;

    private TextView tv_seat_6;

    private TextView tv_seat_7;

    private TextView tv_seat_8;

    /**
     * Ten spacer views around the seat chips. refreshSeat toggles them by index through
     * mSpaceView: 0-4 belong to the first row and 5-9 to the second.
     */
    private View v_seat_space_1;

    private View v_seat_space_2;

    private View v_seat_space_3;

    private View v_seat_space_4;

    private View v_seat_space_5;

    private View v_seat_space_6;

    private View v_seat_space_7;

    private View v_seat_space_8;

    private View v_seat_space_9;

    private View v_seat_space_10;


    // 可点击按钮
    private List<TextView> mTimeView = new ArrayList<TextView>();
    /**
     * Filled in initView only when the seat bar is shown. onClick uses contains() on this list to
     * tell seat taps apart.
     */
    private List<TextView> mSeatView = new ArrayList<TextView>();
    /**
     * Spacers in order 1..10. refreshSeat relies on this order when it makes spacer i+1 or i+2
     * visible next to seat i.
     */
    private List<View> mSpaceView = new ArrayList<View>();

    /**
     * Only created in multi or time mode. onClick compares the tapped view with it by identity to
     * treat it as the confirm button.
     */
    private TitleBarItem mRightItem;


    /**
     * One entry per month: the key is the header text and the values are the month's week rows.
     * initData clears and refills this same list object, which initView hands to CalendarAdapter.
     */
    protected List<Pair<String, Week>> mMonths = new ArrayList<Pair<String, Week>>();
    /**
     * Multi mode picks in tap order. Index 0 is labelled primary unless
     * FragmentInfo.primaryDateIndex points elsewhere (see filterMainChoose).
     */
    protected List<Day> mAlternativeDates = new ArrayList<Day>();
    /**
     * Flat list of every Day built by initData, so initTicketDate can label days without walking
     * the months.
     */
    protected List<Day> mAllDay = new ArrayList<Day>();//所有的

    /**
     * Set by initData to the Day that comes back with isSelected. Single mode moves it on each
     * tap, and doResult reads it.
     */
    private Day mSelectedDay = null;
    /**
     * Adapter row to jump to. Each month takes one header row plus one row per week.
     */
    private int mScrollToPosition = 0;
    private CalendarAdapter mAdapter;
    /**
     * Cap on mAlternativeDates size, enforced when a day is added in onCalendarClick.
     */
    private int mMaxOptionalDateNum = 0;

    @Override
    protected View createSuccessView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.atom_train_calendar_fragment, container, false);

    }

    /**
     * The three requests run independently and their replies can arrive in any order. Only the
     * holiday path calls setViewShown, and it does so whether or not a request is made.
     */
    @Override
    protected void startRequest() {
        requestHolidayData();
        requestSeatYpCalendar();
        requestCalendarDataIfNeed();
    }

    private void requestHolidayData() {
        // A fresh holiday cache skips the request. The view is then shown and built at once.
        if (!CalendarManager.getInstance().checkHolidayCache()) {
            new UpdateHolidayProtocol().request(this, new ProtocolCallback<UpdateHolidayProtocol>() {
                @Override
                public void onSuccess(UpdateHolidayProtocol updateHolidayProtocol) {
                    if (updateHolidayProtocol.getResultCode() == 0) {
                        UpdateHolidayProtocol.Result result = updateHolidayProtocol.getResult();
                        List<UpdateHolidayProtocol.Result.Holiday> data = result.data.holidays;
                        // 只有5条以上，才认为是合法数据
                        if (!ArrayUtils.isEmpty(data) && data.size() > 5) {
                            CalendarManager.getInstance().cacheHolidays(data);
                        }
                    }
                    // Runs even when the result code is non-zero or the list is too short, so the
                    // calendar still appears without new holiday data.
                    setViewShown(1);
                    refreshView();
                }

                @Override
                public void onError(UpdateHolidayProtocol updateHolidayProtocol) {
                    // Errors also show and build the calendar, so a failed holiday request never
                    // blocks the picker.
                    super.onError(updateHolidayProtocol);
                    setViewShown(1);
                    refreshView();
                }
            });
        } else {
            setViewShown(1);
            refreshView();
        }

    }

    private void requestSeatYpCalendar() {
        // Availability is only fetched for a concrete train (departure, arrival and train number
        // all non-empty), and only when the caller passed no ypInfos.
        if (!TextUtils.isEmpty(mFragmentInfo.dep) && !TextUtils.isEmpty(mFragmentInfo.arr) && !TextUtils.isEmpty(mFragmentInfo.trainNumber)) {
            if (ArrayUtil.isEmpty(mFragmentInfo.seatYpCalendarData.ypInfos)) {
                SeatYpCalendarProtocol protocol = new SeatYpCalendarProtocol();
                protocol.getParam().dpt = mFragmentInfo.dep;
                protocol.getParam().arr = mFragmentInfo.arr;
                protocol.getParam().trainNumber = mFragmentInfo.trainNumber;
                protocol.getParam().date = mFragmentInfo.selectedDate;
                protocol.request(this, new ProtocolCallback<SeatYpCalendarProtocol>() {
                    @Override
                    public void onSuccess(SeatYpCalendarProtocol seatYpCalendarProtocol) {
                        if (seatYpCalendarProtocol.getResultCode() == 0) {
                            // The reply replaces the whole seatYpCalendarData object, so the
                            // caller's default seat is saved first and put back. The server's
                            // defaultSeat is kept only when the caller gave none.
                            String click = mFragmentInfo.seatYpCalendarData.defaultSeat;
                            mFragmentInfo.seatYpCalendarData = seatYpCalendarProtocol.getResult().data;
                            if (!TextUtils.isEmpty(click)) {
                                mFragmentInfo.seatYpCalendarData.defaultSeat = click;
                            }

                            refreshView();
                        }
                    }
                });
            }
        }
    }

    private void requestCalendarDataIfNeed() {
        // After the config is saved for this source, only the tips line is refreshed here. The day
        // grid is not rebuilt until the next refreshView.
        if (mFragmentInfo.needUpdate) {
            TrainCommonCalendarProtocol protocol = new TrainCommonCalendarProtocol();
            protocol.getParam().bizType = mFragmentInfo.source;
            protocol.request(this, new ProtocolCallback<TrainCommonCalendarProtocol>() {
                @Override
                public void onSuccess(TrainCommonCalendarProtocol trainCommonCalendarProtocol) {
                    if (trainCommonCalendarProtocol.getResultCode() == 0) {
                        CalendarManager.getInstance().saveCalendar(mFragmentInfo.source, trainCommonCalendarProtocol.getResult().data);
                        refreshTips();
                    }
                }
            });
        }
    }

    @Override
    protected void onNetFailClick() {
        // Retrying after a network failure reruns all three requests, not only the one that
        // failed.
        startRequest();
    }

    /**
     * Rebuilds mMonths, mAllDay, mAlternativeDates, mSelectedDay and mScrollToPosition from
     * FragmentInfo and CalendarManager. It runs on every refreshView, so all Day objects are
     * recreated each time.
     */
    protected void initData() {
        // An empty startDate defaults to the current date. The value is written back to
        // FragmentInfo, so later rebuilds reuse it.
        if (TextUtils.isEmpty(mFragmentInfo.startDate)) {
            mFragmentInfo.startDate = CalendarUtil.getCurrentStrDate();
        }

        Calendar startCalendar = CalendarUtil.stringToCalendar(mFragmentInfo.startDate, "yyyy-MM-dd");
        Calendar defaultSelected = null;
        if (!TextUtils.isEmpty(mFragmentInfo.selectedDate)) {
            defaultSelected = CalendarUtil.stringToCalendar(mFragmentInfo.selectedDate, "yyyy-MM-dd");
        }

        List<Calendar> alternativeDates = new ArrayList<Calendar>();
        // Preset alternates only apply in multi mode. Strings that parse to null are dropped
        // instead of failing the whole list.
        if (mFragmentInfo.isMulti && !ArrayUtil.isEmpty(mFragmentInfo.alternativeDates)) {
            for (int i = 0; i < mFragmentInfo.alternativeDates.size(); i++) {
                Calendar temp = CalendarUtil.stringToCalendar(mFragmentInfo.alternativeDates.get(i), "yyyy-MM-dd");
                if (temp != null) {
                    alternativeDates.add(temp);
                }
            }
        }

        List<Calendar> originalDates = new ArrayList<Calendar>();
        if (!ArrayUtil.isEmpty(mFragmentInfo.originalDates)) {
            for (int i = 0; i < mFragmentInfo.originalDates.size(); i++) {
                Calendar temp = CalendarUtil.stringToCalendar(mFragmentInfo.originalDates.get(i), "yyyy-MM-dd");
                if (temp != null) {
                    originalDates.add(temp);
                }
            }
        }

        Calendar startShowCalendar;
        Calendar selectedCalendar;
        Calendar endShowCalendar;
        Calendar preOrderStartCalendar = null;
        int range = 0;
        int preOrder = 0;

        // Source 5 takes the window straight from FragmentInfo: its selectedDate, startDate and
        // range, with the date cap forced to at least 1. preOrder stays 0, and selectedCalendar
        // may be null here if selectedDate is empty, which the range check below handles.
        if (mFragmentInfo.source == 5) {
            selectedCalendar = CalendarUtil.stringToCalendar(mFragmentInfo.selectedDate, "yyyy-MM-dd");
            startShowCalendar = CalendarUtil.stringToCalendar(mFragmentInfo.startDate, "yyyy-MM-dd");
            range = mFragmentInfo.range;
            mMaxOptionalDateNum = mFragmentInfo.maxOptionalDateNum > 0 ? mFragmentInfo.maxOptionalDateNum : 1;
        } else {
            CalendarManager.CalendarOption option;
            // A positive period picks the overload that also takes the period. Otherwise
            // CalendarManager decides the window from the source alone.
            if (mFragmentInfo.period > 0) {
                option = CalendarManager.getInstance().getCalendarOption(mFragmentInfo.source, mFragmentInfo.period, startCalendar, defaultSelected);
            } else {
                option = CalendarManager.getInstance().getCalendarOption(mFragmentInfo.source, startCalendar, defaultSelected);
            }
            // Tips passed in by the caller take priority over the config's tips.
            if (TextUtils.isEmpty(mFragmentInfo.tips)) {
                mFragmentInfo.tips = option.tips;
            }
            mMaxOptionalDateNum = option.maxOptionalDateNum;
            selectedCalendar = option.selected;
            startShowCalendar = option.start;
            preOrder = option.preOrder;
            // option.range counts sellable and pre-order days together, so pre-order days are
            // subtracted here and added back after the window end. For example, range 30 with
            // preOrder 5 gives 25 sellable days. A result below 1 is clamped to 1.
            range = option.range - option.preOrder;
            if (range < 1) {
                range = 1;
            }
        }

        // The end is the start plus range days. For example, a start on the 28th of a 30-day month
        // with range 5 ends on the 3rd of the next month.
        endShowCalendar = (Calendar) startShowCalendar.clone();
        endShowCalendar.add(Calendar.DAY_OF_YEAR, range);
        // 预约日期排在可售日期之后
        if (preOrder > 0) {
            preOrderStartCalendar = (Calendar) endShowCalendar.clone();
            endShowCalendar.add(Calendar.DAY_OF_YEAR, preOrder);
        }


        //确定选中范围
        if (selectedCalendar == null || selectedCalendar.compareTo(startShowCalendar) < 0 || selectedCalendar.compareTo(endShowCalendar) > 0) {
            selectedCalendar = (Calendar) startShowCalendar.clone();
        }

        // The walk is widened to whole months, from day 1 of the start month to the last day of
        // the end month, so every month row is complete. The real window is still passed to
        // Day.initFromCalendar for each day.
        int firstDay = startShowCalendar.getActualMinimum(Calendar.DAY_OF_MONTH);
        Calendar startMonth = (Calendar) startShowCalendar.clone();
        startMonth.set(Calendar.DAY_OF_MONTH, firstDay);

        int lastDay = endShowCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar endMonth = (Calendar) endShowCalendar.clone();
        endMonth.set(Calendar.DAY_OF_MONTH, lastDay);

        // Cloned from the start, so its time of day matches endMonth. This lets the inclusive
        // compare below also cover the last day of the end month.
        Calendar index = (Calendar) startMonth.clone();

        Pair<String, Week> currentMonth = null;
        Week currentWeek = null;
        int scrollToMonthIndex = -1;
        String monthStr = null;

        mMonths.clear();
        mScrollToPosition = 0;
        mAlternativeDates.clear();
        mAllDay.clear();

        while (index.compareTo(endMonth) <= 0) {
            // Each month gets a header key of year + 年 + month + 月. Calendar.MONTH is zero-based,
            // hence the +1.
            if (currentMonth == null) {
                currentMonth = new Pair<String, Week>();
                monthStr = String.valueOf(index.get(Calendar.YEAR)) + "年" + String.valueOf(index.get(Calendar.MONTH) + 1) + "月";
                currentMonth.key = monthStr;
                mMonths.add(currentMonth);
            }


            // A new week row is added to the current month on the first day and after every week
            // or month break.
            if (currentWeek == null) {
                currentWeek = new Week();
                currentMonth.valueList.add(currentWeek);
            }

            Day day;
            // A multi-mode picker opened without a selectedDate passes a null selection, so no day
            // starts selected.
            if (mFragmentInfo.isMulti && TextUtils.isEmpty(mFragmentInfo.selectedDate)) {
                //多选日历，不带默认选中日期 初始化没有选中日期

                day = Day.initFromCalendar(index, startShowCalendar, endShowCalendar, null, preOrderStartCalendar, alternativeDates, originalDates);
            } else {
                day = Day.initFromCalendar(index, startShowCalendar, endShowCalendar, selectedCalendar, preOrderStartCalendar, alternativeDates, originalDates);
            }
            mAllDay.add(day);
            // Each day goes into its weekday slot. The first and last rows of a month therefore
            // only fill the slots of days in that month.
            currentWeek.days[day.indexOfWeek] = day;

            // The selected day's month always wins as the scroll target. An alternate only sets
            // the target when nothing has set it yet.
            if (day.isSelected) {
                mSelectedDay = day;
                scrollToMonthIndex = mMonths.size() - 1;
            }

            if (day.isalternative) {
                mAlternativeDates.add(day);
                if (scrollToMonthIndex == -1) {
                    scrollToMonthIndex = mMonths.size() - 1;
                }
            }


            // Week and month are read before the step and compared after it. A month change also
            // resets WEEK_OF_MONTH, so the new month always opens a fresh week row. For example, a
            // month ending on a Tuesday leaves the rest of that row empty.
            int currentWeekOfMonth = index.get(Calendar.WEEK_OF_MONTH);
            int currentMonthNum = index.get(Calendar.MONTH);

            index.add(Calendar.DAY_OF_YEAR, 1);
            if (currentWeekOfMonth != index.get(Calendar.WEEK_OF_MONTH)) {
                currentWeek = null;
            }

            if (currentMonthNum != index.get(Calendar.MONTH)) {
                currentMonth = null;
            }
        }

        // In multi mode the selected day joins the alternates at the front. filterMainChoose below
        // then relabels every alternate by its index.
        if (mFragmentInfo.isMulti && mSelectedDay != null) {
            // bottomName is a separate field from bottomAdName. filterMainChoose and
            // initTicketDate set bottomAdName.
            mSelectedDay.bottomName = "主选";
            mSelectedDay.isalternative = true;
            mAlternativeDates.add(0, mSelectedDay);
        }

        // The scroll position adds, for every month before the target, one header row plus its
        // week rows. For example, earlier months of 5 and 6 weeks give 6 + 7 = 13. A target in the
        // first month leaves it at 0.
        if (scrollToMonthIndex > 0 && scrollToMonthIndex < mMonths.size()) {
            for (int i = 0; i < scrollToMonthIndex; i++) {
                List<Week> weeks = mMonths.get(i).valueList;
                mScrollToPosition += weeks.size() + 1;
            }
        }

        // filterMainChoose must run after the selected day is put at the front. initTicketDate
        // runs last, so a day with ticket text shows that text instead of the primary/alternate
        // label.
        filterMainChoose();
        initTicketDate();
    }

    /**
     * Labels alternates by position. A valid primaryDateIndex marks that index as 主选 (primary) and
     * all others as 备选 (alternate). Otherwise index 0 is primary. For example, with 3 alternates,
     * index 1 gives 备选, 主选, 备选, while index 5 or -1 falls back to 主选, 备选, 备选.
     */
    private void filterMainChoose() {
        int altercount = mAlternativeDates.size();
        for (int i = 0; i < altercount; i++) {
            String bottomAdName = "";
            if (mFragmentInfo.primaryDateIndex > -1 && mFragmentInfo.primaryDateIndex < altercount) {
                bottomAdName = i == mFragmentInfo.primaryDateIndex ? "主选" : "备选";
            } else {
                bottomAdName = i == 0 ? "主选" : "备选";
            }
            mAlternativeDates.get(i).bottomAdName = bottomAdName;
        }
    }

    /**
     * Maps each date string to the ypDesc of the first ticket entry whose seat type equals
     * defaultSeat. Each day is then looked up by calendarName, so the server's date strings must
     * match that format exactly.
     */
    private void initTicketDate() {
        Map<String, String> ticketDate = new HashMap<String, String>();
        for (int i = 0; i < mFragmentInfo.seatYpCalendarData.ypInfos.size(); i++) {
            SeatYpCalendarProtocol.YpInfo ypInfo = mFragmentInfo.seatYpCalendarData.ypInfos.get(i);
            for (int j = 0; j < ypInfo.ticketInfos.size(); j++) {
                SeatYpCalendarProtocol.TicketInfo ticketInfo = ypInfo.ticketInfos.get(j);
                if (mFragmentInfo.seatYpCalendarData.defaultSeat.equals(ticketInfo.seatType)) {
                    ticketDate.put(ypInfo.date, ticketInfo.ypDesc);
                    break;
                }
            }
        }

        for (int i = 0; i < mAllDay.size(); i++) {
            Day day = mAllDay.get(i);
            String bottomAdName = ticketDate.get(day.calendarName);
            if (!TextUtils.isEmpty(bottomAdName)) {
                day.bottomAdName = bottomAdName;
            }
            // The color is reset on every call so it follows the current label: 1 for 无票 (no
            // tickets), 2 for 有票 (tickets available), 0 otherwise.
            day.bottomColor = 0;
            if ("无票".equals(day.bottomAdName)) {
                day.bottomColor = 1;
            } else if ("有票".equals(day.bottomAdName)) {
                day.bottomColor = 2;
            }
        }
    }

    @Override
    protected void initFromView(View view) {
        alv_calendar = (SectionListView) view.findViewById(R.id.atom_train_alv_calendar);
        tv_tips = (TextView) view.findViewById(R.id.atom_train_calendar_tips);

        ll_calendar_time = (LinearLayout) view.findViewById(R.id.atom_train_ll_calendar_time);
        hs_calendar_time = (HorizontalScrollView) view.findViewById(R.id.atom_train_hs_calendar_time);
        tv_time_0 = (TextView) view.findViewById(R.id.atom_train_tv_time_0);
        tv_time_2 = (TextView) view.findViewById(R.id.atom_train_tv_time_2);
        tv_time_4 = (TextView) view.findViewById(R.id.atom_train_tv_time_4);
        tv_time_6 = (TextView) view.findViewById(R.id.atom_train_tv_time_6);
        tv_time_8 = (TextView) view.findViewById(R.id.atom_train_tv_time_8);
        tv_time_10 = (TextView) view.findViewById(R.id.atom_train_tv_time_10);
        tv_time_12 = (TextView) view.findViewById(R.id.atom_train_tv_time_12);
        tv_time_14 = (TextView) view.findViewById(R.id.atom_train_tv_time_14);
        tv_time_16 = (TextView) view.findViewById(R.id.atom_train_tv_time_16);
        tv_time_18 = (TextView) view.findViewById(R.id.atom_train_tv_time_18);
        tv_time_20 = (TextView) view.findViewById(R.id.atom_train_tv_time_20);
        tv_time_22 = (TextView) view.findViewById(R.id.atom_train_tv_time_22);

        ll_seat = (LinearLayout) view.findViewById(R.id.atom_train_ll_seat);
        ll_seat_line_1 = (LinearLayout) view.findViewById(R.id.atom_train_ll_seat_line_1);
        ll_seat_line_2 = (LinearLayout) view.findViewById(R.id.atom_train_ll_seat_line_2);
        tv_seat_1 = (TextView) view.findViewById(R.id.atom_train_tv_seat_1);
        tv_seat_2 = (TextView) view.findViewById(R.id.atom_train_tv_seat_2);
        tv_seat_3 = (TextView) view.findViewById(R.id.atom_train_tv_seat_3);
        tv_seat_4 = (TextView) view.findViewById(R.id.atom_train_tv_seat_4);
        tv_seat_5 = (TextView) view.findViewById(R.id.atom_train_tv_seat_5);
        tv_seat_6 = (TextView) view.findViewById(R.id.atom_train_tv_seat_6);
        tv_seat_7 = (TextView) view.findViewById(R.id.atom_train_tv_seat_7);
        tv_seat_8 = (TextView) view.findViewById(R.id.atom_train_tv_seat_8);
        v_seat_space_1 = view.findViewById(R.id.atom_train_v_seat_space_1);
        v_seat_space_2 = view.findViewById(R.id.atom_train_v_seat_space_2);
        v_seat_space_3 = view.findViewById(R.id.atom_train_v_seat_space_3);
        v_seat_space_4 = view.findViewById(R.id.atom_train_v_seat_space_4);
        v_seat_space_5 = view.findViewById(R.id.atom_train_v_seat_space_5);
        v_seat_space_6 = view.findViewById(R.id.atom_train_v_seat_space_6);
        v_seat_space_7 = view.findViewById(R.id.atom_train_v_seat_space_7);
        v_seat_space_8 = view.findViewById(R.id.atom_train_v_seat_space_8);
        v_seat_space_9 = view.findViewById(R.id.atom_train_v_seat_space_9);
        v_seat_space_10 = view.findViewById(R.id.atom_train_v_seat_space_10);
    }

    @Override
    protected void initView() {
        // Multi and time modes need an explicit confirm button. A plain single-date picker returns
        // directly when a day is tapped.
        if (mFragmentInfo.isMulti || mFragmentInfo.showTime) {
            mRightItem = new TitleBarItem(getContext());
            mRightItem.setTextTypeItem("确定");
            mRightItem.setOnClickListener(this);
            setTitleBar(mFragmentInfo.title, true, new TitleBarItem[]{mRightItem});
        } else {
            setTitleBar(mFragmentInfo.title, true);
        }

        // Recolors the title bar and swaps the back icon for a white icon-font drawable 24dp in
        // size.
        if (mFragmentInfo.isFromMultipleList) {
            if (mTitleBar != null) {
                mTitleBar.setBackgroundColor(UIUtil.getColor(R.color.atom_train_multi_list_blue_color));
                TTFTextView.TextDrawable drawable = new TTFTextView.TextDrawable(getActivity(), UIUtil.getString(R.string.atom_train_icon_back), UIUtil.getColor(R.color.atom_train_white_color), UIUtil.dip2px(24));
                mTitleBar.getBackImageView().setImageDrawable(drawable);
            }
        }

        if (mFragmentInfo.showTime) {
            ll_calendar_time.setVisibility(View.VISIBLE);

            mTimeView.add(tv_time_0);
            mTimeView.add(tv_time_2);
            mTimeView.add(tv_time_4);
            mTimeView.add(tv_time_6);
            mTimeView.add(tv_time_8);
            mTimeView.add(tv_time_10);
            mTimeView.add(tv_time_12);
            mTimeView.add(tv_time_14);
            mTimeView.add(tv_time_16);
            mTimeView.add(tv_time_18);
            mTimeView.add(tv_time_20);
            mTimeView.add(tv_time_22);

            for (int i = 0; i < mTimeView.size(); i++) {
                mTimeView.get(i).setOnClickListener(this);
            }

            // Waits for the first pre-draw with a real height, then removes itself and hides the
            // strip. It returns false, which cancels that frame, so the strip is never drawn in
            // place before it slides up from its own height over 400 ms, 100 ms later.
            ll_calendar_time.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (ll_calendar_time.getHeight() > 0) {
                        ll_calendar_time.getViewTreeObserver().removeOnPreDrawListener(this);
                        ll_calendar_time.setVisibility(View.INVISIBLE);
                        UIUtil.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                ll_calendar_time.setVisibility(View.VISIBLE);
                                TranslateAnimation mLocationAnim = new TranslateAnimation(0,
                                        0, ll_calendar_time.getHeight(), 0);
                                mLocationAnim.setDuration(400);
                                ll_calendar_time.startAnimation(mLocationAnim);
                            }
                        }, 100);
                        return false;
                    } else {
                        return true;
                    }
                }
            });
        } else {
            ll_calendar_time.setVisibility(View.GONE);
        }

        // A blank footer adds scroll room at the end of the list: 50dp in time mode, or 80dp when
        // a specific train's seat data applies.
        if (mFragmentInfo.showTime) {
            View footer = new View(getActivity());
            footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIUtil.dip2px(50)));
            alv_calendar.addFooterView(footer);
        } else if (!TextUtils.isEmpty(mFragmentInfo.dep) && !TextUtils.isEmpty(mFragmentInfo.arr) && !TextUtils.isEmpty(mFragmentInfo.trainNumber)) {
            View footer = new View(getActivity());
            footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIUtil.dip2px(80)));
            alv_calendar.addFooterView(footer);
        }

        // The adapter gets the same mMonths list that initData refills. Day taps come back to
        // onCalendarClick.
        mAdapter = new CalendarAdapter(this, mMonths);
        mAdapter.setOnCalendarClickListener(this);
        alv_calendar.setAdapter(mAdapter);

        // Whether the seat bar is shown is decided from the seat list present when initView runs.
        if (!ArrayUtil.isEmpty(mFragmentInfo.seatYpCalendarData.seatList)) {
            ll_seat.setVisibility(View.VISIBLE);

            mSeatView.add(tv_seat_1);
            mSeatView.add(tv_seat_2);
            mSeatView.add(tv_seat_3);
            mSeatView.add(tv_seat_4);
            mSeatView.add(tv_seat_5);
            mSeatView.add(tv_seat_6);
            mSeatView.add(tv_seat_7);
            mSeatView.add(tv_seat_8);
            for (int i = 0; i < mSeatView.size(); i++) {
                mSeatView.get(i).setOnClickListener(this);
            }

            mSpaceView.add(v_seat_space_1);
            mSpaceView.add(v_seat_space_2);
            mSpaceView.add(v_seat_space_3);
            mSpaceView.add(v_seat_space_4);
            mSpaceView.add(v_seat_space_5);
            mSpaceView.add(v_seat_space_6);
            mSpaceView.add(v_seat_space_7);
            mSpaceView.add(v_seat_space_8);
            mSpaceView.add(v_seat_space_9);
            mSpaceView.add(v_seat_space_10);

            for (int i = 0; i < mSeatView.size(); i++) {
                mSeatView.get(i).setOnClickListener(this);
            }

            // Same delayed slide-in as the time strip, applied to the seat bar.
            ll_calendar_time.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (ll_seat.getHeight() > 0) {
                        ll_seat.getViewTreeObserver().removeOnPreDrawListener(this);
                        ll_seat.setVisibility(View.INVISIBLE);
                        UIUtil.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                ll_seat.setVisibility(View.VISIBLE);
                                TranslateAnimation mLocationAnim = new TranslateAnimation(0,
                                        0, ll_seat.getHeight(), 0);
                                mLocationAnim.setDuration(400);
                                ll_seat.startAnimation(mLocationAnim);
                            }
                        }, 100);
                        return false;
                    } else {
                        return true;
                    }
                }
            });
        } else {
            ll_seat.setVisibility(View.GONE);
        }
    }

    @Override
    protected void refreshView() {
        // In state 5 no rebuild is done.
        if (5 == getState()) {
            return;
        }

        // Order matters: initData rebuilds the model before the tips, time and seat bars are
        // refreshed. The adapter is notified only after that, and the list then jumps to the
        // target month if that row exists.
        initData();
        refreshTips();
        refreshTime();
        refreshSeat();

        mAdapter.notifyDataSetChanged();

        if (mScrollToPosition > 0 && mScrollToPosition < mAdapter.getCount()) {
            alv_calendar.setSelection(mScrollToPosition);

        }
    }

    private void refreshTips() {
        String tips = "";
        // When the flag is set, a server config value replaces the caller's tips entirely. An
        // empty value hides the tips line.
        if (mFragmentInfo.useStudentTipOfServerConfig) {
            tips = ServerConfigManager.getInstance().getServerConfig("desc.student.calendarTips");
        } else {
            tips = mFragmentInfo.tips;
        }
        if (TextUtils.isEmpty(tips)) {
            tv_tips.setVisibility(View.GONE);
        } else {
            tv_tips.setText(tips);
            tv_tips.setVisibility(View.VISIBLE);
        }
    }

    private void refreshTime() {
        if (!mFragmentInfo.showTime) {
            return;
        }

        TextView selectedTextView = null;
        for (int i = 0; i < mTimeView.size(); i++) {
            TextView timeTextView = mTimeView.get(i);
            // The chip whose text equals FragmentInfo.time is selected and all others are cleared.
            // An empty or unmatched time leaves none selected.
            if (StringUtil.isEquals(mFragmentInfo.time, timeTextView.getText().toString())) {
                timeTextView.setSelected(true);
                selectedTextView = timeTextView;
            } else {
                timeTextView.setSelected(false);
            }
        }

        // Only scrolls once the strip has been laid out. It leaves about two chip-plus-margin
        // widths to the left of the chosen chip. For example, a chip with left 600, width 100 and
        // margin 10 scrolls to 600 - 220 = 380.
        if (ll_calendar_time.getWidth() > 0 && selectedTextView != null) {
            hs_calendar_time.smoothScrollTo(selectedTextView.getLeft()
                    - (selectedTextView.getWidth() + ((ViewGroup.MarginLayoutParams) selectedTextView.getLayoutParams()).leftMargin) * 2, 0);
        }
    }

    /**
     * Lays out up to eight seat types in two rows of four. Seats past the eighth are not shown.
     */
    private void refreshSeat() {
        if (ArrayUtil.isEmpty(mFragmentInfo.seatYpCalendarData.seatList)) {
            return;
        }


        // 默认隐藏
        for (int i = 0; i < mSeatView.size(); i++) {
            // Unused first-row chips are GONE so that row shrinks. Unused second-row chips stay
            // INVISIBLE so they keep their cells, and a partial second row keeps its spacing.
            if (i < 4) {
                mSeatView.get(i).setVisibility(View.GONE);
            } else {
                mSeatView.get(i).setVisibility(View.INVISIBLE);
            }
            mSeatView.get(i).setSelected(false);
        }
        for (int i = 0; i < mSpaceView.size(); i++) {
            if (i < 5) {
                mSpaceView.get(i).setVisibility(View.GONE);
            } else {
                mSpaceView.get(i).setVisibility(View.INVISIBLE);
            }
        }
        ll_seat_line_2.setVisibility(View.GONE);

        // Spacer 0 leads row one and spacers 1-4 follow seats 0-3. Seat 4 shows row two, its
        // leading spacer 5 and its own spacer 6, and seats 5-7 show spacers 7-9. For example, 3
        // seats show spacers 0-3 with row two hidden, and 6 seats show spacers 0-7.
        for (int i = 0; i < mSeatView.size(); i++) {
            TextView seatTextView = mSeatView.get(i);
            if (i < mFragmentInfo.seatYpCalendarData.seatList.size()) {
                String seatType = mFragmentInfo.seatYpCalendarData.seatList.get(i);
                seatTextView.setText(seatType);
                if (seatType.equals(mFragmentInfo.seatYpCalendarData.defaultSeat)) {
                    seatTextView.setSelected(true);
                }
                seatTextView.setVisibility(View.VISIBLE);
                if (i == 0) {
                    mSpaceView.get(0).setVisibility(View.VISIBLE);
                }
                if (i == 4) {
                    ll_seat_line_2.setVisibility(View.VISIBLE);
                }
                if (i <= 4) {
                    mSpaceView.get(i + 1).setVisibility(View.VISIBLE);
                }
                if (i >= 4) {
                    mSpaceView.get(i + 2).setVisibility(View.VISIBLE);
                }
            }
        }

    }


    /**
     * In multi mode a tap toggles the day in mAlternativeDates. In single mode it moves the
     * selection and either waits for a time choice or returns at once.
     */
    @Override
    public void onCalendarClick(View view, Day day) {
        if (mFragmentInfo.isMulti) {
            // 多选日历选择
            if (day.isalternative) {
                day.bottomAdName = "";
                day.isalternative = false;
                // Removing the current primary resets primaryDateIndex to -1, so filterMainChoose
                // falls back to making the new index 0 primary. The remaining alternates are
                // relabelled by position.
                int position = mAlternativeDates.indexOf(day);
                mAlternativeDates.remove(day);
                if (position > -1) {
                    if (position == mFragmentInfo.primaryDateIndex) {
                        mFragmentInfo.primaryDateIndex = -1;
                    }
                    filterMainChoose();
                }

            } else if (!mAlternativeDates.contains(day)) {
                // New picks are refused once the cap is reached. A pick added to an empty list is
                // labelled primary and later ones alternate, without relabelling the others.
                if (mAlternativeDates.size() >= mMaxOptionalDateNum) {
                    UIUtil.showShortToast("最多可选择" + mMaxOptionalDateNum + "个日期");
                } else {
                    day.bottomAdName = ArrayUtil.isEmpty(mAlternativeDates) ? "主选" : "备选";
                    day.isalternative = true;
                    mAlternativeDates.add(day);
                }
            }
            view.postInvalidate();
            mAdapter.notifyDataSetChanged();
        } else {
            // 普通单选日历选择
            if (mSelectedDay != null) {
                // The selection only moves when the tapped day differs. Visible rows are redrawn
                // and any chosen time is cleared, because it belonged to the previous day.
                if (mSelectedDay.calendar.compareTo(day.calendar) != 0) {
                    mSelectedDay.isSelected = false;//原来选中的置为false
                    day.isSelected = true;//点中的置为true
                    mSelectedDay = day;//重新赋值
                    for (int i = 0; i < alv_calendar.getChildCount(); i++) {
                        alv_calendar.getChildAt(i).postInvalidate();
                    }
                    mFragmentInfo.time = "";
                }
            }

            // Time mode only updates the chips, and the result is sent later from a chip or the
            // confirm button. Otherwise the tapped day is returned at once, even when mSelectedDay
            // is null.
            if (mFragmentInfo.showTime) {
                refreshTime();
            } else {


                Bundle result = new Bundle();
                result.putSerializable("date", CalendarUtil.calendarToString(day.calendar, "yyyy-MM-dd"));
                backForResult(result);
                onCalendarChanged(null);

            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mRightItem) {
            // Confirm needs either a selected day or at least one alternate, otherwise a prompt is
            // shown.
            if (mSelectedDay == null && ArrayUtil.isEmpty(mAlternativeDates)) {
                DialogUtil.showDialog(this, "请选择出行日期");
                return;
            }

            if (!ArrayUtil.isEmpty(mAlternativeDates)) {
                List<Calendar> selectedCalendars = new ArrayList<Calendar>();
                for (int i = 0; i < mAlternativeDates.size(); i++) {
                    selectedCalendars.add(mAlternativeDates.get(i).calendar);
                }
                Collections.sort(selectedCalendars);

                if (!ArrayUtil.isEmpty(selectedCalendars)) {
                    Calendar first = selectedCalendars.get(0);
                    Calendar last = selectedCalendars.get(selectedCalendars.size() - 1);
                    // The span is the whole number of days between the earliest and latest pick,
                    // with partial days dropped by integer division. For example, picks on the 1st
                    // and the 16th give 15, which triggers the confirm dialog listing each date as
                    // M月d日 joined by 、.
                    long result = Math.abs((first.getTimeInMillis() - last.getTimeInMillis()) / (1000 * 60 * 60 * 24));
                    if (result >= 15) {
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < selectedCalendars.size(); i++) {
                            if (i != 0) {
                                builder.append("、");
                            }
                            builder.append(CalendarUtil.calendarToString(selectedCalendars.get(i), "M月d日"));
                        }
                        DialogUtil.showDialog(this, "提示", "日期跨度超过" + result + "天，您已选" + builder + "，请确认日期选择是否正确", "正确", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                doResult();
                            }
                        }, "去修改", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, true);
                        return;
                    }
                }
            }

            // In time mode a departure time is required before the result goes back.
            if (mFragmentInfo.showTime && TextUtils.isEmpty(mFragmentInfo.time)) {
                DialogUtil.showDialog(this, "抱歉，您尚未选择出发时间");
                return;
            }

            doResult();
        } else if (mTimeView.contains(view)) {
            // The tapped time is stored first. A second tap on the already selected chip confirms
            // at once, while a first tap only moves the highlight.
            mFragmentInfo.time = ((TextView) view).getText().toString();
            if (view.isSelected()) {
                doResult();
            } else {
                refreshTime();
            }
        } else if (mSeatView.contains(view)) {
            // Only an unselected seat chip does anything. It makes that seat the default and
            // rebuilds the calendar so the day labels show that seat's availability.
            if (!view.isSelected()) {
                mFragmentInfo.seatYpCalendarData.defaultSeat = ((TextView) view).getText().toString();
                initTicketDate();
                refreshView();
            }
        }
    }

    /**
     * The selected day goes under "date" and is removed from mAlternativeDates so it is not listed
     * twice. Only days still flagged as alternate go under "alternativeDates", and that key is
     * omitted when the list is empty.
     */
    private void doResult() {
        Bundle result = new Bundle();
        if (mSelectedDay != null) {
            result.putSerializable("date", CalendarUtil.calendarToString(mSelectedDay.calendar, "yyyy-MM-dd"));
            mAlternativeDates.remove(mSelectedDay);
        }
        ArrayList<String> mListCalendarsString = new ArrayList<String>();
        for (int i = 0; i < mAlternativeDates.size(); i++) {
            Day alternativeDay = mAlternativeDates.get(i);
            if (alternativeDay.isalternative) {
                mListCalendarsString.add(CalendarUtil.calendarToString(alternativeDay.calendar, "yyyy-MM-dd"));
            }
        }
        if (mListCalendarsString.size() > 0) {
            result.putSerializable("alternativeDates", mListCalendarsString);
        }
        if (!TextUtils.isEmpty(mFragmentInfo.time)) {
            result.putString("time", mFragmentInfo.time);
        }
        backForResult(result);
        onCalendarChanged(mListCalendarsString);
    }

    /**
     * Does nothing without a selected day. Source 101 normalises the time, saves the date and time
     * to search history and publishes its own event. Every other source stores the date, publishes
     * it and sends a JSON list with the selected date first, followed by any alternates.
     */
    private void onCalendarChanged(List<String> mListCalendarsString) {
        if (mSelectedDay != null) {
            if (mFragmentInfo.source == 101) {
                mFragmentInfo.time = CalendarUtil.time2FullName(mFragmentInfo.time);
                SearchHistoryManager.getInstance().saveIntlTrainDate(CalendarUtil.calendarToString(mSelectedDay.calendar, "yyyy-MM-dd"), mFragmentInfo.time);
                EventManager.getInstance().publish("CALENDAR_CHANGED_EURAILS2S", null);
            } else {
                if (!TextUtils.isEmpty(mFragmentInfo.seatYpCalendarData.defaultSeat)) {
                    EventManager.getInstance().publish("TICKET_CALENDAR_SEAT_CHANGED", mFragmentInfo.seatYpCalendarData);
                }
                StoreManager.getInstance().put("TRAIN_SEARCH_DATE", mSelectedDay.calendar);
                String dateStr = CalendarUtil.calendarToString(mSelectedDay.calendar, "yyyy-MM-dd");
                EventManager.getInstance().publish("CALENDAR_CHANGED", dateStr);

                JSONObject msgBody = new JSONObject();
                JSONArray datas = new JSONArray();
                datas.add(dateStr);
                if (!ArrayUtil.isEmpty(mListCalendarsString)) {
                    datas.addAll(mListCalendarsString);
                }

                msgBody.put("selectedDates", datas);
                EventManager.getInstance().publish("CALENDAR_CHANGED_FOR_RN", msgBody);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // The seat data is published on back as well, so listeners also receive a seat change made
        // without confirming a date.
        if (!TextUtils.isEmpty(mFragmentInfo.seatYpCalendarData.defaultSeat)) {
            EventManager.getInstance().publish("TICKET_CALENDAR_SEAT_CHANGED_BACK_CLICK", mFragmentInfo.seatYpCalendarData);
        }
        return super.onBackPressed();
    }

    /**
     * Serializable options passed in by the caller. initData reads them, and onCalendarClick,
     * onClick and the seat request write some of them back while the picker is open.
     */
    public static class FragmentInfo extends BaseFragmentInfo {
        private static final long serialVersionUID = 1L;


        public String startDate = "";//显示开始日期
        public String selectedDate = "";//默认选中日期
        /**
         * Read only on the source 5 path. Other sources take their range from CalendarManager.
         */
        public int range = 0;
        public List<String> alternativeDates = new ArrayList<String>();//多选要使用的默认选中日期
        public boolean isMulti = false;
        /**
         * Defaults to 0, so the first alternate is primary unless the caller sets another index or
         * -1.
         */
        public int primaryDateIndex;
        /**
         * A positive value makes initData use the period-aware CalendarManager option.
         */
        public int period;

        public int source = 0;
        public String title = "日期选择";
        public String tips = "";
        /**
         * Chosen departure time. It is cleared when the single-mode selection moves.
         */
        public String time;

        public boolean isFromMultipleList = false;
        public boolean showTime = false;
        /**
         * Read only on the source 5 path, where values of 0 or less become 1.
         */
        public int maxOptionalDateNum = 0;
        public boolean useStudentTipOfServerConfig = false;
        public List<String> originalDates = new ArrayList<String>();

        public SeatYpCalendarProtocol.SeatYpCalendarData seatYpCalendarData = new SeatYpCalendarProtocol.SeatYpCalendarData();
        public String dep = "";
        public String arr = "";
        public String trainNumber = "";

        /**
         * When true, startRequest fetches and saves fresh calendar config for this source.
         */
        public boolean needUpdate = false;

        @Override
        public JSONObject buildRNParam() {
            JSONObject param = new JSONObject();
            if (useStudentTipOfServerConfig) {
                param.put("highPriorityTipsKey", "desc.student.calendarTips");
            }
            param.put("type", 99);
            param.put("departDateString", this.selectedDate);
            param.put("clickTime", this.clickTime);
            param.put("defaultMessageName", "RN_CALENDAR_CHANGED");
            return param;
        }
    }

}
