/*
 * Shows a message center with three tabs: service and recommended push messages fetched through
 * Request with PushMsgService keys, and chat sessions fetched by a CrossConductor form post and
 * merged with the local QImDBManager store. Startup sends one tab-selection request whose reply
 * picks the opening tab, fills its list and sets the unread dots. After that, each tab switch,
 * pull-to-refresh, load-more, read or delete sends a request tagged with an Extra that holds the
 * tab type. onMsgSearchComplete drops any reply whose tagged type no longer equals mMsgType, then
 * unwraps Extra.extra to tell the reply kinds apart. TabsInfo keeps one adapter pair per tab,
 * mResult keeps the last list result, and sessions keeps the sorted session list that the local
 * broadcast receiver patches when a chat message arrives.
 */
package com.lantalio.atom.uc.msgcenter.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.common.CommonFlipActivity;
import com.lantalio.atom.uc.common.utils.IntentUtils;
import com.lantalio.atom.uc.common.view.TabCornerHost;
import com.lantalio.atom.uc.common.view.EmptyViewFactory;
import com.lantalio.atom.uc.common.view.EmptyViewHolder;
import com.lantalio.atom.uc.msgcenter.adapter.QImChatSessionAdapter;
import com.lantalio.atom.uc.msgcenter.bean.Message;
import com.lantalio.atom.uc.msgcenter.bean.PushMessage;
import com.lantalio.atom.uc.msgcenter.db.QImDBManager;
import com.lantalio.atom.uc.msgcenter.db.QImMessage;
import com.lantalio.atom.uc.msgcenter.param.PushMsgBoxParam;
import com.lantalio.atom.uc.msgcenter.param.PushMsgByIdParam;
import com.lantalio.atom.uc.msgcenter.param.PushMsgDeleteParam;
import com.lantalio.atom.uc.msgcenter.param.PushMsgHasReadParam;
import com.lantalio.atom.uc.msgcenter.res.MsgStatusResult;
import com.lantalio.atom.uc.msgcenter.res.PushMsgBoxResult;
import com.lantalio.atom.uc.msgcenter.res.PushMsgDeleteResult;
import com.lantalio.atom.uc.msgcenter.res.QImSessionListResult;
import com.lantalio.atom.uc.msgcenter.res.QImSessionListResult.QImSessionInfo;
import com.lantalio.atom.uc.msgcenter.res.ReadMsgResult;
import com.lantalio.atom.uc.msgcenter.utils.PushMsgService;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.framework.adapterwrapper.LoadMoreAdapter;
import com.lantalio.framework.adapterwrapper.LoadState;
import com.lantalio.framework.adapterwrapper.OnLoadMoreListener;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.framework.view.stateview.LoadingContainer;
import com.lantalio.framework.view.stateview.NetworkFailedContainer;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.CrossConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessStateHelper;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.CheckUtils;
import com.lantalio.tools.TextUtil;
import com.lantalio.tools.ViewUtils;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统消息接收窗口
 */
public class MessageBoxTabActivity extends CommonFlipActivity implements PullToRefreshBase.OnRefreshListener<ListView>, TabCornerHost.QOnSelectedItemListener, OnLoadMoreListener, TaskCallback {
    /**
     * Intent extra keys read by MessageBroadcastReceiver: EXTRA_WHAT carries the message kind and
     * EXTRA_OBJ a JSON string parsed into Message.
     */
    public final static String EXTRA_WHAT = "message_what";
    public final static String EXTRA_OBJ = "message_obj";
    public static final String ACTION_MESSAGE = "android.intent.action.MESSAGE_NOTIFIED";
    //消息类型
    public static final int MESSAGE_RECV_NEW_MSG = 0x12;//网络层接收到消息
    /**
     * Request codes passed to SchemeDispatcher.sendSchemeForResult and checked again in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_FOR_LOGIN = 1;
    public static final int REQUEST_CODE_CHATROOM = 2;
    /**
     * requestType values for sendChatSessionRequest, carried through the conductor params back
     * into updateSessionList; any other value there only re-notifies the existing session adapter.
     */
    public static final int TYPE_REQUEST_NORMAL = 0x01;
    public static final int TYPE_REQUEST_FRESH = 0x02;

    /**
     * Marker type for the startup request that asks the server which tab to open; it is negative,
     * so indexToType never returns it and aKeyRead ignores it.
     */
    public static final int TYPE_TAB_SELECET = -2;
    public static final int TYPE_SERVICE = 0;
    public static final int TYPE_RECOMMEND = 1;
    public static final int TYPE_SESSION = 2;
    //加载分页
    public final static int PAGE_REQUEST_TYPE_LOADMORE = 1;
    private final static String TAG = MessageBoxTabActivity.class.getSimpleName();
    /**
     * Last push-list result accepted for the visible tab; load-more appends into its message list,
     * one-key read marks its messages, and the context-menu delete indexes into it.
     */
    PushMsgBoxResult mResult;
    private PullToRefreshListView list;
    private TextView text1;
    //tab指示器起落
    private TabCornerHost mHost;
    private ViewGroup llContainer;
    private TitleBarItem mHasRead;
    private TextView mOneKeyRead;
    /**
     * Tab type the page currently shows; it starts at TYPE_TAB_SELECET so that only the startup
     * reply passes the stale-reply check in onMsgSearchComplete.
     */
    private int mMsgType = TYPE_TAB_SELECET;
    //广播相关
    private MessageBroadcastReceiver messageBroadcastReceiver;
    //输出适配器
    private TabsInfo mAdapters;
    //状态转换
    private BusinessStateHelper mSmallStateHelper;
    /**
     * Small helper switches states inside the tab list area; big helper covers the whole page and
     * is used only for the startup tab-selection request.
     */
    private BusinessStateHelper mBigStateHelper;
    //状态切换
    //加载页面
    private LoadingContainer rlLoadingContainer;
    //网络错误页面
    private NetworkFailedContainer llNetworkFailed;
    //未登陆页面
    private ViewGroup llLogin;
    private Button btnLogin;
    //第二种状态的容器
    private ViewGroup mBigllContainer;
    private ViewGroup mBigrlLoadingContainer;
    private ViewGroup mBigllNetworkFailed;
    private Button mBigbtnRetry;
    private TextView mBigStateLoadingText;
    private TextView mBigStateFailText;
    private EmptyViewHolder<TextView, TextView> mEmptyView;
    /**
     * Set from the launch bundle; when true, the startup reply opens the session tab instead of
     * the server-chosen tab, and the flag is cleared so this happens once.
     */
    private boolean showSessionList;

    /**
     * Sorted chat sessions shown on the session tab, shared with the broadcast receiver, which
     * edits entries in place.
     */
    private List<QImSessionInfo> sessions;

    private static final String SERVER_URL = "https://client.example/im";

    /**
     * Adapter for the session tab, rebuilt on normal and refresh loads and only re-notified for
     * in-place updates.
     */
    private QImChatSessionAdapter sessionAdapter;

    /**
     * Builds the page in order: views first, then the title bar button, the receiver, tabs, state
     * helpers and list, and finally the startup request. initHelper and initList need the views
     * found by findView, so that call must stay first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.atom_uc_activity_msg_box);

        findView();
        mHasRead = initHasReadFunction();
        setTitleBar("消息中心", true, mHasRead);


        // myBundle is inherited; a missing "sessionList" key yields false.
        showSessionList = myBundle.getBoolean("sessionList");
        //注册广播接收器
        messageBroadcastReceiver = new MessageBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_MESSAGE);
        // Registered with the local broadcast manager and unregistered in onDestroy, so only
        // in-process broadcasts of ACTION_MESSAGE reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageBroadcastReceiver, filter);

        initTabs();
        initHelper();
        initList();

        requestPickTab();
    }

    /**
     * Binds two sets of state views: the small set inside the tab body and the "big" set covering
     * the page during the startup request.
     */
    private void findView() {
        llContainer = (ViewGroup) findViewById(R.id.atom_uc_ll_container);
        text1 = (TextView) findViewById(android.R.id.text1);
        list = (PullToRefreshListView) findViewById(R.id.atom_uc_bounce_list);

        rlLoadingContainer = (LoadingContainer) findViewById(R.id.atom_uc_rl_loading_container);
        llNetworkFailed = (NetworkFailedContainer) findViewById(R.id.atom_uc_ll_network_failed);
        llLogin = (ViewGroup) findViewById(R.id.atom_uc_ll_login);

        btnLogin = (Button) findViewById(R.id.atom_uc_btn_login);

        mBigllContainer = (ViewGroup) findViewById(R.id.atom_uc_big_ll_container);
        mBigrlLoadingContainer = (ViewGroup) findViewById(R.id.atom_uc_big_rl_loading_container);
        mBigllNetworkFailed = (ViewGroup) findViewById(R.id.atom_uc_big_ll_network_failed);
        mBigbtnRetry = (Button) findViewById(R.id.atom_uc_big_btn_retry);
        mBigStateLoadingText = (TextView) findViewById(R.id.atom_uc_big_state_loading_text);
        mBigStateFailText = (TextView) findViewById(R.id.atom_uc_big_state_fail_text);
        mHost = (TabCornerHost) findViewById(R.id.atom_uc_tab_host);

    }

    /**
     * Undoes the local broadcast registration made in onCreate, so the receiver holds no reference
     * to this activity after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageBroadcastReceiver);
    }

    /**
     * Builds the custom title bar item holding the one-key-read button; refreshByStatus and
     * onItemSelected control the button's visibility.
     */
    private TitleBarItem initHasReadFunction() {
        TitleBarItem item = new TitleBarItem(this);

        View view = LayoutInflater.from(this).inflate(R.layout.atom_uc_has_read, null);

        mOneKeyRead = (TextView) view.findViewById(R.id.atom_pub_one_key_read);

        item.setCustomViewTypeItem(view);

        // Reads mMsgType at click time, so the request targets whichever tab is visible; aKeyRead
        // returns early while the type is still the negative startup marker.
        mOneKeyRead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                aKeyRead(mMsgType);
            }
        });

        return item;
    }


    //设置标签
    public void initTabs() {
        // All three tabs share the same body container, so switching tabs only swaps the list
        // adapter and state. The add order fixes indexes 0, 1 and 2 to service, recommend and
        // session, matching indexToType and typeToIndex.
        mHost.setBodyLayoutId(R.id.atom_uc_tab_body);
        mHost.setSelectedListener(this);
        String serviceTitle = ("服务");
        String recommendTitle = ("精选");
        String sessionTitle = ("对话");
        mHost.addTab(new TabCornerHost.TabItem(serviceTitle, serviceTitle, R.id.atom_uc_ll_container));
        mHost.addTab(new TabCornerHost.TabItem(recommendTitle, recommendTitle, R.id.atom_uc_ll_container));
        mHost.addTab(new TabCornerHost.TabItem(sessionTitle, sessionTitle, R.id.atom_uc_ll_container));
    }

    public void initHelper() {
        // Small helper covers the tab list: text1 shows a server error description in
        // STATE_FILTER_FAIL, and llLogin is shown for STATE_LOGIN_ERROR on the session tab.
        mSmallStateHelper = new BusinessStateHelper(this, llContainer, rlLoadingContainer,
                llNetworkFailed, text1, null, llLogin, null);
        // Both retry buttons and the login button go through QOnClickListener to this activity's
        // onClick, which tells them apart.
        llNetworkFailed.getBtnNetworkFailed().setOnClickListener(new QOnClickListener(this));
        btnLogin.setOnClickListener(new QOnClickListener(this));

        // Page-wide helper with no filter-fail text or login view; its failure text is set
        // directly through mBigStateFailText.
        mBigStateHelper = new BusinessStateHelper(this, mBigllContainer, mBigrlLoadingContainer,
                mBigllNetworkFailed, null, null);
        mBigbtnRetry.setOnClickListener(new QOnClickListener(this));
    }

    public void initList() {
        list.setOnItemClickListener(this);
        // Menu item id 0 is the delete action handled in onContextItemSelected. onItemSelected
        // removes this listener on the session tab and installs an equivalent one on the other
        // tabs.
        list.getRefreshableView().setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                menu.setHeaderTitle(R.string.atom_uc_operation);
                menu.add(0, 0, 0, R.string.atom_uc_delete);
            }

        });
        list.setOnRefreshListener(this);
        list.getRefreshableView().setDividerHeight(0);
        // TabsInfo starts with every adapter null until the first list reply for a tab calls
        // setSearchResult.
        mAdapters = new TabsInfo();

        mEmptyView = EmptyViewFactory.create(this);
        list.setEmptyView(mEmptyView.root);
        // Empty view starts with the service texts; updateEmptyView switches them per tab.
        dealEmptyView(R.string.atom_uc_s_push_notice_service, R.string.atom_uc_s_push_notice_service_detail);
    }

    /**
     * Routes network failures: list requests show a failed state, and every other request key only
     * shows a toast.
     */
    @Override
    public void onNetError(NetworkParam netWorkParam) {
        super.onNetError(netWorkParam);
        // A startup failure fills the whole page with the error, while a tab list failure stays in
        // the small area so the tabs remain usable. A reply without an Extra tag shows nothing.
        if (netWorkParam.key == PushMsgService.PUSH_MSG_BOX) {
            Object ext = netWorkParam.ext;
            if (ext instanceof Extra) {
                int type = ((Extra) ext).msgType;
                if (type == TYPE_TAB_SELECET) {
                    mBigStateFailText.setText(R.string.atom_uc_net_network_error);
                    mBigStateHelper.setViewShown(BusinessStateHelper.STATE_NET_FAIL);
                } else {
                    mSmallStateHelper.setViewShown(BusinessStateHelper.STATE_NET_FAIL);
                }
            }
        } else {
            showToast("网络连接失败!请稍后重试!");
        }
    }

    /**
     * 初始请求
     */
    public void requestPickTab() {
        // Shows page-wide loading and sends PUSH_MSG_BOX with the marker type; the reply's
        // currentListType decides the opening tab in onMsgSearchComplete.
        mBigStateHelper.setViewShown(BusinessStateHelper.STATE_LOADING);
        PushMsgBoxParam param = new PushMsgBoxParam();
        param.msgType = TYPE_TAB_SELECET;
        Extra ext = new Extra();
        ext.msgType = TYPE_TAB_SELECET;
        Request.startRequest(taskCallback, param, ext, PushMsgService.PUSH_MSG_BOX);
    }

    /**
     * 一键已读请求封装
     * @param type
     */
    public void aKeyRead(int type) {
        // Negative types cover the startup marker and the -1 that indexToType returns for unknown
        // indexes, so no request is sent before a real tab is shown.
        if (type < 0) {
            return;
        }
        //一键已读网络请求不需要分页
        PushMsgHasReadParam param = new PushMsgHasReadParam();
        param.msgType = type;
        Extra ext = new Extra();

        ext.msgType = type;
        // BLOCK and CANCELABLE are passed here and for delete, but not for list loads.
        Request.startRequest(taskCallback, param, ext, PushMsgService.PUSH_MSG_ONE_KEY_READ, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }

    /**
     * Handles replies from Request. The Extra tag is unwrapped first, replacing param.ext with its
     * inner payload: null, 0 for refresh, PAGE_REQUEST_TYPE_LOADMORE for load-more, or the deleted
     * PushMessage. Replies without an Extra keep their ext and use the marker type.
     */
    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        int msgType = TYPE_TAB_SELECET;
        if (param.ext instanceof Extra) {
            //获得请求发送时的页面状态
            msgType = ((Extra) param.ext).msgType;
            param.ext = ((Extra) param.ext).extra;
            // A reply sent from a tab the user has since left is dropped here, so it cannot
            // overwrite the list of the tab now shown. For example, a service refresh that
            // finishes after switching to recommend carries type 0 while mMsgType is 1.
            if (mMsgType != msgType) {
                QLog.d(TAG, "请求结果为TYPE " + msgType + " 当前页面停留在TYPE " + mMsgType);
                return;
            }
        }
        switch ((PushMsgService) param.key) {
            case PUSH_MSG_BOX: {

                // Startup reply: this local mResult hides the field until setSearchResult stores
                // it.
                if (msgType == TYPE_TAB_SELECET) {
                    PushMsgBoxResult mResult = (PushMsgBoxResult) param.result;
                    if (mResult.bstatus.code == 0) {
                        // currentListType is used both as an index (indexToType) and as a type
                        // (typeToIndex); the two agree because both mappings send 0, 1 and 2 to
                        // themselves.
                        int index = mResult.data.currentListType;
                        mMsgType = indexToType(index);
                        refreshByStatus(mResult.data.read);
                        // setCurrentIndex is used here, while the other branch uses
                        // setCurrentIndexButNotCallListener and fills the list directly from this
                        // reply; the session tab's data comes from a separate request.
                        if (showSessionList) {
                            mHost.setCurrentIndex(typeToIndex(TYPE_SESSION));
                            showSessionList = false;
                        } else {
                            mHost.setCurrentIndexButNotCallListener(typeToIndex(mResult.data.currentListType));
                            setSearchResult(mResult, mResult.data.currentListType);
                            updateEmptyView(mResult.data.currentListType);
                        }
                        mBigStateHelper.setViewShown(BusinessStateHelper.STATE_SUCCESS);
                        mSmallStateHelper.setViewShown(BusinessStateHelper.STATE_SUCCESS);
                        return;
                    }
                    // Non-zero code: the page stays covered, showing the server description and
                    // the big retry button, which calls requestPickTab again.
                    mBigStateHelper.setViewShown(BusinessStateHelper.STATE_NET_FAIL);
                    mBigStateFailText.setText(mResult.bstatus.des);
                    return;
                }
                PushMsgBoxResult mResult = (PushMsgBoxResult) param.result;

                // The payload is the Integer stored in Extra.extra by onRefresh (0) or onLoad
                // (PAGE_REQUEST_TYPE_LOADMORE).
                switch ((Integer) param.ext) {
                    case 0:
                        // On success a refresh replaces the tab's adapters through
                        // setSearchResult. The first step writes the returned message count back
                        // into the request param's start.
                        if (mResult.bstatus.code == 0) {
                            ((PushMsgBoxParam) param.param).start = mResult.data.messages.size();
                            refreshByStatus(mResult.data.read);
                            setSearchResult(mResult, msgType);
                            mSmallStateHelper.setViewShown(BusinessStateHelper.STATE_SUCCESS);
                        } else {
                            text1.setText(mResult.bstatus.des);
                            mSmallStateHelper.setViewShown(BusinessStateHelper.STATE_FILTER_FAIL);
                        }
                        // Ends the pull-to-refresh animation whether the refresh succeeded or not.
                        list.onRefreshComplete();
                        break;
                    case PAGE_REQUEST_TYPE_LOADMORE:
                        if (mResult.bstatus.code == 0) {
                            // Load-more merges into the stored result instead of replacing it:
                            // status and hasmore are taken from the new page and its messages are
                            // appended, then the tab's adapters are told to redraw.
                            this.mResult.bstatus = mResult.bstatus;
                            this.mResult.data.hasmore = mResult.data.hasmore;
                            this.mResult.data.messages.addAll(mResult.data.messages);
                            mAdapters.getLoadMoreAdapter(msgType).hasMore(this.mResult.data.hasmore);
                            mAdapters.getAdapter(msgType).notifyDataSetChanged();
                            return;
                        } else {
                            // A failed page puts the load-more footer into its failed state; this
                            // is null-checked here but not on the success path above.
                            if (mAdapters.getLoadMoreAdapter(msgType) != null) {
                                mAdapters.getLoadMoreAdapter(msgType).setState(LoadState.FAILED);
                            }
                        }
                        break;
                }
                break;
            }
            case PUSH_MSG_DELETE: {
                // After deleting on the server, the removed PushMessage from the Extra is dropped
                // from the tab's adapter. Messages in the reply are appended to it, and an empty
                // reply list turns off load-more for the tab.
                PushMsgDeleteResult mResult = (PushMsgDeleteResult) param.result;
                if (mResult.bstatus.code == 0) {
                    QLog.d(TAG, "DELETE -> TYPE " + msgType + " CLASS " + param.ext.getClass());
                    refreshByStatus(mResult.data.read);
                    mAdapters.getAdapter(msgType).remove((PushMessage) param.ext);
                    if (CheckUtils.isEmpty(mResult.data.messages)) {
                        mAdapters.getLoadMoreAdapter(msgType).hasMore(false);
                    } else {
                        mAdapters.getAdapter(msgType).addAll(mResult.data.messages);
                    }
                } else {
                    showToast(mResult.bstatus.des);
                }
                break;
            }
            case PUSH_MSG_READ: {
                // The read reply only refreshes the tab dots; the row itself was already marked
                // read locally in onItemClick.
                BaseResult mResult = param.result;
                if (mResult.bstatus.code == 0) {
                    refreshByStatus(((ReadMsgResult) mResult).data.read);
                }
                break;
            }
            case PUSH_MSG_ONE_KEY_READ: {
                PushMsgBoxResult mResult = (PushMsgBoxResult) param.result;
                if (mResult.bstatus.code == 0) {
                    // The current tab's counter in the reply is forced to zero before
                    // refreshByStatus runs, so that tab's dot and the one-key-read button clear.
                    // For example, with the service tab shown, serviceUnread becomes 0 whatever
                    // the server sent.
                    MsgStatusResult read = mResult.data.read;
                    //针对一键已读请求做出的牺牲
                    if (mMsgType == TYPE_SERVICE) {
                        read.serviceUnread = 0;
                    } else if (mMsgType == TYPE_RECOMMEND) {
                        read.choiceCount = 0;
                    } else if (mMsgType == TYPE_SESSION) {
                        read.communityCount = 0;
                    }
                    refreshByStatus(read);
                    // readtype 2 is the read value also used by onItemClick; bindView shows the
                    // unread marker only for readtype 1.
                    for (PushMessage message : this.mResult.data.messages) {
                        message.readtype = 2;
                    }
                    mAdapters.getAdapter(msgType).notifyDataSetChanged();
                } else {
                    qShowAlertMessage(R.string.atom_uc_notice, mResult.bstatus.des);
                }
                break;
            }
        }
    }

    /**
     * Stores the result as mResult and rebuilds the tab's adapter pair around its message list.
     * The list is given the LoadMoreAdapter wrapper so that onLoad fires at the end.
     */
    private void setSearchResult(PushMsgBoxResult result, int type) {
        this.mResult = result;
        mAdapters.init(type, getApplicationContext(), result, this);
        list.setAdapter(mAdapters.getLoadMoreAdapter(type));
    }

    /**
     * 退出
     */
    @Override
    public void onBackPressed() {
        // Back leaves through qBackForResult with RESULT_OK.
        qBackForResult(Activity.RESULT_OK, null);
    }

    /**
     * Every exit reports RESULT_OK to the caller, whatever happened on the page.
     */
    @Override
    public void finish() {
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    /**
     * Dispatches the three buttons wired in initHelper.
     */
    @Override
    public void onClick(View v) {
        // Small retry reloads only the current tab, through onRefresh with a null view.
        if (v == llNetworkFailed.getBtnNetworkFailed()) {
            mSmallStateHelper.setViewShown(BusinessStateHelper.STATE_LOADING);
            onRefresh(null);
            return;
        }
        // Big retry repeats the startup request.
        if (v.getId() == R.id.atom_uc_big_btn_retry) {
            mBigStateHelper.setViewShown(BusinessStateHelper.STATE_LOADING);
            requestPickTab();
            return;
        }
        // Opens the fast-login scheme with a JSON "param" holding a loginT field. Its result comes
        // back in onActivityResult under REQUEST_CODE_FOR_LOGIN.
        if (v.getId() == R.id.atom_uc_btn_login) {
            StringBuilder builder = new StringBuilder();
            builder.append("http://login.example/fastlogin?param=");
            JSONObject object = new JSONObject();
            try {
                object.put("loginT", 4);
            } catch (JSONException e) {
                //no-op
            }
            builder.append(object.toString());
            SchemeDispatcher.sendSchemeForResult(MessageBoxTabActivity.this, builder.toString(), REQUEST_CODE_FOR_LOGIN);
        }

    }

    /**
     * Row taps: session rows open a chat room; push rows mark themselves read on the server and
     * locally, then follow the message URL.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == null) {
            return;
        }
        int index = mHost.getCurrentIndex();
        int type = indexToType(index);
        // The tab type is read from the tab host here, not from mMsgType.
        if (type == TYPE_SESSION) {

            Object object = parent.getItemAtPosition(position);

            if (object != null && object instanceof QImSessionInfo) {
                QImSessionInfo info = (QImSessionInfo) object;
                // The session's unread count is cleared locally before opening the chat room;
                // onActivityResult refreshes the list when the room closes.
                info.nr = 0;
                // Falls back to the numeric session id when the name is empty. Nickname and image
                // URL are URI-encoded because they go into the query string.
                String nickname = TextUtils.isEmpty(info.name) ? String.valueOf(info.id) : info.name;
                SchemeDispatcher.sendSchemeForResult(this, String.format("%s://im/chatRoom?sid=%d&nickname=%s&imgurl=%s", GlobalEnv.getInstance().getScheme(), info.id, Uri.encode(nickname), Uri.encode(info.img)), REQUEST_CODE_CHATROOM);
            }
            return;
        }
        // Any non-message row, such as a wrapper footer, gets its own click handling through
        // performClick instead.
        if (!(parent.getItemAtPosition(position) instanceof PushMessage)) {
            view.performClick();
            return;
        }
        PushMessage info = (PushMessage) parent.getItemAtPosition(position);
        if (info == null) {
            QLog.d(TAG, "message info error...");
            return;
        }
        //点击之后调用请求改变服务端已读信息
        PushMsgByIdParam param = new PushMsgByIdParam();
        // ADD_ONORDER is passed for the read request; the Extra carries the tab type so the reply
        // passes the stale-reply check only while this tab is shown.
        param.id = info.msgid;
        Extra ext = new Extra();
        ext.msgType = type;
        param.msgType = type;
        Request.startRequest(taskCallback, param, ext, PushMsgService.PUSH_MSG_READ, RequestFeature.CANCELABLE, RequestFeature.ADD_ONORDER);

        //自己变更本地适配器状态
        if (mAdapters != null) {
            // Local update right away, without waiting for the server: setReadState sets readtype
            // 2, which hides the unread marker in bindView.
            MsgBoxAdapter adapter = mAdapters.getAdapter(type);
            if (adapter != null) {
                adapter.setReadState(info.msgid, 2);
            }
        }

        try {
            String url = info.url;
            if (!TextUtils.isEmpty(url)) {
                // URLs starting with "http" open in a web view. Any other URL is dispatched as an
                // app scheme unless isIntentToThis shows it points back to this message screen.
                if (url.startsWith("http")) {
                    qOpenWebView(url);
                    QLog.d(TAG, "打开浏览器....");
                } else {
                    if (isIntentToThis(Uri.parse(info.url))) {//拦截回调，不再进行SchemaDispatcher调用
                        QLog.d(TAG, "拦截跳转，不再执行SchemaDispatcher....");
                        return;
                    }
                    SchemeDispatcher.sendScheme(this, info.url);
                }
            }
        } catch (Exception e) {
            QLog.d(TAG, "open message url failed: " + e);
        }
    }

    /**
     * Delete from the long-press menu on push tabs; on the session tab the menu is not installed
     * and the guard below skips the delete.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu position includes the list's header row, which is why the index into mResult's
        // messages is shifted down by one.
        final AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (getType() != TYPE_SESSION) {
            final PushMessage msg = mResult.data.messages.get(menuInfo.position - 1);//header
            switch (item.getItemId()) {
                case 0:
                    // The delete request is sent only after confirmation. The type is read again
                    // when the dialog button is pressed, not when the menu opened.
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.atom_uc_notice)
                            .setMessage(R.string.atom_uc_sure_del)
                            .setPositiveButton(R.string.atom_uc_sure, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    int type = getType();
                                    PushMsgDeleteParam param = new PushMsgDeleteParam();
                                    param.ids = msg.msgid;
                                    param.msgType = type;
                                    // count sends the tab adapter's current row count to the
                                    // server, and the Extra carries the message so the reply
                                    // handler can remove that exact item.
                                    param.count = mAdapters.getAdapter(type).getCount();
                                    Extra ext = new Extra();
                                    ext.msgType = type;
                                    ext.extra = msg;

                                    Request.startRequest(taskCallback, param, ext, PushMsgService.PUSH_MSG_DELETE, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(R.string.atom_uc_cancel, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                    break;
            }
        }
        // The parent's result is returned for every item, including the delete handled above.
        return super.onContextItemSelected(item);
    }

    /**
     * Reacts only while the session tab is shown: after login the session tab is selected again to
     * reload it, and after a chat room the list is refreshed to pick up new messages and counts.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getType() == TYPE_SESSION) {
            if (requestCode == REQUEST_CODE_FOR_LOGIN) {
                // Index 2 is the session tab (see indexToType).
                mHost.setCurrentIndex(2);
            } else if (requestCode == REQUEST_CODE_CHATROOM) {
                list.requestToRefresh();
            }
        }
    }

    /**
     * Sorts sessions newest first and shows them, ignoring the call when the list is null or the
     * user has left the session tab. The requestType decides whether a new adapter is built or the
     * existing one is notified.
     */
    private void updateSessionList(List<QImSessionInfo> sessions, final int requestType) {
        if (sessions == null || getType() != TYPE_SESSION) {
            return;
        }

        // Descending by time: times 5, 9, 7 become 9, 7, 5. Sessions with no local message got
        // time 0 and sink to the end.
        Collections.sort(sessions, new Comparator<QImSessionInfo>() {

            //根据聊天时间进行排序
            @Override
            public int compare(QImSessionInfo lhs, QImSessionInfo rhs) {
                if (lhs.time < rhs.time)
                    return 1;
                else if (lhs.time > rhs.time)
                    return -1;
                return 0;
            }
        });
        this.sessions = sessions;
        // A normal load also ends the loading state, and a refresh ends the pull animation. Both
        // install a fresh adapter over the newly sorted list.
        if (requestType == TYPE_REQUEST_NORMAL) {
            mSmallStateHelper.setViewShown(BusinessStateHelper.STATE_SUCCESS);
            sessionAdapter = new QImChatSessionAdapter(this, this.sessions);
            list.setAdapter(sessionAdapter);
        } else if (requestType == TYPE_REQUEST_FRESH) {
            list.onRefreshComplete();
            sessionAdapter = new QImChatSessionAdapter(this, this.sessions);
            list.setAdapter(sessionAdapter);
        } else {
            // Used by the broadcast receiver, which passes 0 after editing sessions in place; it
            // assumes sessionAdapter was already built.
            sessionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Posts a form-encoded body c=<JSON of the cookies>&t=im_user_ses&uId=<user id> to SERVER_URL
     * through ChiefGuard. The reply arrives in onMsgResult or onMsgError.
     */
    private void sendChatSessionRequest(final int requestType) {

        // Values are appended as they are, without URL encoding.
        StringBuilder builder = new StringBuilder();
        builder.append("c=");
        builder.append(JSON.toJSONString(new QImCommon()));
        builder.append("&");
        builder.append("t=im_user_ses");
        builder.append("&");
        builder.append("uId=");
        builder.append(UCUtils.getInstance().getUserid());

        // An empty byte array is the fallback body if the UTF-8 conversion throws.
        byte[] params = new byte[0];
        try {
            params = builder.toString().getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        CrossConductor conductor = new CrossConductor(this);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("connection", "keep-alive");
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        // requestType is the fourth param; onMsgResult reads it back as the last element when
        // getParams has length 4.
        conductor.setParams(SERVER_URL, params, headers, requestType);
        ChiefGuard.getInstance().addTask(this, conductor);
    }

    @Override
    public void onMsgStart(AbsConductor absConductor, boolean b) {

    }

    @Override
    public void onMsgRequest(AbsConductor absConductor, boolean b) {

    }

    /**
     * Parses the session-list reply. The per-session database lookups run here, and only the list
     * update is posted to mHandler. Empty bytes, an unparsed result, a missing data block, a
     * non-zero code or a null list all leave the screen unchanged.
     */
    @Override
    public void onMsgResult(AbsConductor conductor, boolean needCache) {
        final byte[] bytes = (byte[]) conductor.getResult();

        if (bytes == null || bytes.length == 0) {
            return;
        }

        // Defaults to 0 (notify only) when the conductor does not return the four params set in
        // sendChatSessionRequest.
        Integer requestType = 0;
        Object[] params = conductor.getParams();
        if (params.length == 4) {
            requestType = (Integer) params[params.length - 1];
        }
        try {
            QLog.d("sessionList = " + new String(bytes, "utf-8"));
        } catch (UnsupportedEncodingException e) {

        }
        // fastjson parses directly from the UTF-8 bytes into QImSessionListResult.
        QImSessionListResult result = JSON.parseObject(bytes, QImSessionListResult.class);

        if (result == null || result.data == null) {
            return;
        }

        if (result.bstatus.code == 0) {//success
            final List<QImSessionInfo> sessions = result.data.sesList;
            if (sessions == null) {
                return;
            }

            // Fills content, time and unread counts from the local store before sorting, since the
            // sort key is the local latest-message time.
            obtainLatestMessagePeerSession(sessions);
            final int finalRequestType = requestType;
            // List and adapter changes go through mHandler rather than running in this callback.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateSessionList(sessions, finalRequestType);
                }
            });
        }
    }

    /**
     * Any session request failure shows the small failed state, whose retry button calls onRefresh
     * and so resends the session request.
     */
    @Override
    public void onMsgError(AbsConductor conductor, boolean isFinal) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSmallStateHelper.setViewShown(BusinessStateHelper.STATE_NET_FAIL);
            }
        });
    }

    @Override
    public void onMsgProgress(AbsConductor conductor, boolean isFinal) {

    }

    @Override
    public void onMsgCancel(AbsConductor conductor, boolean isFinal) {

    }

    @Override
    public void onMsgCacheHit(AbsConductor absConductor, boolean b) {

    }

    @Override
    public void onMsgEnd(AbsConductor absConductor, boolean b) {

    }

    /**
     * Merges local chat history into each server session: the local unread count is added to the
     * server's nr, and content and time come from the newest stored message, or null and 0 if none
     * is stored.
     */
    private void obtainLatestMessagePeerSession(List<QImSessionInfo> sessions) {
        if (ArrayUtils.isEmpty(sessions)) {
            return;
        }
        for (QImSessionInfo info : sessions) {
            QImMessage message = QImDBManager.getLatestMessageBySid(getApplication(), info.id);
            int unreadCount = QImDBManager.getUnreadMessageCount(getApplication(), info.id);
            info.nr += unreadCount;
            info.content = message != null ? message.message : null;
            info.time = message != null ? message.send_time : 0;
        }
    }

    /**
     * Pull-to-refresh and retry entry point, also called directly with null. The session tab
     * reloads through the conductor; other tabs reload from offset 0.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        int index = getType();
        if (index == TYPE_SESSION) {
            sendChatSessionRequest(TYPE_REQUEST_FRESH);
        } else {
            // Extra.extra 0 marks a refresh so onMsgSearchComplete replaces the list.
            // ADD_CANCELSAMET is passed with this request.
            Extra ext = new Extra();
            ext.extra = 0;
            ext.msgType = index;
            PushMsgBoxParam param = new PushMsgBoxParam();
            param.start = 0;
            param.msgType = index;
            Request.startRequest(taskCallback, param, ext, PushMsgService.PUSH_MSG_BOX, RequestFeature.ADD_CANCELSAMET);

        }
    }

    /**
     * Load-more from the LoadMoreAdapter footer: the next page starts at the tab's current row
     * count, so with 20 rows shown start is 20. Extra.extra marks the reply for appending.
     */
    @Override
    public void onLoad(AdapterView<?> adapterView) {
        BaseAdapter adapter;
        int index = mHost.getCurrentIndex();
        adapter = mAdapters.getAdapter(indexToType(index));
        if (adapter != null) {
            Extra ext = new Extra();
            ext.extra = PAGE_REQUEST_TYPE_LOADMORE;
            ext.msgType = indexToType(index);
            PushMsgBoxParam param = new PushMsgBoxParam();
            param.msgType = indexToType(index);
            param.start = adapter.getCount();
            Request.startRequest(taskCallback, param, ext, PushMsgService.PUSH_MSG_BOX);
        } else {
            showToast("未知错误!请稍后重试!");
        }
    }

    @Override
    public void onItemSelected(View reference, int index) {
        // The button stays hidden until a reply's counters reach refreshByStatus, which shows it
        // only for the tab now current.
        mOneKeyRead.setVisibility(View.INVISIBLE);
        int type = indexToType(mHost.getCurrentIndex());
        // Updating mMsgType first makes any in-flight reply for the previous tab fail the
        // stale-reply check.
        mMsgType = type;
        updateEmptyView(type);
        if (type == TYPE_SESSION) {
            // The long-press delete menu is removed on the session tab, which has no delete
            // request.
            list.getRefreshableView().setOnCreateContextMenuListener(null);
            // Sessions need a logged-in user; otherwise the login view is shown and its button
            // starts the login flow.
            if (UCUtils.getInstance().userValidate()) {
                sendChatSessionRequest(TYPE_REQUEST_NORMAL);
                mSmallStateHelper.setViewShown(BusinessStateHelper.STATE_LOADING);
            } else {
                mSmallStateHelper.setViewShown(BusinessStateHelper.STATE_LOGIN_ERROR);
            }
            return;
        } else {
            // Reinstalls the delete menu removed while the session tab was shown.
            list.getRefreshableView().setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    menu.setHeaderTitle(R.string.atom_uc_operation);
                    menu.add(0, 0, 0, R.string.atom_uc_delete);
                }
            });
        }
        LoadMoreAdapter adapter = mAdapters.getLoadMoreAdapter(type);
        // Clears the list while loading when the tab already has rows, so stale rows are not
        // shown; the refresh reply sets the adapter again.
        if (adapter != null && adapter.getCount() != 0) {
            list.setAdapter(null);
        }
        // Every push-tab switch reloads from offset 0 rather than reusing cached adapters.
        mSmallStateHelper.setViewShown(BusinessStateHelper.STATE_LOADING);
        onRefresh(null);
    }

    /**
     * Picks the empty-list title and detail strings for a tab type; other types leave the texts
     * unchanged.
     */
    public void updateEmptyView(int type) {
        if (type == TYPE_SERVICE) {
            dealEmptyView(R.string.atom_uc_s_push_notice_service, R.string.atom_uc_s_push_notice_service_detail);
        } else if (type == TYPE_RECOMMEND) {
            dealEmptyView(R.string.atom_uc_s_push_notice_recommend, R.string.atom_uc_s_push_notice_recommend_detail);
        } else if (type == TYPE_SESSION) {
            dealEmptyView(R.string.atom_uc_s_push_notice_community, R.string.atom_uc_s_push_notice_community_detail);
        }
    }

    /**
     * Does nothing until initList has created mEmptyView.
     */
    public void dealEmptyView(int resId1, int resId2) {
        if (mEmptyView == null) {
            return;
        }
        mEmptyView.title.setText(resId1);
        mEmptyView.detail.setText(resId2);
    }

    /**
     * Loads the string resource and returns it passed through TextUtil.toBold with null for the
     * other two arguments.
     */
    public CharSequence getBoldText(int id) {
        return TextUtil.toBold(null, getString(id), null);
    }

    /**
     * True only for app-scheme URIs whose authority is "home" and whose module parameter is
     * "message", compared without case. The caller then skips dispatching, so a message cannot
     * reopen the screen already showing it.
     */
    boolean isIntentToThis(Uri uri) {
        String scheme = uri.getScheme();
        if (!GlobalEnv.getInstance().getScheme().equals(scheme)) {
            return false;
        }

        String host = uri.getEncodedAuthority();
        HashMap<String, String> params = IntentUtils.splitParams(uri);

        return "home".equalsIgnoreCase(host) && "message".equalsIgnoreCase(params.get("module"));
    }


    /**
     * Linear search for the session whose id equals the message's sender (frm); a null message or
     * no match returns null. The caller checks first that sessions is not empty.
     */
    private QImSessionInfo obtainExistSession(Message message) {
        if (message == null) {
            return null;
        }
        for (QImSessionInfo session : sessions) {
            if (session.id == message.frm) {
                return session;
            }
        }
        return null;
    }

    /**
     * 根据不同的返回接口状态刷新页面
     * @param data
     */
    public void refreshByStatus(MsgStatusResult data) {
        // Applies the three unread counters to the tab dots. For each counter, the one-key-read
        // button is shown or hidden only when that counter's tab is current. For example,
        // serviceUnread 3 with the service tab shown puts a dot on tab 0 and shows the button.
        if (data == null) {
            QLog.d(TAG, "the msg status is null , can't refresh msg status...");
            return;
        }

        QLog.d(TAG, "服务类 " + data.serviceUnread);
        // Counters map to tabs as serviceUnread to service, choiceCount to recommend and
        // communityCount to session.
        if (data.serviceUnread > 0) {
            mHost.setShowRed(typeToIndex(TYPE_SERVICE));
            if (mMsgType == TYPE_SERVICE) {
                mOneKeyRead.setVisibility(View.VISIBLE);
            }
        } else {
            mHost.setUnshowRed(typeToIndex(TYPE_SERVICE));
            if (mMsgType == TYPE_SERVICE) {
                mOneKeyRead.setVisibility(View.INVISIBLE);
            }
        }
        QLog.d(TAG, "运营类 " + data.choiceCount);
        if (data.choiceCount > 0) {
            mHost.setShowRed(typeToIndex(TYPE_RECOMMEND));
            if (mMsgType == TYPE_RECOMMEND) {
                mOneKeyRead.setVisibility(View.VISIBLE);
            }
        } else {
            mHost.setUnshowRed(typeToIndex(TYPE_RECOMMEND));
            if (mMsgType == TYPE_RECOMMEND) {
                mOneKeyRead.setVisibility(View.INVISIBLE);
            }
        }
        QLog.d(TAG, "社区类 " + data.communityCount);
        if (data.communityCount > 0) {
            mHost.setShowRed(typeToIndex(TYPE_SESSION));
            if (mMsgType == TYPE_SESSION) {
                mOneKeyRead.setVisibility(View.VISIBLE);
            }
        } else {
            mHost.setUnshowRed(typeToIndex(TYPE_SESSION));
            if (mMsgType == TYPE_SESSION) {
                mOneKeyRead.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Reads the type from the tab host's current index, which can differ from mMsgType before the
     * first tab is selected.
     */
    public int getType() {
        int index = mHost.getCurrentIndex();
        return indexToType(index);
    }


    /**
     * Tab index to type; the mapping is the identity for 0 to 2, and any other index gives -1.
     */
    public int indexToType(int index) {
        if (index == 0) {
            return TYPE_SERVICE;
        }
        if (index == 1) {
            return TYPE_RECOMMEND;
        }
        if (index == 2) {
            return TYPE_SESSION;
        }
        return -1;
    }

    /**
     * Inverse of indexToType; the startup marker and any other type give -1.
     */
    public int typeToIndex(int type) {
        if (type == TYPE_SERVICE) {
            return 0;
        }
        if (type == TYPE_RECOMMEND) {
            return 1;
        }
        if (type == TYPE_SESSION) {
            return 2;
        }
        return -1;
    }

    /**
     * Starts the page with an optional bundle; a bundle with "sessionList" true opens the session
     * tab on load.
     */
    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MessageBoxTabActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    public static void startActivity(Context context) {
        startActivity(context, null);
    }

    /**
     * Starts the page for a result without extras, so it opens on the server-chosen tab; finish
     * reports RESULT_OK.
     */
    public static void startActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MessageBoxTabActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Handles local ACTION_MESSAGE broadcasts; only MESSAGE_RECV_NEW_MSG is acted on, and only
     * while the session tab shows a non-empty session list.
     */
    private class MessageBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing EXTRA_WHAT reads as 0 and falls to the default branch.
            int what = intent.getIntExtra(EXTRA_WHAT, 0);

            switch (what) {
                case MESSAGE_RECV_NEW_MSG:
                    //处理接收到的消息
                    Message msg = JSON.parseObject(intent.getStringExtra(EXTRA_OBJ), Message.class);

                    //更新会话列表中最新一条的会话消息
                    if (getType() == TYPE_SESSION && !ArrayUtils.isEmpty(sessions)) {

                        // A message from a known sender updates that session in place and sets its
                        // nr to 1, marking it unread. Re-sorting with requestType 0 moves it up by
                        // its new time and notifies the adapter.
                        QImSessionInfo info = obtainExistSession(msg);
                        if (info != null) {//用实时消息更新已经存在的聊天会话，并且标记有未读消息
                            info.content = msg.ctnt;
                            info.time = msg.tm;
                            info.nr = 1;
                            updateSessionList(sessions, 0);
                        }else{//需要刷新list
                            // A sender not in the list triggers a list refresh so that the new
                            // session can be fetched.
                            list.requestToRefresh();
                        }
                    }
                    break;
                default:
                    break;

            }


        }

    }

    /**
     * Snapshot of the three user cookies taken at construction; serialized with fastjson into the
     * "c" field of the session-list request.
     */
    public static class QImCommon implements Serializable {
        private static final long serialVersionUID = 3680843324440202422L;

        public String qcookie;
        public String vcookie;
        public String tcookie;

        public QImCommon() {
            qcookie = UCUtils.getInstance().getQcookie();
            vcookie = UCUtils.getInstance().getVcookie();
            tcookie = UCUtils.getInstance().getTcookie();
        }

    }

    /**
     * List adapter for push messages: one row per PushMessage with title, time, content, unread
     * marker and a divider that differs for the last row.
     */
    static class MsgBoxAdapter extends QSimpleAdapter<PushMessage> {

        public MsgBoxAdapter(Context ctx, List<PushMessage> messages) {
            super(ctx, messages);
        }

        /**
         * Finds the row by building a probe with only msgid set and passing it to indexOf, so the
         * match depends on how PushMessage defines equals. It then sets the read state and
         * redraws.
         */
        public synchronized void setReadState(String msgId, int readState) {
            PushMessage temp = new PushMessage();
            temp.msgid = msgId;
            int index = mObjects.indexOf(temp);
            temp = mObjects.get(index);
            temp.readtype = readState;
            notifyDataSetChanged();
        }

        /**
         * setIdToTag stores each child view on the row so bindView can fetch them with
         * getViewFromTag.
         */
        @Override
        protected View newView(Context context, ViewGroup parent) {
            View view = inflate(R.layout.atom_uc_item_push_message, parent);
            setIdToTag(view, R.id.atom_pub_tx_time);
            setIdToTag(view, R.id.atom_pub_tx_title);
            setIdToTag(view, R.id.atom_pub_tx_content);
            setIdToTag(view, R.id.atom_pub_iv_unread);
            setIdToTag(view, R.id.atom_pub_line_common);
            setIdToTag(view, R.id.atom_pub_line_last);
            return view;
        }

        /**
         * Fills a row from its message; empty texts are hidden through setOrHide, and the unread
         * marker shows only when readtype is 1.
         */
        @Override
        protected void bindView(View view, Context context, PushMessage object, int position) {
            TextView title = (TextView) getViewFromTag(view, R.id.atom_pub_tx_title);
            TextView time = (TextView) getViewFromTag(view, R.id.atom_pub_tx_time);
            TextView content = (TextView) getViewFromTag(view, R.id.atom_pub_tx_content);
            View unread = getViewFromTag(view, R.id.atom_pub_iv_unread);
            View line_common = getViewFromTag(view, R.id.atom_pub_line_common);
            View line_last = getViewFromTag(view, R.id.atom_pub_line_last);
            ViewUtils.setOrHide(title, object.title);
            ViewUtils.setOrHide(time, object.time);
            ViewUtils.setOrHide(unread, object.readtype == 1);
            ViewUtils.setOrHide(content, object.content);
            // The last row gets the end divider and the others the common one: with 3 rows,
            // positions 0 and 1 show line_common and position 2 shows line_last.
            ViewUtils.setOrGone(line_common, position != getCount() - 1);
            ViewUtils.setOrGone(line_last, position == getCount() - 1);
        }
    }

    /**
     * Holds one MsgBoxAdapter and its LoadMoreAdapter wrapper per tab type. Fields stay null until
     * init runs for that type, and unknown types return null from both getters.
     */
    public static class TabsInfo {
        private MsgBoxAdapter allAdapter;
        private MsgBoxAdapter recommedAdapter;
        private MsgBoxAdapter communityAdatper;
        private LoadMoreAdapter allHasMoreAdapter;
        private LoadMoreAdapter recommedHasMoreAdapter;
        private LoadMoreAdapter communityHasMoreAdapter;

        /**
         * Replaces the type's adapter pair with a new pair over the result's message list. The
         * wrapper's hasMore and load-more listener are set from the reply; a type outside the
         * three tabs changes nothing.
         */
        public void init(int type, Context context, PushMsgBoxResult result, OnLoadMoreListener listener) {
            if (type == TYPE_SERVICE) {
                allAdapter = new MsgBoxAdapter(context, result.data.messages);
                allHasMoreAdapter = new LoadMoreAdapter(context, allAdapter, 0);
                allHasMoreAdapter.hasMore(result.data.hasmore);
                allHasMoreAdapter.setOnLoadMoreListener(listener);
            } else if (type == TYPE_RECOMMEND) {
                recommedAdapter = new MsgBoxAdapter(context, result.data.messages);
                recommedHasMoreAdapter = new LoadMoreAdapter(context, recommedAdapter, 0);
                recommedHasMoreAdapter.hasMore(result.data.hasmore);
                recommedHasMoreAdapter.setOnLoadMoreListener(listener);
            } else if (type == TYPE_SESSION) {
                communityAdatper = new MsgBoxAdapter(context, result.data.messages);
                communityHasMoreAdapter = new LoadMoreAdapter(context, communityAdatper, 0);
                communityHasMoreAdapter.hasMore(result.data.hasmore);
                communityHasMoreAdapter.setOnLoadMoreListener(listener);
            }

        }

        /**
         * The inner adapter, used to count, remove, add or notify rows for a tab.
         */
        public MsgBoxAdapter getAdapter(int type) {
            if (type == TYPE_SERVICE) {
                return allAdapter;
            } else if (type == TYPE_RECOMMEND) {
                return recommedAdapter;
            } else if (type == TYPE_SESSION) {
                return communityAdatper;
            }
            return null;
        }

        /**
         * The wrapper given to the list, used for hasMore and the failed load state.
         */
        public LoadMoreAdapter getLoadMoreAdapter(int type) {
            if (type == TYPE_SERVICE) {
                return allHasMoreAdapter;
            } else if (type == TYPE_RECOMMEND) {
                return recommedHasMoreAdapter;
            } else if (type == TYPE_SESSION) {
                return communityHasMoreAdapter;
            }
            return null;
        }
    }

    /**
     * Tag attached to each push request and returned on its NetworkParam. msgType is the tab
     * current when the request was sent, used to drop stale replies.
     */
    static class Extra implements Serializable {
        private static final long serialVersionUID = 1L;
        public int msgType;
        /**
         * Payload handed back as param.ext: 0 for refresh, PAGE_REQUEST_TYPE_LOADMORE for
         * load-more, the deleted PushMessage for delete, and null for the startup, read and
         * one-key-read requests.
         */
        public Serializable extra;
    }
}
