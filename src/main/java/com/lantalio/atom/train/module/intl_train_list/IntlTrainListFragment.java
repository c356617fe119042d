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
     * Date text in the date switch bar. It is declared apart from fl_date, so its text is set on
     * this view rather than on the container.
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
     * Adapter for lv_trips. Unlike mExtensionData, it is not created at declaration, so it is null
     * until assigned and must be checked before use.
     */
    private IntlTrainListAdapter mListAdapter;
    /**
     * Load-more helper for the list. It starts null, so any callback from this fragment's own
     * OnLoadMoreListener role must not assume it is set.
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
    private boolean mCalendarFlag_placeholder_unused;
}
