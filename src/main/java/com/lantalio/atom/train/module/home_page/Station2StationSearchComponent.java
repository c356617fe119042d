/*
 * Builds and runs the station-to-station train search form: departure and arrival stations, a
 * travel date, and two toggles for high-speed-only and student tickets. refreshView fills empty
 * fields from the most recent search history or the default names, moves a past date forward to
 * the day after today, and renders the date label. It then copies everything into a MainScreenData
 * snapshot and publishes "MainScreenDataChanged" only when that snapshot differs from the last one
 * published. Station picks open an RN page, and its answer comes back through the
 * "EVENT_RN_STATION_SUGGESTION" event, which onEventChanged handles. Searching validates the
 * names, opens the list page, saves history and monitors, and adds calendar reminders taken from
 * server config.
 */
package com.lantalio.atom.train.module.home_page;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.atom.train.R;
import com.lantalio.atom.train.activity.TrainMainActivity;
import com.lantalio.atom.train.activity.TrainTransparentActivityA;
import com.lantalio.atom.train.common.click.AntiClickListener;
import com.lantalio.atom.train.common.log.TATrainManager;
import com.lantalio.atom.train.common.manager.CalendarManager;
import com.lantalio.atom.train.common.manager.CityListManager;
import com.lantalio.atom.train.common.manager.EventManager;
import com.lantalio.atom.train.common.manager.QAVLogManager;
import com.lantalio.atom.train.common.manager.SearchHistoryManager;
import com.lantalio.atom.train.common.manager.ServerConfigManager;
import com.lantalio.atom.train.common.manager.StoreManager;
import com.lantalio.atom.train.common.manager.WatcherManager;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.ui.TrainBaseComponent;
import com.lantalio.atom.train.common.ui.fragment.TrainPageHost;
import com.lantalio.atom.train.common.ui.view.IconFontView;
import com.lantalio.atom.train.common.utils.AnimationUtils;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.CalendarUtil;
import com.lantalio.atom.train.common.utils.ConvertUtil;
import com.lantalio.atom.train.common.utils.SaveDateUtils;
import com.lantalio.atom.train.common.utils.StringUtil;
import com.lantalio.atom.train.common.utils.SystemServerUtil;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.common.utils.ui.DialogUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.module.monitor.MonitorService;
import com.lantalio.atom.train.protocol.ProtocolCallback;
import com.lantalio.atom.train.protocol.TrainStationToPlaneCityProtocol;
import com.lantalio.atom.train.rn.TrainRNLauncher;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * 站站查询组件
 */
public class Station2StationSearchComponent extends TrainBaseComponent<Station2StationSearchComponent.TrainS2SSearchData> implements EventManager.OnEventObserver {

    /**
     * Fallback departure name for refreshView when neither componentInfo nor the recent history
     * has one; it then also becomes the suggest's key and display.
     */
    public static final String DEFAUT_DEPCITY_TRAIN = "北京";
    public static final String DEFAUT_ARRCITY_TRAIN = "上海";

    /**
     * Bound in initView. The view_*_click views are click targets separate from the text views
     * that show the names, so click handlers compare against them and not the TextViews.
     */
    private TextView tv_dep_city;
    private View view_dep_click;
    private IconFontView ifv_swap_s2s;
    private View view_swap_click;
    private TextView tv_arr_city;
    private View view_arr_click;
    private LinearLayout ll_choose_date_s2s;
    private TextView tv_date_s2s;
    private TextView tv_date_s2s_week;
    private LinearLayout ll_GD_cb;
    private FrameLayout fl_GD_cb;
    private IconFontView ifv_GD_cb;
    private TextView tv_GD_cb;
    private LinearLayout ll_student_cb;
    private FrameLayout fl_student_cb;
    private IconFontView ifv_student_cb;
    private TextView tv_student_cb;
    private FrameLayout fl_search_s2s;
    private SimpleDraweeView sdv_search_btn_bg;
    private TextView tv_search_s2s;

    /**
     * One protocol instance is reused for every suggestion event; its dptStation and arrStation
     * params are overwritten before each request.
     */
    private TrainStationToPlaneCityProtocol protocol;

    //出发城市模型
    private CityListManager.Suggest depSuggest = new CityListManager.Suggest();
    //到达城市模型
    private CityListManager.Suggest arrSuggest = new CityListManager.Suggest();
    //是否仅高铁
    private boolean mOnlyHighRail = false;
    //是否选中学生票
    private boolean mSelectStudentTicket=false;

    /**
     * Snapshot filled by refreshView and refreshStudentAndGD; lastMainScreenData holds the last
     * published copy so updateSecondScreenDataIfNeed can skip unchanged states.
     */
    private MainScreenData mMainScreenData = new MainScreenData();
    private MainScreenData lastMainScreenData = new MainScreenData();


    public Station2StationSearchComponent(TrainPageHost pageHost) {
        super(pageHost);
    }

    @Override
    protected View initView() {
        // All views are bound before the init calls below, because each of them dereferences these
        // fields; the protocol is created before the event observer is registered, so
        // onEventChanged always finds it set.
        View contentView = UIUtil.inflate(getHostActivity(), R.layout.atom_train_s2s_search_component);
        tv_dep_city = contentView.findViewById(R.id.atom_train_tv_dep_city);
        view_dep_click = contentView.findViewById(R.id.atom_train_view_dep_click);
        ifv_swap_s2s = contentView.findViewById(R.id.atom_train_ifv_swap_s2s);
        view_swap_click = contentView.findViewById(R.id.atom_train_view_swap_click);
        tv_arr_city = contentView.findViewById(R.id.atom_train_tv_arr_city);
        view_arr_click = contentView.findViewById(R.id.atom_train_view_arr_click);
        ll_choose_date_s2s = contentView.findViewById(R.id.atom_train_ll_choose_date_s2s);
        tv_date_s2s = contentView.findViewById(R.id.atom_train_tv_date_s2s);
        tv_date_s2s_week = contentView.findViewById(R.id.atom_train_tv_date_s2s_week);

        ll_GD_cb = contentView.findViewById(R.id.atom_train_ll_GD_cb);
        fl_GD_cb = contentView.findViewById(R.id.atom_train_fl_GD_cb);
        ifv_GD_cb = contentView.findViewById(R.id.atom_train_ifv_GD_cb);
        tv_GD_cb = contentView.findViewById(R.id.atom_train_tv_GD_cb);

        ll_student_cb = contentView.findViewById(R.id.atom_train_ll_student_cb);
        fl_student_cb = contentView.findViewById(R.id.atom_train_fl_student_cb);
        ifv_student_cb = contentView.findViewById(R.id.atom_train_ifv_student_cb);
        tv_student_cb = contentView.findViewById(R.id.atom_train_tv_student_cb);
        fl_search_s2s = contentView.findViewById(R.id.atom_train_fl_search_s2s);
        sdv_search_btn_bg = contentView.findViewById(R.id.atom_train_sdv_search_btn_bg);
        tv_search_s2s = contentView.findViewById(R.id.atom_train_tv_search_s2s);

        protocol = new TrainStationToPlaneCityProtocol();

        initOnClickListener();
        initAntiClickListener();
        initStudentAndGDCheckBox();

        initSearchBtn();

        initEventObserver();

        return contentView;
    }

    @Override
    public void refreshView() {
        // Read on every refresh; the code dereferences dep and arr of this history directly.
        SearchHistoryManager.S2SHistory lastTrainHistory = SearchHistoryManager.getInstance().getRecentInputTrain();

        // Departure is filled only when empty. A history entry with a display name is reused,
        // otherwise a new Suggest with the default name is used. Example: empty depCity and empty
        // history give depCity 北京 and a suggest with key and display 北京.
        if (TextUtils.isEmpty(componentInfo.depCity)){
            if(TextUtils.isEmpty(lastTrainHistory.dep.display)) {
                depSuggest = new CityListManager.Suggest();
                componentInfo.depCity = DEFAUT_DEPCITY_TRAIN;
            }else{
                depSuggest = lastTrainHistory.dep;
                componentInfo.depCity = depSuggest.display;
            }
            // A suggest without a key, whether new or from history, gets the shown name as both
            // key and display, so later searches and snapshot comparisons have a value.
            if(TextUtils.isEmpty(depSuggest.key)){
                depSuggest.key = componentInfo.depCity;
                depSuggest.display = componentInfo.depCity;
            }
        }

        if (TextUtils.isEmpty(componentInfo.arrCity)){
            if(TextUtils.isEmpty(lastTrainHistory.arr.display)) {
                arrSuggest = new CityListManager.Suggest();
                componentInfo.arrCity = DEFAUT_ARRCITY_TRAIN;
            }else {
                arrSuggest = lastTrainHistory.arr;
                componentInfo.arrCity = arrSuggest.display;
            }

            if(TextUtils.isEmpty(arrSuggest.key)){
                arrSuggest.key = componentInfo.arrCity;
                arrSuggest.display = componentInfo.arrCity;
            }
        }

        // Covers a depCity already set by the caller while depSuggest still has no key: both
        // suggests then take their key and display from the names, even if arrSuggest already had
        // a key.
        if(TextUtils.isEmpty(depSuggest.key)){
            depSuggest.key = componentInfo.depCity;
            depSuggest.display = componentInfo.depCity;

            arrSuggest.key = componentInfo.arrCity;
            arrSuggest.display = componentInfo.arrCity;
        }

        // Assigned by reference, so later changes to fields of depSuggest or arrSuggest (such as
        // cityName in onEventChanged) are also seen through the snapshot.
        mMainScreenData.departSuggest = depSuggest;
        mMainScreenData.arriveSuggest = arrSuggest;
        tv_dep_city.setText(componentInfo.depCity);
        tv_arr_city.setText(componentInfo.arrCity);

        Calendar depDate;
        // Date order: componentInfo.depDate first, else the stored TRAIN_SEARCH_DATE_STRING, whose
        // default is the day after the current date in yyyy-MM-dd.
        if(!TextUtils.isEmpty(componentInfo.depDate)){
            depDate = CalendarUtil.stringToCalendar(componentInfo.depDate, "yyyy-MM-dd");
        }else{
            String defaultCanlendar = CalendarUtil.calendarToString(CalendarUtil.getAfterDate(CalendarUtil.getCurrentDate(), 1), "yyyy-MM-dd");
            componentInfo.lastHistoryDate = (String) StoreManager.getInstance().get("TRAIN_SEARCH_DATE_STRING", defaultCanlendar);
            depDate = CalendarUtil.stringToCalendar(componentInfo.lastHistoryDate, "yyyy-MM-dd");
        }

        // A date earlier than now is replaced with the day after the current date; a stored date
        // from two days ago therefore shows as tomorrow.
        Calendar currentDate = CalendarUtil.getCurrentDate();
        if (depDate.compareTo(currentDate) < 0) {
            depDate = CalendarUtil.getAfterDate(currentDate, 1);
        }
        // The normalized date is written back so componentInfo, the snapshot and the label agree,
        // and gotoCalendar later passes this same value.
        componentInfo.depDate = CalendarUtil.calendarToString(depDate, "yyyy-MM-dd");
        mMainScreenData.departDate = CalendarUtil.calendarToString(depDate, "yyyy-MM-dd");
        tv_date_s2s.setText(CalendarUtil.calendarToString(depDate, "M月d日"));

        String week;
        // Holiday lookup uses the yyyy-MM-dd string; with a holiday name the label is the
        // two-argument postfix plus the trimmed name in parentheses, otherwise the one-argument
        // postfix.
        CalendarManager.HolidayInfo holidayInfo = CalendarManager.getInstance().getHoliday(componentInfo.depDate);
        if (holidayInfo != null && !TextUtils.isEmpty(holidayInfo.holidayName)) {
            week = CalendarUtil.getDatePostFix(depDate, 2) + " (" + holidayInfo.holidayName.trim() + ")";
        } else {
            week = CalendarUtil.getDatePostFix(depDate);
        }
        tv_date_s2s_week.setText(week);

        // Toggles are rendered and copied into the snapshot before the change check, so flipping
        // one counts as a change.
        refreshStudentAndGD();

        //有变化才发送事件通知主搜页面已改变
        updateSecondScreenDataIfNeed(false);
    }

    /**
     * isForce publishes an unchanged snapshot, but shouldPostData false blocks publishing in every
     * case.
     */
    public void updateSecondScreenDataIfNeed(boolean isForce) {
        if ((!lastMainScreenData.equals(mMainScreenData)||isForce) && componentInfo.shouldPostData) {
            // Stored as a copy via a JSON round trip; keeping mMainScreenData itself would make
            // the next equals check compare the object with itself and always see no change.
            lastMainScreenData =ConvertUtil.strToObj(ConvertUtil.objToJson(mMainScreenData), MainScreenData.class);
            EventManager.getInstance().publish("MainScreenDataChanged", ConvertUtil.objToJson(mMainScreenData));
        }
    }

    /**
     * Handles only swap and the two toggles; station, date and search clicks go through the
     * AntiClickListener from initAntiClickListener.
     */
    @Override
    public void onClick(View v) {
        if (view_swap_click == v) {
            swapCity(tv_dep_city, tv_arr_city, ifv_swap_s2s);
        } else if (ll_GD_cb == v) {
            onGDCheckBoxClicked();
        } else if (ll_student_cb == v) {
            onStudentCheckBoxClicked();
        }
    }

    private void initSearchBtn() {
        try {
            // Rounds the button background with a 50dp corner radius. Any exception here,
            // including a bad config string, is logged and leaves the button's text and background
            // as they were.
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(UIUtil.dip2px(50)/*dip*/);
            GenericDraweeHierarchy hierarchy = sdv_search_btn_bg.getHierarchy();
            hierarchy.setRoundingParams(roundingParams);
            // Server JSON may supply a title and background image; each empty field keeps the
            // existing value.
            SearchBtnConfig searchBtnConfig = ConvertUtil.strToObj(ServerConfigManager.getInstance().getServerConfig("json.home.searchBtn"), SearchBtnConfig.class);
            if (searchBtnConfig!=null){
                if (!TextUtils.isEmpty(searchBtnConfig.title)){
                    tv_search_s2s.setText(searchBtnConfig.title);
                }

                if (!TextUtils.isEmpty(searchBtnConfig.bkImage)){
                    sdv_search_btn_bg.setImageURI(searchBtnConfig.bkImage);
                }
            }
        }catch (Exception e){
            QLog.e(e);
        }
    }


    private void initEventObserver() {
        // Subscribes to station picks sent back by the RN page; the lifecycle observer below
        // removes the subscription so the component stops receiving them once the page is gone.
        EventManager.getInstance().regist("EVENT_RN_STATION_SUGGESTION", this);
        pageHost.registerLifCycleObserver(new TrainPageHost.LifeCycleObserver() {
            @Override
            public void onLifecycleChanged(int event) {
                // 512: page destroyed
                if(event== 512){
                    EventManager.getInstance().unregist("EVENT_RN_STATION_SUGGESTION", Station2StationSearchComponent.this);
                }
            }
        });

    }

    private void initOnClickListener() {
        view_swap_click.setOnClickListener(this);
        ll_GD_cb.setOnClickListener(this);
        ll_student_cb.setOnClickListener(this);

    }

    private void initAntiClickListener() {
        // Minimum gap between accepted clicks in milliseconds, read from server config with 300 as
        // the default.
        long interval = ServerConfigManager.getInstance().getLongConfig("number.homeAntiClickInterval",300L);
        //这里，如果你想避免相邻的两次点击的时间小于500ms，则需要在构造方法中传入500；默认300ms
        AntiClickListener listener = new AntiClickListener(interval, "正在加载中...") {
            @Override
            public void onValidClick(View v) {
                // Departure and arrival share one path; the comparison tells selectStation which
                // side was tapped.
                if (view_dep_click == v || view_arr_click == v) {
                    selectStation(view_dep_click == v);
                }else if(fl_search_s2s==v){
                    onStationSearchClick();
                }else if(ll_choose_date_s2s ==v){
                    gotoCalendar();
                }
            }
        };
        view_dep_click.setOnClickListener(listener);
        view_arr_click.setOnClickListener(listener);
        ll_choose_date_s2s.setOnClickListener(listener);
        fl_search_s2s.setOnClickListener(listener);
    }

    private void initStudentAndGDCheckBox() {
        // A missing config value is only reported to the monitor; visibility is then decided by
        // isOpen on the same key.
        String serverConfig = ServerConfigManager.getInstance().getServerConfig("switch.main.studentCheckbox");
        if (TextUtils.isEmpty(serverConfig)) {
            WatcherManager.sendMonitor("fetch_student_checkbox_fail");
        }
        if (ServerConfigManager.getInstance().isOpen("switch.main.studentCheckbox")) {
            QAVLogManager.log(pageHost.getHostActivity(), "trainMain", "studentCheckboxShown");
            // This visibility also gates setSelectStudentTicket, which only lets the toggle turn
            // on while the row is VISIBLE.
            ll_student_cb.setVisibility(View.VISIBLE);
        } else {
            ll_student_cb.setVisibility(View.GONE);
        }
    }

    private void selectStation(boolean isDep) {
        TATrainManager.clickEventForMain(isDep ? "select_dep_station" : "select_arr_station");
        // The current name of the tapped side is sent so the picker can preselect it.
        String fromCity = isDep ? componentInfo.depCity : componentInfo.arrCity;
        // type 10: international station
        boolean isIntlSearch = depSuggest.type == 10 || arrSuggest.type == 10;
        // type is 1 for departure and 2 for arrival.
        int type = isDep ? 1 : 2;
        JSONObject rnParams = new JSONObject();
        rnParams.put("selectCity", fromCity);
        rnParams.put("needsLandSuggest", true);
        rnParams.put("type", type);
        rnParams.put("from", "main");
        rnParams.put("hideIntlEntrance", true);
        rnParams.put("clickTime", System.currentTimeMillis());
        // For an international pair the picker opens on tab index 1, and the country code comes
        // from the departure suggest when it has one, otherwise from the arrival suggest.
        if (isIntlSearch) {
            rnParams.put("initialTabIndex", 1);
            CityListManager.Suggest suggest = TextUtils.isEmpty(depSuggest.countryCode) ? arrSuggest : depSuggest;
            rnParams.put("countryCode", suggest.countryCode);
        }
        // The picker answers with this event name, which initEventObserver subscribed to;
        // onEventChanged applies the result.
        rnParams.put("defaultMessageName", "EVENT_RN_STATION_SUGGESTION");
        TrainRNLauncher.openRNPage(getHostActivity(), "SearchCityListView", rnParams);
    }

    private void gotoCalendar() {
        TATrainManager.clickEventForMain("choose_calendar");
        CalendarModel calendarModel = new CalendarModel();
        calendarModel.source = 0;
        // The student tip follows the current toggle, and the selected date is the value
        // normalized by refreshView.
        calendarModel.useStudentTipOfServerConfig = this.mSelectStudentTicket;
        calendarModel.selectedDate = componentInfo.depDate;
        calendarModel.needUpdate = true;
        // The calendar is an RN page shown in a transparent activity; its name, hybrid id and JSON
        // params travel in a serialized PageInfo under FRAGMENT_PARAM_KEY.
        TrainTransparentActivityA.PageInfo pageInfo = new TrainTransparentActivityA.PageInfo();
        pageInfo.pageName = "CalendarView";
        pageInfo.hybridId = "train_rn";
        JSONObject params = calendarModel.buildRNParam();
        params.put("animateKey",0);
        pageInfo.paramJsonStr = params.toJSONString();

        Intent intent = new Intent(getHostActivity(), TrainTransparentActivityA.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("FRAGMENT_PARAM_KEY", pageInfo);
        intent.putExtras(bundle);
        getHostActivity().startActivity(intent);
    }

    //交换城市
    private void swapCity(final View tv_dep_city, final View tv_arr_city, final View ifv_swap) {
        //交换城市 出发城市 到达城市
        HashMap<String, Object> params = new HashMap<>();
        // Tracking params already carry the swapped direction: dep is the old arrival.
        params.put("dep", componentInfo.arrCity);
        params.put("arr", componentInfo.depCity);
        TATrainManager.clickEventForMain("swap_city", params);

        AnimationUtils.changeCityHorizontal(tv_dep_city, tv_arr_city, ifv_swap, new Runnable() {
            @Override
            public void run() {
                // Names, types and suggests are swapped together so each side's name, type and
                // suggest stay matched.
                String temDep = componentInfo.depCity;
                componentInfo.depCity = componentInfo.arrCity;
                componentInfo.arrCity = temDep;
                //交换城市类型
                int temType = componentInfo.depType;
                componentInfo.depType = componentInfo.arrType;
                componentInfo.arrType = temType;
                //交换 国内/国外 城市模型
                CityListManager.Suggest temSuggest = depSuggest;
                depSuggest = arrSuggest;
                arrSuggest = temSuggest;
                // Saving the swapped pair as recent input means a later refresh with empty fields
                // restores the swapped order.
                SearchHistoryManager.getInstance().saveRecentInputTrain(depSuggest, arrSuggest);
                invalidateGlobal();
            }
        });
    }

    private void onGDCheckBoxClicked() {
        // Flips the flag, tracks and logs it, then refreshView redraws the checkboxes and
        // publishes the snapshot if it changed.
        mOnlyHighRail = !mOnlyHighRail;
        HashMap<String,Object> params = new HashMap<>();
        params.put("checked", mOnlyHighRail);
        TATrainManager.clickEventForMain("only_gcd",params);
        QAVLogManager.upload("High-speed rail is chosen? " + mOnlyHighRail);
        refreshView();
    }

    private void onStudentCheckBoxClicked() {
        // Same flow as the high-speed toggle, without the QAV upload.
        mSelectStudentTicket = !mSelectStudentTicket;
        HashMap<String,Object> params = new HashMap<>();
        params.put("checked", mSelectStudentTicket);
        TATrainManager.clickEventForMain("is_student",params);
        refreshView();
    }

    private void onStationSearchClick() {
        // An invalid form shows a dialog inside checkSToSValues and stops here with nothing sent
        // or saved.
        if (!checkSToSValues()) {
            return;
        }

        // Tracking gets only names and date; the dispatch params below add both serialized
        // suggests and both toggles.
        HashMap<String, Object> params = new HashMap<>();
        params.put("dep", componentInfo.depCity);
        params.put("arr", componentInfo.arrCity);
        params.put("date", componentInfo.depDate);
        TATrainManager.clickEventForMain("search", params);

        JSONObject jsonParam = new JSONObject();
        jsonParam.put("dep", componentInfo.depCity);
        jsonParam.put("arr", componentInfo.arrCity);
        jsonParam.put("date",componentInfo.depDate);

        jsonParam.put("depSuggest", ConvertUtil.objToJson(depSuggest));
        jsonParam.put("arrSuggest", ConvertUtil.objToJson(arrSuggest));
        jsonParam.put("onlyHighRail", mOnlyHighRail);
        jsonParam.put("selectedStudentTicket", mSelectStudentTicket);
        if (mSelectStudentTicket) {
            //选中学生票时上报innerCat
            MonitorService.getInstance().getMonitor("innerCat").record("2,student");
        }
        // The list page opens first; elapsed time, history, redraw and reminders follow in that
        // order.
        VDNSDispatcher.open(getLauncherImpl(),"trainBigTrafficList", jsonParam.toJSONString());

        monitorMainToListTimeConsuming();

        // Writes two history stores: the recent input list here and the search history inside
        // saveSearchHistory, which also publishes OnPressSearchEvent.
        SearchHistoryManager.getInstance().saveRecentInputTrainList(depSuggest, arrSuggest);
        saveSearchHistory();

        invalidateGlobal();

        // Runs on each search; every config entry with switchOn gets an insert attempt.
        addCalenderRemindEvents();
    }

    private void saveSearchHistory(){
        JSONObject jsonParam = new JSONObject();
        // Event payload carries the serialized suggests under departSuggest and arriveSuggest.
        jsonParam.put("departSuggest", ConvertUtil.objToJson(depSuggest));
        jsonParam.put("arriveSuggest", ConvertUtil.objToJson(arrSuggest));
        SearchHistoryManager.getInstance().saveRecentInputTrainSearchHistory(depSuggest, arrSuggest);

        EventManager.getInstance().publish("OnPressSearchEvent", jsonParam);
    }

    private void addCalenderRemindEvents() {
        String config = ServerConfigManager.getInstance().getServerConfig("json.adrHome.calendar.eventsConfig");
        List<EventConfig> eventConfigs;
        try {
            // A config that fails to parse is logged and replaced by an empty list, so no
            // reminders are added.
            eventConfigs = com.alibaba.fastjson.JSON.parseArray(config, EventConfig.class);
        } catch (Exception e) {
            eventConfigs = new ArrayList<>();
            QLog.e(e);
        }
        if (!ArrayUtil.isEmpty(eventConfigs)) {
            for (EventConfig eventConfig : eventConfigs) {
                if (eventConfig.switchOn) {
                    addEvent(eventConfig);
                }
            }
        }
    }

    private void addEvent(EventConfig eventConfig) {
        // The single alarm value is alarmHoursBeforeStartDate multiplied by 60, so the default 9
        // becomes 540.
        int[] alarmDates = {eventConfig.alarmHoursBeforeStartDate * 60};
        SystemServerUtil.RemindEvent remindEvent = new SystemServerUtil.RemindEvent();
        remindEvent.title = eventConfig.title;
        remindEvent.desc = eventConfig.content;
        remindEvent.startDate = eventConfig.startDate;
        remindEvent.endDate = eventConfig.endDate;
        remindEvent.alarmDates = alarmDates;
        // eventKey is passed with the event and also forms the monitor name, e.g.
        // add_<eventKey>_event_<result> with the returned string.
        String result = SystemServerUtil.insertCalendarOnceIfHasPermission(getHostActivity(), remindEvent, eventConfig.eventKey);
        WatcherManager.sendMonitor("add_" + eventConfig.eventKey + "_event_" + result);
    }

    /**
     * Replaces only the suggests; componentInfo names are untouched and nothing is redrawn, so the
     * caller keeps names in step and refreshes.
     */
    public void setSuggest(CityListManager.Suggest from, CityListManager.Suggest to){
        this.depSuggest = from;
        this.arrSuggest = to;
    }

    /**
     * Same flow as onStationSearchClick, except the list params lack the serialized suggests and
     * no OnPressSearchEvent is published and no reminders are added.
     */
    public void onSearchHistoty(){
        if (!checkSToSValues()) {
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("dep", componentInfo.depCity);
        params.put("arr", componentInfo.arrCity);
        params.put("date", componentInfo.depDate);
        TATrainManager.clickEventForMain("search", params);

        JSONObject jsonParam = new JSONObject();
        jsonParam.put("dep", componentInfo.depCity);
        jsonParam.put("arr", componentInfo.arrCity);
        jsonParam.put("date",componentInfo.depDate);
        jsonParam.put("onlyHighRail", mOnlyHighRail);
        jsonParam.put("selectedStudentTicket", mSelectStudentTicket);
        if (mSelectStudentTicket) {
            //选中学生票时上报innerCat
            MonitorService.getInstance().getMonitor("innerCat").record("2,student");
        }
        VDNSDispatcher.open(getLauncherImpl(),"trainBigTrafficList", jsonParam.toJSONString());

        monitorMainToListTimeConsuming();

        SearchHistoryManager.getInstance().saveRecentInputTrainList(depSuggest, arrSuggest);

        SearchHistoryManager.getInstance().saveRecentInputTrainSearchHistory(depSuggest,arrSuggest);
        invalidateGlobal();
    }

    /**
     * Checks run in order and the first failure shows its dialog and returns false: empty
     * departure, empty arrival, then equal names.
     */
    private boolean checkSToSValues() {
        if (StringUtil.isEmpty(componentInfo.depCity)) {
            DialogUtil.showDialog(this.getHostActivity(), "提示", "请输入始发车站");
            return false;
        }
        if (StringUtil.isEmpty(componentInfo.arrCity)) {
            DialogUtil.showDialog(this.getHostActivity(), "提示", "请输入到达车站");
            return false;
        } else if (StringUtil.isEquals(componentInfo.arrCity, componentInfo.depCity)&& !CityListManager.getInstance().isNoCheck(componentInfo.arrCity)) {
            DialogUtil.showDialog(this.getHostActivity(), "提示", "出发城市和到达城市不能相同");
            return false;
        }
        return true;
    }

    private void monitorMainToListTimeConsuming() {
        // Reports milliseconds since TrainMainActivity.sFirstResumeTimeMills as a string.
        WatcherManager.sendMonitor("mainToListTimeConsuming", true,
                "" + (System.currentTimeMillis() - TrainMainActivity.sFirstResumeTimeMills));
    }

    private void refreshStudentAndGD() {
        // Each toggle sets selected on its frame and text and shows its check icon only while on;
        // both flags are then copied into the snapshot.
        fl_GD_cb.setSelected(mOnlyHighRail);
        tv_GD_cb.setSelected(mOnlyHighRail);
        if (mOnlyHighRail) {
            ifv_GD_cb.setVisibility(View.VISIBLE);
        } else {
            ifv_GD_cb.setVisibility(View.GONE);
        }


        fl_student_cb.setSelected(mSelectStudentTicket);
        tv_student_cb.setSelected(mSelectStudentTicket);
        if (mSelectStudentTicket) {
            ifv_student_cb.setVisibility(View.VISIBLE);
        } else {
            ifv_student_cb.setVisibility(View.GONE);
        }

        mMainScreenData.isStudentSearch = mSelectStudentTicket;
        mMainScreenData.isOnlyGCD = mOnlyHighRail;
    }

    public void setSelectStudentTicket(boolean select){
        // The flag only turns on while the student row is visible; nothing is redrawn here, so the
        // next refreshView shows it.
        this.mSelectStudentTicket = select&&(ll_student_cb.getVisibility()==View.VISIBLE);
    }

    @Override
    public boolean onEventChanged(String source, String eventName, Object obj) {
        // Other events and non-JSONObject payloads are ignored; the method returns false in every
        // case.
        if ("EVENT_RN_STATION_SUGGESTION".equals(eventName) && obj instanceof JSONObject) {
            JSONObject currentObj = (JSONObject) obj;
            // A payload without isDep, or one that does not convert to a Suggest, changes nothing;
            // otherwise isDep picks which side takes the name, type and suggest.
            CityListManager.Suggest uiUpdateSuggest = ConvertUtil.strToObj(currentObj,CityListManager.Suggest.class);
            if (currentObj.containsKey("isDep") && null != uiUpdateSuggest) {
                if (currentObj.getBoolean("isDep")) {
                    this.componentInfo.depCity = uiUpdateSuggest.display;
                    this.componentInfo.depType = uiUpdateSuggest.type;
                    this.depSuggest = uiUpdateSuggest;
                } else {
                    this.componentInfo.arrCity = uiUpdateSuggest.display;
                    this.componentInfo.arrType = uiUpdateSuggest.type;
                    this.arrSuggest = uiUpdateSuggest;
                }
                // If either suggest lacks cityName, the server is asked to map both station names;
                // on status 0 both cityName fields are filled. Success and error both save recent
                // input and redraw, while the other branch saves at once.
                if (StringUtil.isEmpty(depSuggest.cityName) || StringUtil.isEmpty(arrSuggest.cityName)) {
                    protocol.getParam().dptStation = componentInfo.depCity;
                    protocol.getParam().arrStation = componentInfo.arrCity;
                    protocol.request(null, new ProtocolCallback<TrainStationToPlaneCityProtocol>() {

                        @Override
                        public void onSuccess(TrainStationToPlaneCityProtocol protocol) {
                            TrainStationToPlaneCityProtocol.Result.TrainStationToPlaneCityData data = protocol.getResult().data;
                            if (data.status == 0) {
                                depSuggest.cityName = data.dptCity;
                                arrSuggest.cityName = data.arrCity;
                            }
                            SaveDateUtils.saveRecentInputTrain(depSuggest, arrSuggest);

                            invalidateGlobal();
                        }

                        @Override
                        public void onError(TrainStationToPlaneCityProtocol protocol) {
                            SaveDateUtils.saveRecentInputTrain(depSuggest, arrSuggest);
                            invalidateGlobal();
                        }
                    });
                } else {
                    SaveDateUtils.saveRecentInputTrain(depSuggest, arrSuggest);
                }
                // Redraws at once with the new station name, before any server answer arrives.
                invalidateGlobal();
            }
        }
        return false;
    }

    /**
     * Input and state of the component: empty strings make refreshView fill in history or default
     * values, depType and arrType stay -1 until a suggestion or swap sets them, and shouldPostData
     * gates snapshot publishing.
     */
    public static class TrainS2SSearchData implements Serializable {
        private static final long serialVersionUID = 1L;
        public String depCity = "";
        public String arrCity = "";
        public String depDate = "";
        public String lastHistoryDate="";
        public boolean shouldPostData=false;
        public int depType = -1; //出发城市类型
        public int arrType = -1; //到达城市类型
    }


    /**
     * Snapshot published to the main screen; equals compares the two suggests (by Suggest.equals),
     * the date and both toggles, and falls back to super for other types, while hashCode uses the
     * same five fields.
     */
    private static class MainScreenData extends TrainBaseModel {
        private static final long serialVersionUID = 1L;
        public CityListManager.Suggest departSuggest = new CityListManager.Suggest();
        public CityListManager.Suggest arriveSuggest = new CityListManager.Suggest();
        public String departDate = "";
        public boolean isStudentSearch = false;
        public boolean isOnlyGCD = false;

        @Override
        public boolean equals(Object object) {
            if(object instanceof  MainScreenData){
                MainScreenData targetObj = (MainScreenData) object;
                return (this.departSuggest.equals(targetObj.departSuggest)&&
                        this.arriveSuggest.equals(targetObj.arriveSuggest)&&
                        this.departDate.equals(targetObj.departDate) &&
                        this.isStudentSearch==targetObj.isStudentSearch &&
                        this.isOnlyGCD == targetObj.isOnlyGCD
                );
            }
            return super.equals(object);
        }

        @Override
        public int hashCode() {
            return Objects.hash(departSuggest, arriveSuggest, departDate, isStudentSearch, isOnlyGCD);
        }
    }

    /**
     * One entry of the reminders JSON array from server config; only entries with switchOn true
     * are inserted.
     */
    private static class EventConfig extends TrainBaseModel {

        private static final long serialVersionUID = 1L;
        public boolean switchOn = false;
        public String title = "";
        public String content = "";
        public String eventKey = "";
        public String startDate = "";
        public String endDate = "";
        public int alarmHoursBeforeStartDate = 9;

    }


    /**
     * Optional server overrides for the search button; each empty field keeps the layout's value.
     */
    private static class SearchBtnConfig extends TrainBaseModel {

        private static final long serialVersionUID = 1L;
        public String bkImage = "";
        public String title = "";

    }

}
