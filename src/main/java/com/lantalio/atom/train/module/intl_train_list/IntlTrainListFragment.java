/*
 * Shows the international rail search results for the search in FragmentInfo, with a day-switching
 * date bar above a pull-to-refresh list that are both built in code. Each request goes through
 * IntlTrainListProtocol; a successful answer is fed into IntlTrainListDataFilter, and refreshView
 * then hands the filter's products and age ranges to the adapter. A first-page request sends an
 * empty transaction id, while load-more requests send the id from the last successful answer. The
 * previous and next buttons move the date by one day, reset the filter and search again. A
 * "REQUEST_PRICE_DETAIL" event, listened for between onActivityCreated and onDestroy, redraws the
 * list.
 */
package com.lantalio.atom.train.module.intl_train_list;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.manager.CalendarManager;
import com.lantalio.atom.train.common.manager.EventManager;
import com.lantalio.atom.train.common.manager.SearchHistoryManager;
import com.lantalio.atom.train.common.ui.fragment.BaseFragmentInfo;
import com.lantalio.atom.train.common.ui.fragment.LoadingStateFragment;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.CalendarUtil;
import com.lantalio.atom.train.common.utils.ReflectUtil;
import com.lantalio.atom.train.common.utils.StringUtil;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.module.calendar.CalendarFragment;
import com.lantalio.atom.train.protocol.IntlProductRecommendProtocol;
import com.lantalio.atom.train.protocol.IntlTrainDetailProtocol;
import com.lantalio.atom.train.protocol.IntlTrainListProtocol;
import com.lantalio.atom.train.protocol.ProtocolCallback;
import com.lantalio.framework.adapterwrapper.LoadState;
import com.lantalio.framework.adapterwrapper.OnLoadMoreListener;

import java.util.Calendar;
import java.util.List;

/**
 * 欧铁列表页
 *
 */
public class IntlTrainListFragment extends LoadingStateFragment<IntlTrainListFragment.FragmentInfo>
        implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>,
        OnLoadMoreListener {

    /**
     * (联票)请求状态未知
     */
    private static final int REQUEST_STATE_NONE = 0;
    /**
     * (联票)请求成功
     */
    private static final int REQUEST_STATE_SUCCESS = 1;
    /**
     * (联票)请求成功,但无数据
     */
    private static final int REQUEST_STATE_EMPTY = 2;
    /**
     * (联票)请求失败
     */
    private static final int REQUEST_STATE_FAIL = 3;

    /**
     * title
     */
    private TextView titleView, titleDescView;
    /**
     * 时间切换条
     */
    private View v_date;
    /**
     * 日期View
     */
    private RelativeLayout fl_date;
    /**
     * Shows mFragmentInfo.departureDate and is rewritten on every refreshView.
     */
    private TextView tv_date;
    /**
     * 前一天
     */
    private TextView tv_previous;
    /**
     * 后一天
     */
    private TextView tv_next;

    /**
     * 列表
     */
    private PullToRefreshListView lv_trips;
    /**
     * Built in initView around mExtensionData; it gets its product list from refreshView.
     */
    private IntlTrainListAdapter mListAdapter;
    /**
     * Drives load-more on lv_trips and calls back to onLoad. It is told whether more pages exist
     * and whether a later page failed.
     */
    private IntlTrainListLoadMoreHelper mHelper;
    /**
     * 列表数据
     */
    private IntlTrainListAdapter.IntlTrainListAdapterData mExtensionData
            = new IntlTrainListAdapter.IntlTrainListAdapterData();

    /**
     * 列表无数据提示 holder
     */
    private IntlTrainListEmptyHolder mTrainListEmptyHolder;

    /**
     * 欧铁推荐 holder
     */
    private IntlRecommendHolder mRecommendHolder;

    /**
     * 欧铁推荐数据
     */
    private IntlProductRecommendProtocol.Result.IntlProductRecommendData
            mProductRecommendData = new IntlProductRecommendProtocol.Result.IntlProductRecommendData();

    /**
     * 欧铁推荐请求状态
     */
    private int mRecommendState = REQUEST_STATE_NONE;
    /**
     * 欧铁列表页请求状态
     */
    private int mTrainListState = REQUEST_STATE_NONE;

    /**
     * 上次列表响应返回的 transactionId
     */
    private String mTransactionId;
    /**
     * 列表请求返回数据处理类
     */
    private IntlTrainListDataFilter mTrainListDataFilter = new IntlTrainListDataFilter();

    /**
     * 日历是否变化:true-变化,false-未变化
     */
    private boolean mCalendarFlag;

    @Override
    protected View createSuccessView(LayoutInflater inflater, ViewGroup container) {
        // The app has no layout file for this page, only its views: the date bar and the list are
        // built here.
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout dateBar = new LinearLayout(getContext());
        v_date = dateBar;
        tv_previous = new TextView(getContext());
        tv_previous.setText("前一天");
        fl_date = new RelativeLayout(getContext());
        tv_date = new TextView(getContext());
        fl_date.addView(tv_date);
        tv_next = new TextView(getContext());
        tv_next.setText("后一天");
        dateBar.addView(tv_previous);
        // Zero width with weight 1 lets the date area take whatever width the two day buttons
        // leave.
        dateBar.addView(fl_date, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        dateBar.addView(tv_next);
        root.addView(dateBar);
        lv_trips = new PullToRefreshListView(getContext());
        // Zero height with weight 1 makes the list fill the height left below the date bar.
        root.addView(lv_trips, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    protected void initView() {
        tv_previous.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        mListAdapter = new IntlTrainListAdapter(this, mExtensionData);
        // The adapter gets the total traveller count, the sum of all four age-group counts in the
        // search.
        mListAdapter.setPersonCount(mFragmentInfo.adults + mFragmentInfo.youth + mFragmentInfo.children
                + mFragmentInfo.seniors);
        mHelper = new IntlTrainListLoadMoreHelper(lv_trips, mListAdapter, this);
        lv_trips.setOnRefreshListener(this);
    }

    @Override
    protected void onActivityCreated() {
        // A tapped row with a searchId marks itself expanded and publishes this; its seats, from
        // the list answer, show on the next refresh.
        EventManager.getInstance().regist("REQUEST_PRICE_DETAIL", this);
        super.onActivityCreated();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onActivityCreated so the destroyed fragment no longer
        // receives the event.
        EventManager.getInstance().unregist("REQUEST_PRICE_DETAIL", this);
        super.onDestroy();
    }

    @Override
    public boolean onEventChanged(String group, String event, Object data) {
        // Only this event triggers a redraw, and the method returns false for every event.
        if ("REQUEST_PRICE_DETAIL".equals(event)) {
            refreshView();
        }
        return false;
    }

    @Override
    public void refreshView() {
        tv_date.setText(mFragmentInfo.departureDate);
        // mExtensionData is the object passed to the adapter in initView; its age ranges are
        // replaced here before the new product list is set.
        mExtensionData.p2PAgeRanges = mTrainListDataFilter.getP2PAgeRanges();
        mListAdapter.setData(mTrainListDataFilter.getP2PProducts());
    }

    @Override
    protected void startRequest() {
        // A pull to refresh keeps the pages shown: the data filter merges the new first page with
        // them and drops repeats.
        requestTrainList(true);
    }

    /**
     * The first page starts a new search; each later one names the transaction the last answer
     * gave.
     */
    private void requestTrainList(final boolean firstPage) {
        IntlTrainListProtocol protocol = new IntlTrainListProtocol();
        IntlTrainListProtocol.Param param = protocol.getParam();
        param.fromCityCode = mFragmentInfo.fromCityCode;
        param.toCityCode = mFragmentInfo.toCityCode;
        param.fromCityName = mFragmentInfo.fromCityName;
        param.toCityName = mFragmentInfo.toCityName;
        param.departureDate = mFragmentInfo.departureDate;
        param.departureTimeLow = mFragmentInfo.departureTimeLow;
        param.adults = mFragmentInfo.adults;
        param.youth = mFragmentInfo.youth;
        param.children = mFragmentInfo.children;
        param.seniors = mFragmentInfo.seniors;
        param.source = mFragmentInfo.source;
        param.firstReq = firstPage;
        // A first page always sends "". A later page also sends "" if no successful answer has
        // stored an id yet; otherwise it sends the id from the last answer.
        param.transactionId = firstPage || mTransactionId == null ? "" : mTransactionId;
        // Each answer names its own transaction: the data filter keeps the pages apart by it.
        protocol.request(this, new ProtocolCallback<IntlTrainListProtocol>() {
            @Override
            public void onSuccess(IntlTrainListProtocol protocol) {
                // A non-zero result code is handled exactly like a network failure.
                if (protocol.getResultCode() != 0) {
                    onError(protocol);
                    return;
                }
                IntlTrainListProtocol.Result.IntlTrainListData data = protocol.getResult().data;
                // Kept so the next load-more request can name this transaction.
                mTransactionId = data.transactionId;
                mTrainListDataFilter.setImUrl(data.imUrl);
                mTrainListDataFilter.setP2PAgeRanges(data.p2PAgeRanges);
                mTrainListDataFilter.filterData(data.transactionId, data.p2pProductList, firstPage);
                // Emptiness is taken from the filter's contents after merging this answer, not
                // from this page alone.
                mTrainListState = mTrainListDataFilter.isEmpty() ? REQUEST_STATE_EMPTY : REQUEST_STATE_SUCCESS;
                // When the server marks the answer as its last one, load-more is switched off.
                mHelper.setHasMore(!data.lastRsp);
                setViewShown(mTrainListState == REQUEST_STATE_EMPTY ? STATE_NO_DATA : STATE_SUCCESS);
                refreshView();
            }

            @Override
            public void onError(IntlTrainListProtocol protocol) {
                mTrainListState = REQUEST_STATE_FAIL;
                // A failed first page replaces the whole page with the network-failure state. A
                // failed later page only marks the load-more helper as failed, so the rows already
                // shown stay.
                if (firstPage) {
                    setViewShown(STATE_NET_FAIL);
                } else {
                    mHelper.setLoadState(LoadState.FAILED);
                }
            }

            @Override
            public void onEnd(IntlTrainListProtocol protocol) {
                super.onEnd(protocol);
                // Stops the pull-to-refresh indicator once the request ends.
                lv_trips.onRefreshComplete();
            }
        });
    }

    @Override
    protected void onNetFailClick() {
        // Retrying after a network failure starts again from the first page.
        startRequest();
    }

    @Override
    public void onClick(View v) {
        if (v == tv_previous || v == tv_next) {
            // The previous button passes -1 and the next button passes +1, shifting the yyyy-MM-dd
            // departure date by one day.
            mFragmentInfo.departureDate = CalendarUtil.getAfterDate(mFragmentInfo.departureDate, v == tv_previous ? -1 : 1);
            // Clears the previous date's products so they are not merged with the new date's
            // results.
            mTrainListDataFilter.reset();
            // Shows the loading state while the new date's first page is requested.
            setViewShown(STATE_LOADING);
            startRequest();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull gets a first-page request, with an empty transaction id.
        startRequest();
    }

    @Override
    public void onLoad(AdapterView<?> parent) {
        // Asks for the next page under the stored transaction id.
        requestTrainList(false);
    }

    /**
     * The search the list shows, as the international search form hands it on.
     */
    public static class FragmentInfo extends BaseFragmentInfo {
        private static final long serialVersionUID = 1L;
        public String fromCityName = "";
        public String toCityName = "";
        public String fromCityCode = "";
        public String toCityCode = "";
        /** yyyy-MM-dd */
        public String departureDate = "";
        /** HH:mm */
        public String departureTimeLow = "";
        /**
         * The four traveller counts are each sent in the request, and their sum becomes the
         * adapter's person count.
         */
        public int adults;
        public int youth;
        public int children;
        public int seniors;
        /**
         * Passed unchanged into the request parameters.
         */
        public String source = "";
    }
}
