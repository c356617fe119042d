/*
 * Runs the search screen for international train trips. The route, date, time and four passenger
 * counts live in mFragmentInfo and are filled from, in order of precedence: what the caller
 * passed, search history, the index response, and fixed defaults. startRequest fires the index and
 * banner requests, and refreshView redraws every section from the shared state. User actions open
 * other pages through VDNSDispatcher. City and calendar results come back as EventManager events,
 * which are registered in onActivityCreated and unregistered in onDestroy. The passenger picker
 * answers through an activity-result listener, and each change is saved to SearchHistoryManager
 * before a full refresh.
 */
package com.lantalio.atom.train.module.main_search;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.manager.EventManager;
import com.lantalio.atom.train.common.manager.SearchHistoryManager;
import com.lantalio.atom.train.common.manager.SearchHistoryManager.IntlTrainCity;
import com.lantalio.atom.train.common.manager.SearchHistoryManager.IntlTrainDate;
import com.lantalio.atom.train.common.manager.SearchHistoryManager.IntlTrainPerson;
import com.lantalio.atom.train.common.manager.StoreManager;
import com.lantalio.atom.train.common.manager.VersionManager;
import com.lantalio.atom.train.common.ui.fragment.BaseFragmentInfo;
import com.lantalio.atom.train.common.ui.fragment.LoadingStateFragment;
import com.lantalio.atom.train.common.ui.fragment.OnActivityResultListener;
import com.lantalio.atom.train.common.ui.linearlayout.GridLinearLayout;
import com.lantalio.atom.train.common.ui.linearlayout.GridLinearLayout.OnItemClickListener;
import com.lantalio.atom.train.common.utils.AnimationUtils;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.Base64;
import com.lantalio.atom.train.common.utils.CalendarUtil;
import com.lantalio.atom.train.common.utils.StringUtil;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.common.utils.ui.DialogUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.common.utils.ui.ViewUtil;
import com.lantalio.atom.train.common.utils.ui.WebViewUtil;
import com.lantalio.atom.train.module.calendar.CalendarFragment;
import com.lantalio.atom.train.module.intl_select_passenger.IntlSelectPassengerFragment;
import com.lantalio.atom.train.module.intl_train_list.IntlTrainListFragment;
import com.lantalio.atom.train.module.monitor.MonitorService;
import com.lantalio.atom.train.protocol.InterIndexProtocol;
import com.lantalio.atom.train.protocol.InterIndexProtocol.InterArea;
import com.lantalio.atom.train.protocol.ProtocolCallback;
import com.lantalio.atom.train.protocol.TrainBannerProtocol;
import com.lantalio.atom.train.protocol.TrainBannerProtocol.Result.Banner;
import com.lantalio.atom.train.protocol.model.WebViewInfo;
import com.lantalio.tools.ImmersiveStatusBarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * All refresh and click methods read and write the inherited mFragmentInfo, so any value set there
 * shows up on the next refreshView.
 */
public class InternationalFragment extends LoadingStateFragment<InternationalFragment.FragmentInfo> implements OnClickListener {

    /**
     * Serves as the event name this fragment listens for and as the dispatcher target that
     * openCityPage opens, so the city page's choice returns through onEventChanged under this same
     * name.
     */
    public static final String EVENT_CITY_SELECT = "intlCitySelected";

    private TextView tv_dep_city;
    private TextView tv_arr_city;
    private Button btn_swap_s2s;
    private View view_dep_click;
    private View view_arr_click;
    private View view_swap_click;
    private RelativeLayout rl_date;
    private TextView tv_date;
    private TextView tv_week;
    private TextView tv_time;
    private LinearLayout ll_person;
    private TextView tv_people_count;
    private LinearLayout ll_notice;
    private LinearLayout ll_notice_top;
    private TextView tv_notice;
    private Button btn_search_s2s;

    private RelativeLayout rl_more;
    private TextView tv_more;
    private GridLinearLayout gll_countries_layout;

    private TextView ib_back;
    private TextView ib_custom_service;
    private FrameLayout fl_pager_layout;
    private SimpleDraweeView iv_default;
    private FrameLayout fl_icon_layout;

    private RelativeLayout rl_eurail_extend;

    /**
     * This is the same list object that initView hands to the adapter; refreshCountryLayout clears
     * and refills it in place.
     */
    private List<InterArea> countryLabels = new ArrayList<>();
    private CountryLabelAdapter mLabelAdapter;
    private MainPictureHolder mPictureHolder;
    /**
     * Filled only by the banner callbacks and read by refreshTitleBar; an empty list hides the
     * banner pager.
     */
    private List<Banner> mPictureData = new ArrayList<>();

    /**
     * Routes whose departure and arrival country codes both equal this value hide the date block
     * and the bottom notice is only shown for them.
     */
    public static final String TWN = "TWN";
    /**
     * Fallback route, date, time and counts that refresh methods use when neither mFragmentInfo
     * nor search history supplies a value.
     */
    public static final String DEFAUT_COUNTY_CODE = "TWN";
    public static final String DEFAUT_DEPCITY_CODE_TRAIN = "TPE";
    public static final String DEFAUT_ARRCITY_CODE_TRAIN = "TPN";
    public static final String DEFAUT_DEPCITY_TRAIN = "台北";
    public static final String DEFAUT_ARRCITY_TRAIN = "台南";
    public static final String DEFAUT_DATE = "2016-12-12";
    public static final String DEFAUT_TIME = "10:00";
    public static final int DEFAUT_ADULTS = 1;
    public static final int DEFAUT_YOUTH = 0;
    public static final int DEFAUT_CHILDREN = 0;
    public static final int DEFAUT_SENIORS = 0;

    @Override
    protected View createSuccessView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.atom_train_main_search_international_s2s, null, false);
    }

    @Override
    public void onActivityCreated() {
        super.onActivityCreated();
        // Both events must be registered here and removed in onDestroy with the same names, or
        // results from the city and calendar pages would not reach onEventChanged.
        EventManager.getInstance().regist("CALENDAR_CHANGED_EURAILS2S", this);
        EventManager.getInstance().regist(EVENT_CITY_SELECT, this);
    }

    @Override
    public void onDestroy() {
        EventManager.getInstance().unregist("CALENDAR_CHANGED_EURAILS2S", this);
        EventManager.getInstance().unregist(EVENT_CITY_SELECT, this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mPictureHolder is created in initTitleBar, so this assumes initView has already run
        // before the first resume.
        mPictureHolder.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPictureHolder.onStop();
    }

    @Override
    protected boolean validateData() {
        // Always reports the data as valid; when any of the eight route or date strings is empty
        // it first tries to fill them from search history.
        if (checkDataEmpty()) {
            fillDateFromHistory();
        }
        return true;
    }

    /**
     * Passenger counts are not checked here, so a complete route and date count as filled even
     * when every count is zero.
     */
    private boolean checkDataEmpty() {
        if (TextUtils.isEmpty(mFragmentInfo.arrCity)
                || TextUtils.isEmpty(mFragmentInfo.arrCityCode)
                || TextUtils.isEmpty(mFragmentInfo.arrCountryCode)
                || TextUtils.isEmpty(mFragmentInfo.depCity)
                || TextUtils.isEmpty(mFragmentInfo.depCityCode)
                || TextUtils.isEmpty(mFragmentInfo.depCountryCode)
                || TextUtils.isEmpty(mFragmentInfo.defaultDate)
                || TextUtils.isEmpty(mFragmentInfo.defaultTime)) {
            return true;
        }
        return false;
    }

    /**
     * Copies three groups from history independently: cities only when both city names are
     * non-empty, date only when both date and time are, and counts when any count is non-zero, for
     * example a saved history of 2,0,0,0 gives adults 2.
     */
    private void fillDateFromHistory() {
        //默认取出发城市历史记录
        IntlTrainCity intlTrainCity = SearchHistoryManager.getInstance().getIntlTrainCity();
        if (!TextUtils.isEmpty(intlTrainCity.arrCity) && !TextUtils.isEmpty(intlTrainCity.depCity)) {
            mFragmentInfo.arrCity = intlTrainCity.arrCity;
            mFragmentInfo.arrCityCode = intlTrainCity.arrCityCode;
            mFragmentInfo.arrCountryCode = intlTrainCity.arrCountryCode;
            mFragmentInfo.depCity = intlTrainCity.depCity;
            mFragmentInfo.depCityCode = intlTrainCity.depCityCode;
            mFragmentInfo.depCountryCode = intlTrainCity.depCountryCode;
        }
        //默认优先取出发日期历史记录
        IntlTrainDate intlTrainDate = SearchHistoryManager.getInstance().getIntlTrainDate();
        if (!TextUtils.isEmpty(intlTrainDate.defaultDate) && !TextUtils.isEmpty(intlTrainDate.defaultTime)) {
            mFragmentInfo.defaultDate = intlTrainDate.defaultDate;
            mFragmentInfo.defaultTime = intlTrainDate.defaultTime;
        }
        IntlTrainPerson intlTrainPerson = SearchHistoryManager.getInstance().getIntlTrainPerson();
        if (0 != intlTrainPerson.adults || 0 != intlTrainPerson.youth || 0 != intlTrainPerson.children || 0 != intlTrainPerson.seniors) {
            mFragmentInfo.adults = intlTrainPerson.adults;
            mFragmentInfo.children = intlTrainPerson.children;
            mFragmentInfo.youth = intlTrainPerson.youth;
            mFragmentInfo.seniors = intlTrainPerson.seniors;
        }
    }

    @Override
    protected void startRequest() {
        // When the route and date are already complete, the content view is shown right away;
        // otherwise the state changes only in the index callback's onEnd.
        if (!checkDataEmpty()) {
            setViewShown(1);
        }
        requestInterIndex();
        requestBanner();
    }

    private void requestInterIndex() {
        InterIndexProtocol ting = new InterIndexProtocol();
        // Sends the stored label version, which defaults to 1.
        ting.getParam().ver = (int) StoreManager.getInstance().get("country_label_ver", 1);
        // The first time the stored flag is false, version 0 is sent once and the flag is set, so
        // every later request sends the stored version.
        if (!(boolean) StoreManager.getInstance().get("DELETE_COUNTRY_LABEL_VER", false)) {
            ting.getParam().ver = 0;
            StoreManager.getInstance().put("DELETE_COUNTRY_LABEL_VER", true);
        }
        ting.request(this, new ProtocolCallback<InterIndexProtocol>() {

            @Override
            public void onSuccess(final InterIndexProtocol protocol) {
                // Server defaults apply only when the result code is 0 and some field is still
                // empty, so values from the caller or history are never overwritten.
                if (protocol.getResultCode() == 0 && checkDataEmpty()) {
                    mFragmentInfo.arrCity = protocol.getResult().data.defaultArr;
                    mFragmentInfo.arrCityCode = protocol.getResult().data.defaultArrCode;
                    mFragmentInfo.arrCountryCode = protocol.getResult().data.defaultArrCountry;
                    mFragmentInfo.depCity = protocol.getResult().data.defaultDpt;
                    mFragmentInfo.depCityCode = protocol.getResult().data.defaultDptCode;
                    mFragmentInfo.depCountryCode = protocol.getResult().data.defaultDptCountry;
                    mFragmentInfo.defaultDate = protocol.getResult().data.defaultDate;
                    mFragmentInfo.defaultTime = protocol.getResult().data.defaultTime;

                    mFragmentInfo.adults = protocol.getResult().data.adults;
                    mFragmentInfo.children = protocol.getResult().data.children;
                    mFragmentInfo.youth = protocol.getResult().data.youth;
                    mFragmentInfo.seniors = protocol.getResult().data.seniors;
                }
                // The notice, web view, version, tips, areas and flags below are read from the
                // response without checking the result code.
                mFragmentInfo.notice = protocol.getResult().data.buyTip;
                if (!ArrayUtil.isEmpty(protocol.getResult().data.webViews)) {
                    // Only the first entry of webViews is kept.
                    mFragmentInfo.noticeWebView = protocol.getResult().data.webViews.get(0);
                }
                // A version of 0 leaves the stored version unchanged, so the next request sends
                // the previous value.
                if (protocol.getResult().data.currentVer != 0) {
                    StoreManager.getInstance().put("country_label_ver", protocol.getResult().data.currentVer);
                }
                mFragmentInfo.topTip = protocol.getResult().data.topTip;
                mFragmentInfo.topTipCode = protocol.getResult().data.topTipCode;
                if (!ArrayUtil.isEmpty(protocol.getResult().data.interAreas)) {
                    mFragmentInfo.interAreas = protocol.getResult().data.interAreas;
                    // Cached so that refreshCountryLayout can show labels from storage when a
                    // later response carries no areas.
                    StoreManager.getInstance().putList("country_label", mFragmentInfo.interAreas);
                }
                /**不售卖*/
                mFragmentInfo.notSalePassProduct = protocol.getResult().data.notSalePassProduct;
                mFragmentInfo.interFaqId = protocol.getResult().data.interFaqId;
            }

            @Override
            public void onEnd(InterIndexProtocol protocol) {
                super.onEnd(protocol);
                // onEnd runs after the response whether or not it succeeded. If startRequest
                // already switched to state 1, only the refresh runs here.
                if (getState() != 1) {
                    setViewShown(1);
                }
                // This refresh also fills in history or default values for anything the response
                // left empty.
                refreshView();
            }

        });
    }

    /**
     * 请求Banner信息
     */
    private void requestBanner() {
        TrainBannerProtocol protocol = new TrainBannerProtocol();
        // Both onCacheHit and onSuccess handle a banner response the same way.
        protocol.setCacheMode(2);
        protocol.request(this, new ProtocolCallback<TrainBannerProtocol>() {
            @Override
            public void onSuccess(TrainBannerProtocol protocol) {
                if (protocol.getResultCode() == 0) {
                    // Clearing first means that a cached delivery followed by a fresh one replaces
                    // the banners instead of appending them.
                    mPictureData.clear();
                    mPictureData.addAll(protocol.getResult().data.banners);
                    refreshView();
                }
            }

            @Override
            public void onCacheHit(TrainBannerProtocol protocol) {
                if (protocol.getResultCode() == 0) {
                    mPictureData.clear();
                    mPictureData.addAll(protocol.getResult().data.banners);
                    refreshView();
                }
            }
        });
    }

    @Override
    protected void initFromView(View view) {
        // 顶部提示
        ll_notice_top = (LinearLayout) view.findViewById(R.id.atom_train_fl_notice);

        // 出发地／目的地搜索
        tv_dep_city = (TextView) view.findViewById(R.id.atom_train_tv_dep_city); // 出发地
        tv_arr_city = (TextView) view.findViewById(R.id.atom_train_tv_arr_city); // 目的地
        btn_swap_s2s = (Button) view.findViewById(R.id.atom_train_btn_swap_s2s); // 交换

        view_dep_click = view.findViewById(R.id.atom_train_view_dep_click);// 城市的点击区域
        view_arr_click = view.findViewById(R.id.atom_train_view_arr_click);
        view_swap_click = view.findViewById(R.id.atom_train_view_swap_click);

        // 日期
        rl_eurail_extend = (RelativeLayout) view.findViewById(R.id.atom_train_rl_eurail_extend);
        rl_date = (RelativeLayout) view.findViewById(R.id.atom_train_rl_date);
        tv_date = (TextView) view.findViewById(R.id.atom_train_tv_date);
        tv_week = (TextView) view.findViewById(R.id.atom_train_tv_week);
        tv_time = (TextView) view.findViewById(R.id.atom_train_tv_time);
        ll_person = (LinearLayout) view.findViewById(R.id.atom_train_ll_person);
        tv_people_count = (TextView) view.findViewById(R.id.atom_train_tv_people_count);
        // 底部提示
        ll_notice = (LinearLayout) view.findViewById(R.id.atom_train_international_s2s_ll_notice);
        tv_notice = (TextView) view.findViewById(R.id.atom_train_international_s2s_tv_notice);
        btn_search_s2s = (Button) view.findViewById(R.id.atom_train_btn_search_s2s);
        // 热门国家地区列表
        rl_more = (RelativeLayout) view.findViewById(R.id.atom_train_rl_more);
        tv_more = (TextView) view.findViewById(R.id.atom_train_tv_more);
        gll_countries_layout = (GridLinearLayout) view.findViewById(R.id.atom_train_gll_countries_layout);
        // 标题栏
        ib_back = (TextView) view.findViewById(R.id.atom_train_ib_back);
        ib_custom_service = (TextView) view.findViewById(R.id.atom_train_ib_custom_service);
        fl_pager_layout = (FrameLayout) view.findViewById(R.id.atom_train_fl_pager_layout);
        iv_default = (SimpleDraweeView) view.findViewById(R.id.atom_train_iv_default);
        fl_icon_layout = (FrameLayout) view.findViewById(R.id.atom_train_fl_icon_layout);
    }

    @Override
    protected void initView() {
        // The adapter holds countryLabels, which refreshCountryLayout refills before calling
        // setData.
        mLabelAdapter = new CountryLabelAdapter(this, countryLabels);
        gll_countries_layout.setAdapter(mLabelAdapter);
        gll_countries_layout.setItemHpadding(UIUtil.dip2px(-1));
        gll_countries_layout.setItemVpadding(UIUtil.dip2px(-1));
        gll_countries_layout.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(GridLinearLayout parent, View view, int position) {
                InterArea interArea = mLabelAdapter.getItem(position);
                // Items that have no area code are ignored, so tapping them opens nothing.
                if (interArea == null || TextUtils.isEmpty(interArea.code))
                    return;
                // open页面
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("areaCode", interArea.code);
                // extJson is passed through unchanged from what the caller supplied.
                params.put("extJson", mFragmentInfo.extJson);
                VDNSDispatcher.open(InternationalFragment.this, "intlPrdList", params);
            }
        });
        // 点击监听
        view_dep_click.setOnClickListener(this);
        view_arr_click.setOnClickListener(this);
        view_swap_click.setOnClickListener(this);
        rl_date.setOnClickListener(this);
        ll_person.setOnClickListener(this);
        btn_search_s2s.setOnClickListener(this);
        rl_more.setOnClickListener(this);

        //初始化顶部
        initTitleBar();
    }

    private void initTitleBar() {
        // In small-app mode the back button is hidden and given no listener.
        if (!VersionManager.getInstance().isSmallApp()) {
            ib_back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        } else
            ib_back.setVisibility(View.GONE);

        ib_custom_service.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VDNSDispatcher.open(InternationalFragment.this, "CUSTOM_SERVICE");
            }
        });

        mPictureHolder = new MainPictureHolder(this);
        mPictureHolder.setIndicatorType(1);
        View rootView = mPictureHolder.getRootView();
        // The holder's view is detached from any previous parent first, because Android's addView
        // throws if the view still has a parent.
        ViewUtil.removeSelfFromParent(rootView);
        fl_pager_layout.addView(rootView);
        // The banner keeps a 640:280 ratio using integer math, for example a screen width of 1080
        // gives 1080*280/640 = 472.
        int pictureHeight = ViewUtil.SCREEN_WIDTH * 280 / 640;
        iv_default.getLayoutParams().height = pictureHeight;
        fl_pager_layout.getLayoutParams().height = pictureHeight;
    }

    /**
     * 全量刷新上层布局
     */
    @Override
    public void refreshView() {
        // refreshStation must run before refreshDate and refreshNotice, because those compare the
        // country codes that refreshStation may fill in.
        refreshTitleBar();
        refreshStation();
        refreshDate();
        refreshPerson();
        refreshNotice();
        refreshCountryLayout();
    }

    private void refreshTitleBar() {
        if (mPictureData.size() > 0) {
            mPictureHolder.setData(mPictureData);
            fl_pager_layout.setVisibility(View.VISIBLE);
        } else {
            fl_pager_layout.setVisibility(View.GONE);
        }
        // 适配状态栏
        if (ImmersiveStatusBarUtils.isNeedImmersive(getActivity())) {
            int height = ImmersiveStatusBarUtils.getStatusBarHeight(getActivity());
            LayoutParams cjzxFlTitleBarLp = fl_icon_layout.getLayoutParams();
            if (cjzxFlTitleBarLp instanceof MarginLayoutParams) {
                MarginLayoutParams params = (MarginLayoutParams) cjzxFlTitleBarLp;
                params.setMargins(0, height, 0, 0);
            }
        }
    }

    private void refreshNotice() {
        // The bottom notice is shown only when both ends use the TWN country code and the notice
        // text is non-empty.
        if (mFragmentInfo.arrCountryCode.equals(TWN) && mFragmentInfo.depCountryCode.equals(TWN)) {
            if (TextUtils.isEmpty(mFragmentInfo.notice)) {
                ll_notice.setVisibility(View.GONE);
            } else {
                // setText is skipped when the text already matches, so an unchanged notice is not
                // reset on every refresh.
                if (!mFragmentInfo.notice.equals(tv_notice.getText())) {
                    tv_notice.setText(mFragmentInfo.notice);
                }
                ll_notice.setVisibility(View.VISIBLE);
                tv_notice.requestFocus();
            }
        } else {
            ll_notice.setVisibility(View.GONE);
        }

        // The top web view is built only when it is not yet visible, so later refreshes keep the
        // existing view; an empty srcUrl hides it.
        if (TextUtils.isEmpty(mFragmentInfo.noticeWebView.srcUrl)) {
            ll_notice_top.setVisibility(View.GONE);
        } else if (ll_notice_top.getVisibility() != View.VISIBLE) {
            WebViewUtil.showNoticeWebView(this, ll_notice_top, mFragmentInfo.noticeWebView);
            ll_notice_top.setVisibility(View.VISIBLE);
        }
    }

    private void refreshStation() {
        // History is used only when both its city names are present, and otherwise the whole route
        // resets to the fixed defaults, including the country codes.
        if (TextUtils.isEmpty(mFragmentInfo.depCity) || TextUtils.isEmpty(mFragmentInfo.arrCity)) {
            //默认取出发城市历史记录
            IntlTrainCity intlTrainCity = SearchHistoryManager.getInstance().getIntlTrainCity();
            if (!TextUtils.isEmpty(intlTrainCity.arrCity) && !TextUtils.isEmpty(intlTrainCity.depCity)) {
                mFragmentInfo.depCity = intlTrainCity.depCity;
                mFragmentInfo.arrCity = intlTrainCity.arrCity;
                mFragmentInfo.depCityCode = intlTrainCity.depCityCode;
                mFragmentInfo.arrCityCode = intlTrainCity.arrCityCode;
                mFragmentInfo.depCountryCode = intlTrainCity.depCountryCode;
                mFragmentInfo.arrCountryCode = intlTrainCity.arrCountryCode;
            } else {
                mFragmentInfo.depCity = DEFAUT_DEPCITY_TRAIN;
                mFragmentInfo.arrCity = DEFAUT_ARRCITY_TRAIN;
                mFragmentInfo.depCityCode = DEFAUT_DEPCITY_CODE_TRAIN;
                mFragmentInfo.arrCityCode = DEFAUT_ARRCITY_CODE_TRAIN;
                mFragmentInfo.depCountryCode = DEFAUT_COUNTY_CODE;
                mFragmentInfo.arrCountryCode = DEFAUT_COUNTY_CODE;
            }
        }
        tv_dep_city.setText(mFragmentInfo.depCity);
        tv_arr_city.setText(mFragmentInfo.arrCity);
    }

    private void refreshDate() {
        // The date block's visibility set here decides later in onStationSearchClick whether a
        // search opens the train list or the product page.
        if (mFragmentInfo.arrCountryCode.equals(TWN) && mFragmentInfo.depCountryCode.equals(TWN)) {
            rl_eurail_extend.setVisibility(View.GONE);
        } else {
            rl_eurail_extend.setVisibility(View.VISIBLE);
            // Date and time fall back separately, each to its history value and then to its
            // constant.
            if (TextUtils.isEmpty(mFragmentInfo.defaultDate) || TextUtils.isEmpty(mFragmentInfo.defaultTime)) {
                IntlTrainDate intlTrainDate = SearchHistoryManager.getInstance().getIntlTrainDate();
                if (!TextUtils.isEmpty(intlTrainDate.defaultDate)) {
                    mFragmentInfo.defaultDate = intlTrainDate.defaultDate;
                } else {
                    mFragmentInfo.defaultDate = DEFAUT_DATE;
                }
                if (!TextUtils.isEmpty(intlTrainDate.defaultTime)) {
                    mFragmentInfo.defaultTime = intlTrainDate.defaultTime;
                } else {
                    mFragmentInfo.defaultTime = DEFAUT_TIME;
                }
            }
            Calendar calendar = CalendarUtil.stringToCalendar(mFragmentInfo.defaultDate, "yyyy-MM-dd");
            Calendar curCalendar = CalendarUtil.getCurrentDate();
            // A date before the current date is moved to one day after the current date and
            // written back, so the label and any later search both use the new date.
            if (calendar.compareTo(curCalendar) < 0) {
                calendar = CalendarUtil.getAfterDate(curCalendar, 1);
                mFragmentInfo.defaultDate = CalendarUtil.calendarToString(calendar, "yyyy-MM-dd");
            }
            // The date is shown with the "M月d日" pattern, for example 3月5日, and the weekday appears
            // alongside it.
            tv_date.setText(CalendarUtil.calendarToString(calendar, "M月d日"));
            tv_week.setText(CalendarUtil.getWeek(calendar));
            // The time is hidden for the routes isGuangJiu matches, just as gotoCalendar hides the
            // time picker for them.
            if (isGuangJiu()) {
                tv_time.setVisibility(View.GONE);
            } else {
                tv_time.setVisibility(View.VISIBLE);
                tv_time.setText(mFragmentInfo.defaultTime);
            }
        }
    }

    private void refreshPerson() {
        // Counts are refilled only when all four are zero; history is used when any saved count is
        // non-zero, and otherwise one adult is set.
        if (0 == mFragmentInfo.adults && 0 == mFragmentInfo.youth && 0 == mFragmentInfo.children && 0 == mFragmentInfo.seniors) {
            IntlTrainPerson intlTrainPerson = SearchHistoryManager.getInstance().getIntlTrainPerson();
            if (0 == intlTrainPerson.adults && 0 == intlTrainPerson.youth && 0 == intlTrainPerson.children && 0 == intlTrainPerson.seniors) {
                mFragmentInfo.adults = DEFAUT_ADULTS;
                mFragmentInfo.youth = DEFAUT_YOUTH;
                mFragmentInfo.children = DEFAUT_CHILDREN;
                mFragmentInfo.seniors = DEFAUT_SENIORS;
            } else {
                mFragmentInfo.adults = intlTrainPerson.adults;
                mFragmentInfo.children = intlTrainPerson.children;
                mFragmentInfo.youth = intlTrainPerson.youth;
                mFragmentInfo.seniors = intlTrainPerson.seniors;
            }
        }
        // Shows the sum of the four counts, for example 2 adults and 1 child gives "3".
        tv_people_count.setText("" + (mFragmentInfo.adults + mFragmentInfo.youth + mFragmentInfo.children + mFragmentInfo.seniors));
    }

    private void refreshCountryLayout() {
        // The labels and the more row are cleared first, so the not-for-sale case below returns
        // with both still empty and hidden.
        countryLabels.clear();
        rl_more.setVisibility(View.GONE);
        // 不售卖
        if (mFragmentInfo.notSalePassProduct) {
            return;
        }
        // 接口未返回时从缓存中获取
        if (ArrayUtil.isEmpty(mFragmentInfo.interAreas)) {
            List<InterArea> list = StoreManager.getInstance().getList("country_label", InterArea.class);
            if (!ArrayUtil.isEmpty(list)) {
                countryLabels.addAll(list);
                tv_more.setText(mFragmentInfo.topTip);
                rl_more.setVisibility(View.VISIBLE);
            }
        } else {
            countryLabels.addAll(mFragmentInfo.interAreas);
            tv_more.setText(mFragmentInfo.topTip);
            rl_more.setVisibility(View.VISIBLE);
        }
        // The adapter receives the same countryLabels list it already holds.
        mLabelAdapter.setData(countryLabels);
    }

    // 点击监听
    @Override
    public void onClick(View v) {
        // One listener serves all the clickable areas and chooses the action by view id.
        if (v.getId() == R.id.atom_train_view_dep_click) {  // 点击出发城市
            openCityPage(CITY_SELECT_PRIMARY_DEP);
        } else if (v.getId() == R.id.atom_train_view_arr_click) { //点击到达城市
            openCityPage(CITY_SELECT_PRIMARY_ARR);
        } else if (v.getId() == R.id.atom_train_view_swap_click) {// 交换地点
            swapCity(tv_dep_city, tv_arr_city, btn_swap_s2s);
        } else if (v.getId() == R.id.atom_train_rl_date) { //打开日历
            gotoCalendar();
        } else if (v.getId() == R.id.atom_train_ll_person) { //选择人数
            selectIntlPassengers();
        } else if (v.getId() == R.id.atom_train_btn_search_s2s) { // 开始查询和预订
            onStationSearchClick();
        } else if (v.getId() == R.id.atom_train_rl_more) { // 热门国家地区
            // Without a topTipCode the more row does nothing when tapped.
            if (TextUtils.isEmpty(mFragmentInfo.topTipCode))
                return; // open页面
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("areaCode", mFragmentInfo.topTipCode);
            VDNSDispatcher.open(this, "intlPrdList", params);
        }
    }

    /**
     * Values for IntlCityModel.primary, which says which end of the route the city page edits; the
     * both value is only handled when it comes back in a result.
     */
    public static final String CITY_SELECT_PRIMARY_DEP = "departure";
    public static final String CITY_SELECT_PRIMARY_ARR = "arrival";
    public static final String CITY_SELECT_PRIMARY_BOTH = "both";

    // 打开城市选择页面
    private void openCityPage(String primary) {
        IntlCityModel cityModel = new IntlCityModel();
        // Any other value leaves primary as the model's empty default.
        if (primary.equals(CITY_SELECT_PRIMARY_DEP)) {
            cityModel.primary = CITY_SELECT_PRIMARY_DEP;
        } else if (primary.equals(CITY_SELECT_PRIMARY_ARR)) {
            cityModel.primary = CITY_SELECT_PRIMARY_ARR;
        }
        cityModel.departure.cityName = mFragmentInfo.depCity;
        cityModel.departure.citycode = mFragmentInfo.depCityCode;
        cityModel.departure.countryCode = mFragmentInfo.depCountryCode;
        cityModel.arrival.cityName = mFragmentInfo.arrCity;
        cityModel.arrival.citycode = mFragmentInfo.arrCityCode;
        cityModel.arrival.countryCode = mFragmentInfo.arrCountryCode;
        // call open页面
        HashMap<String, String> params = new HashMap<String, String>();
        // The route goes over as IntlCityModel JSON, encoded as bytes in the platform default
        // charset and then as Base64.
        params.put("route", Base64.encode(JSON.toJSONString(cityModel).getBytes()));
        params.put("extJson", mFragmentInfo.extJson);
        VDNSDispatcher.open(this, EVENT_CITY_SELECT, params);
    }

    // 交换出发城市和到达城市
    private void swapCity(final TextView citySwapView1, final TextView citySwapView2, final View swapButton) {
        // The route fields are swapped inside the animation callback, after which the new route is
        // saved to history and the screen redrawn.
        AnimationUtils.changeCityHorizontal(citySwapView1, citySwapView2, swapButton, new Runnable() {
            @Override
            public void run() {
                String city = mFragmentInfo.depCity;
                mFragmentInfo.depCity = mFragmentInfo.arrCity;
                mFragmentInfo.arrCity = city;
                String citycode = mFragmentInfo.depCityCode;
                mFragmentInfo.depCityCode = mFragmentInfo.arrCityCode;
                mFragmentInfo.arrCityCode = citycode;
                String countryCode = mFragmentInfo.depCountryCode;
                mFragmentInfo.depCountryCode = mFragmentInfo.arrCountryCode;
                // Country codes are swapped as well, because refreshDate and refreshNotice decide
                // layout from them.
                mFragmentInfo.arrCountryCode = countryCode;

                SearchHistoryManager.getInstance().saveIntlTrainCity(
                        mFragmentInfo.depCity, mFragmentInfo.arrCity,
                        mFragmentInfo.depCityCode, mFragmentInfo.arrCityCode,
                        mFragmentInfo.depCountryCode, mFragmentInfo.arrCountryCode);
                refreshView();
            }
        });
    }

    private void gotoCalendar() {
        CalendarFragment.FragmentInfo fragmentInfo = new CalendarFragment.FragmentInfo();
        fragmentInfo.source = 101;
        // The calendar opens on the current date and time; its result comes back as the
        // CALENDAR_CHANGED_EURAILS2S event, whose handler reads the date from SearchHistoryManager
        // and not from the event data.
        fragmentInfo.selectedDate = mFragmentInfo.defaultDate;
        fragmentInfo.time = CalendarUtil.time2SimpleName(mFragmentInfo.defaultTime);
        // The time picker is shown only for routes that isGuangJiu does not match.
        if (!isGuangJiu())
            fragmentInfo.showTime = true;
        VDNSDispatcher.open(this, "calendar", fragmentInfo);
    }

    // 广州、香港、九龙之间的线路
    private boolean isGuangJiu() {
        // Matches when both country codes equal KJ, ignoring case, or when each city name contains
        // one of the same three place names; this requires that both city names are non-null.
        if ("KJ".equalsIgnoreCase(mFragmentInfo.depCountryCode)
                && "KJ".equalsIgnoreCase(mFragmentInfo.arrCountryCode))
            return true;
        if ((mFragmentInfo.depCity.contains("广州")
                || mFragmentInfo.depCity.contains("香港") || mFragmentInfo.depCity.contains("九龙"))
                && (mFragmentInfo.arrCity.contains("广州")
                || mFragmentInfo.arrCity.contains("香港") || mFragmentInfo.arrCity.contains("九龙")))
            return true;
        return false;
    }

    private void selectIntlPassengers() {
        IntlSelectPassengerFragment.FragmentInfo fragmentInfo = new IntlSelectPassengerFragment.FragmentInfo();
        fragmentInfo.adults = mFragmentInfo.adults;
        fragmentInfo.youth = mFragmentInfo.youth;
        fragmentInfo.children = mFragmentInfo.children;
        fragmentInfo.seniors = mFragmentInfo.seniors;
        fragmentInfo.interFaqId = mFragmentInfo.interFaqId;
        // Opens the picker with request code 261 and applies its answer only on RESULT_OK with a
        // non-null intent and a passengerInfo extra.
        VDNSDispatcher.openTransparent(this, "intlSelectPassenger", fragmentInfo, 261, new OnActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        IntlSelectPassengerFragment.FragmentInfo selectPassenger = (IntlSelectPassengerFragment.FragmentInfo) data.getSerializableExtra("passengerInfo");
                        if (selectPassenger != null) {
                            mFragmentInfo.adults = selectPassenger.adults;
                            mFragmentInfo.youth = selectPassenger.youth;
                            mFragmentInfo.children = selectPassenger.children;
                            mFragmentInfo.seniors = selectPassenger.seniors;
                            // The new counts are saved to history so that fillDateFromHistory and
                            // refreshPerson restore them next time.
                            SearchHistoryManager.getInstance().saveIntlTrainPerson(mFragmentInfo.adults, mFragmentInfo.youth, mFragmentInfo.children, mFragmentInfo.seniors);
                            refreshView();
                        }
                    }
                }
            }
        });
    }

    // 打开车次
    private void onStationSearchClick() {
        // 火车站相关数据检查
        if (!checkSToSValues()) {
            return;
        }
        // The date block is visible only for routes where the two ends are not both TWN; those
        // routes open the train list, and TWN-to-TWN routes open the product page with the cities
        // and countries.
        if (rl_eurail_extend.getVisibility() == View.VISIBLE) {
            // 跳转车次列表
            IntlTrainListFragment.FragmentInfo fragmentInfo = new IntlTrainListFragment.FragmentInfo();

            fragmentInfo.fromCityName = mFragmentInfo.depCity;
            fragmentInfo.toCityName = mFragmentInfo.arrCity;
            fragmentInfo.fromCityCode = mFragmentInfo.depCityCode;
            fragmentInfo.toCityCode = mFragmentInfo.arrCityCode;
            fragmentInfo.departureDate = mFragmentInfo.defaultDate;
            fragmentInfo.departureTimeLow = mFragmentInfo.defaultTime;
            fragmentInfo.adults = mFragmentInfo.adults;
            fragmentInfo.youth = mFragmentInfo.youth;
            fragmentInfo.children = mFragmentInfo.children;
            fragmentInfo.seniors = mFragmentInfo.seniors;
            fragmentInfo.source = mFragmentInfo.source;
            fragmentInfo.extJson = mFragmentInfo.extJson;
            VDNSDispatcher.open(this, "intlTrainList", fragmentInfo);
        } else {
            MonitorService.getInstance().getMonitor("innerCat").record("1,intlSearch");
            // 打开预订页面
            HashMap<String, String> params = new HashMap<>();
            params.put("arr", mFragmentInfo.arrCity);
            params.put("arrCountry", mFragmentInfo.arrCountryCode);
            params.put("dpt", mFragmentInfo.depCity);
            params.put("dptCountry", mFragmentInfo.depCountryCode);
            params.put("source", mFragmentInfo.source);
            params.put("extJson", mFragmentInfo.extJson);

            // The product page receives city names rather than city codes.
            VDNSDispatcher.open(this, "intlPrdDetail ", params);
        }
    }

    private void onCitySelectResult(JSONObject data) {
        // The event payload is converted to a string and parsed back into IntlCityModel so that it
        // can be read through typed fields.
        IntlCityModel json = JSON.parseObject(data.toJSONString(), IntlCityModel.class);

        if (json.primary.equals(CITY_SELECT_PRIMARY_DEP)) {
            mFragmentInfo.depCity = json.departure.cityName;
            mFragmentInfo.depCountryCode = json.departure.countryCode;
            mFragmentInfo.depCityCode = json.departure.citycode;
        } else if (json.primary.equals(CITY_SELECT_PRIMARY_ARR)) {
            mFragmentInfo.arrCity = json.arrival.cityName;
            mFragmentInfo.arrCountryCode = json.arrival.countryCode;
            mFragmentInfo.arrCityCode = json.arrival.citycode;
        } else if (CITY_SELECT_PRIMARY_BOTH.equals(json.primary)) {
            if (!TextUtils.isEmpty(json.departure.cityName)) {
                mFragmentInfo.depCity = json.departure.cityName;
                mFragmentInfo.depCountryCode = json.departure.countryCode;
                mFragmentInfo.depCityCode = json.departure.citycode;
            }
            if (!TextUtils.isEmpty(json.arrival.cityName)) {
                mFragmentInfo.arrCity = json.arrival.cityName;
                mFragmentInfo.arrCountryCode = json.arrival.countryCode;
                mFragmentInfo.arrCityCode = json.arrival.citycode;
            }

        }

        // The route is saved and redrawn even when primary matches none of the three values.
        SearchHistoryManager.getInstance().saveIntlTrainCity(mFragmentInfo.depCity, mFragmentInfo.arrCity,
                mFragmentInfo.depCityCode, mFragmentInfo.arrCityCode, mFragmentInfo.depCountryCode, mFragmentInfo.arrCountryCode);
        refreshView();
    }

    private boolean checkSToSValues() {
        if (StringUtil.isEmpty(mFragmentInfo.depCity)) {
            DialogUtil.showDialog(this, "提示", "请输入始发车站");
            return false;
        }
        if (StringUtil.isEmpty(mFragmentInfo.arrCity)) {
            DialogUtil.showDialog(this, "提示", "请输入到达车站");
            return false;
        }
        // Equality is checked on the city names only, not on the codes.
        if (StringUtil.isEquals(mFragmentInfo.arrCity, mFragmentInfo.depCity)) {
            DialogUtil.showDialog(this, "提示", "出发城市和到达城市不能相同");
            return false;
        }
        return true;
    }

    @Override
    protected void onNetFailClick() {

    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    public boolean onEventChanged(String sign, String event, Object data) {
        // Returns false for the calendar event and true for the city event; any other event goes
        // to the superclass.
        if (event.equals("CALENDAR_CHANGED_EURAILS2S")) {
            IntlTrainDate intlTrainDate = SearchHistoryManager.getInstance().getIntlTrainDate();
            mFragmentInfo.defaultDate = intlTrainDate.defaultDate;
            mFragmentInfo.defaultTime = intlTrainDate.defaultTime;
            refreshView();
            return false;
        } else if (event.equals(EVENT_CITY_SELECT)) {
            onCitySelectResult((JSONObject) data);
            return true;
        }
        return super.onEventChanged(sign, event, data);
    }

    /**
     * Serialized into the city page's route parameter and parsed back from that page's event data;
     * every field defaults to an empty string, so an unset side serializes as empty strings.
     */
    public static class IntlCityModel {
        public String primary = "";
        public CityModel departure = new CityModel();
        public CityModel arrival = new CityModel();

        public static class CityModel {
            public String cityName = "";
            public String citycode = "";
            public String countryCode = "";
        }

    }

    /**
     * Holds the whole screen state that is passed in by the caller and read by every refresh. The
     * four counts default to 0, which refreshPerson treats as unset, and the string fields default
     * to empty so that the equals calls on country codes do not fail before any data arrives.
     */
    public static class FragmentInfo extends BaseFragmentInfo {

        private static final long serialVersionUID = 1L;

        public String depCity = "";
        public String depCityCode = "";
        public String depCountryCode = "";
        public String arrCity = "";
        public String arrCityCode = "";
        public String arrCountryCode = "";
        public String notice = "";
        public WebViewInfo noticeWebView = new WebViewInfo();
        public String topTip = "";
        public String topTipCode = "";
        public List<InterArea> interAreas = new ArrayList<InterArea>();
        //S2S 上一屏传递的数据
        public String defaultDate = "";
        public String defaultTime = "";
        public String source = "";
        //成人乘客数
        public int adults;
        //儿童乘客数
        public int children;
        //青年学生数
        public int youth;
        //老人乘客数
        public int seniors;
        /**
         * 不售卖
         */
        public boolean notSalePassProduct;
        /*** 身份问题ID */
        public int interFaqId;

    }

}
