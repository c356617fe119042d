package com.lantalio.ochatsdk.activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.SensorEventListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.cloud.SpeechRecognizer;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.imsdk.R;
import com.lantalio.imsdk.core.common.QunarIMApp;
import com.lantalio.imsdk.core.util.LogUtil;
import com.lantalio.imsdk.push.QimNotificationManager;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.ochatsdk.adapter.OnLoadMoreListener;
import com.lantalio.ochatsdk.adapter.QImChatMessageAdapter;
import com.lantalio.ochatsdk.custom.controller.ChatRoomController;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.ochatsdk.model.Label;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.model.QImShareMsg;
import com.lantalio.ochatsdk.model.param.QImUploadPicParam;
import com.lantalio.ochatsdk.model.result.QImInitRobotResult;
import com.lantalio.ochatsdk.net.GenericNetworkTaskCallback;
import com.lantalio.ochatsdk.net.OneKeyCremationOchat;
import com.lantalio.ochatsdk.net.RemoteSvcProxy;
import com.lantalio.ochatsdk.net.TaskCallbackAdapter;
import com.lantalio.ochatsdk.net.UploadUtils;
import com.lantalio.ochatsdk.util.ClickActionUtils;
import com.lantalio.ochatsdk.util.IMBusinessUtils;
import com.lantalio.ochatsdk.util.LocalMessageCallback;
import com.lantalio.ochatsdk.util.LocalMessageExecutor;
import com.lantalio.ochatsdk.util.QAVLogHelper;
import com.lantalio.ochatsdk.util.QImBaseFlipActivity;
import com.lantalio.ochatsdk.util.TimeIndicator;
import com.lantalio.ochatsdk.util.image.QImBitmapHelper;
import com.lantalio.ochatsdk.util.json.JsonProcessorBasedFastJson;
import com.lantalio.ochatsdk.view.EditAtText;
import com.lantalio.ochatsdk.view.HorizontalLabelView;
import com.lantalio.ochatsdk.view.LoadMoreListView;
import com.lantalio.ochatsdk.view.RecordButton;
import com.lantalio.ochatsdk.view.ShortProcessPopView;
import com.lantalio.ochatsdk.view.window.WebViewWindow;
import com.lantalio.ochatsdk.voice.sv.manager.PermissionsManager;
import com.lantalio.ochatsdk.voice.sv.manager.ifytek.IflytekManager;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.DateTimeUtils;
import com.lantalio.tools.ImmersiveStatusBarUtils;
import com.lantalio.tools.log.QLog;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QImChatRoomActivity extends QImBaseFlipActivity
        implements SensorEventListener, View.OnClickListener,
        View.OnLongClickListener,
        LocalMessageCallback,
        RecordButton.RecordListener{

    /**
     * Static, so the current chat target is shared by every instance and read by the send paths.
     */
    public static String sid;//发送对象的ID
    private LinearLayout msgTagContainer;//tag的Container
    private HorizontalLabelView mHorizontalLabelView;//标签栏
    private ChatRoomController chatRoomController;
    private ChatRoomController chatRoomControllerTemp;
    private QImChatMessageAdapter chatMessageAdapter;
    private LocalMessageExecutor localMessageExecutor;

    private boolean needRefreshContent;
    private LoadMoreListView msgListView;
    private EditAtText msgInputView;
    private Button msgSendBtn;

    private List<Label> tags;
    private RemoteSvcProxy remoteSvcProxy;
    private TaskCallbackAdapter imageCallbackAdapter;
    private LinearLayout llGuessArea ;

    private static boolean isKeyBoardShow;//软件盘是否展开
    /**
     * Converted to pixels once, when the class loads.
     */
    private static final int HTIGHT_EDITI_LINEAR = QImBitmapHelper.dip2px(51.0F);//底部输入栏的高度

    private int mListViewHeight;//listview的高度，软键盘展开
    private int mListViewTotalHeight;//listview的总高度，软键盘收起
    private PermissionsManager permissionsManager;//权限的管理类
    //语音 识别
    private SpeechRecognizer speechRecognizer;//语音识别对象，科大讯飞自身所提供的

    private String initRobotUrl;//初始化机器人的请求url
    /**
     * Static, so one cached pool is shared by every instance of this screen.
     */
    private static ExecutorService mExecutor = Executors.newCachedThreadPool();
    private boolean mHasFocus;//界面的焦点状态
    private MyHandler myHandler;

    /**
     * -1 means no start time has been recorded; only saveOrderLog sets it.
     */
    private long orderStartTime = -1;
    private String mOrderNo; // 订单号
    private boolean hasConfirm;

    private boolean isExistNavigationBar;//是否存在“虚拟按键”
    // 底部虚拟按键栏的高度
    private int navigationBarHeight;
    private boolean isHasImageRefreshDone;

    private boolean isExpressionShow;
    private boolean isFunctionShow;
    private View mOrderFloatContener;
    private ShortProcessPopView mPopView;
    private WebViewWindow mWebViewWindow;
    protected boolean isWindow;
    private int windowModelMarginTop;

    private void restoreDefaultStaste() {
        isExpressionShow = false;
        isFunctionShow = false;
        closeVoice();
        changeExpressionBtnStat();
        changeFunctionListStat();
        // The list is restored to full height only if the keyboard is hidden and a keyboard-open
        // height has been recorded (non-zero).
        if (!isKeyBoardShow && mListViewHeight != 0) {
            msgInputView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setMsgListViewHeight(getListViewTotalHeight());
                }
            }, 80);
        }
    }

    /**
     * 获取订单号码
     */
    private void saveOrderLog() {
        try {
            // Any failure here, such as a null URL, bad encoding or chatData that is not a JSON
            // object, is caught and leaves mOrderNo unchanged.
            String decode = URLDecoder.decode(initRobotUrl, "UTF-8");
            Uri uri = Uri.parse(decode);
            String str = uri.getQueryParameter("chatData");
            if (!TextUtils.isEmpty(str)) {
                JSONObject json = JSONObject.parseObject(str);
                String orderNo = json.getString("orderNo");
                mOrderNo = orderNo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        orderStartTime = SystemClock.currentThreadTimeMillis();

    }




    /**
     * 页面监听器
     */
    private void initListener() {
        msgListView.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoad(AdapterView<?> paramAnonymousAdapterView) {
                // History the adapter already holds is revealed first; the local store is queried
                // only when none is left.
                if (chatMessageAdapter.hasHistoryMessages()) {
                    msgListView.loadMore(true);
                    chatMessageAdapter.showHistoryMessages(getContext().getResources()
                            .getString(R.string.pub_imsdk_history_msg_divide));
                    msgListView.onLoadComplete();
                }else{
                    QImMessage tempMsg = null;
                    // With an empty list tempMsg stays null and nothing is fetched.
                    if(!ArrayUtils.isEmpty(chatMessageAdapter.getMessages())){
                        tempMsg = (QImMessage) chatMessageAdapter.getMessages().get(0);
                    }
                    if(tempMsg != null){
                        // Pages backwards from the oldest loaded message: if its msgId is 25, end
                        // is 24 and start is 15, a page of 10; if msgId is 5, end is 4 and start
                        // is 1.
                        long end = tempMsg.msgId - 1;
                        // An oldest msgId of 1 means nothing older exists, so the list is told
                        // there is no history.
                        if(end == 0){
                            msgListView.onLoadNoHistory();
                            return;
                        }
                        // 每次最多加载10条历史消息
                        long start = Math.max(end - 10 + 1, 1);
                        // start is never below 1, so a msgId of 0 or less (end below 1) fetches
                        // nothing.
                        if(end >= start) {
                            localMessageExecutor.fetchOnLoadMessage(sid, start, end);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                msgListView.getLastVisiblePosition();
                int targetOrderPosition = chatMessageAdapter.getTargetOrderPosition();
                if (chatMessageAdapter.isShowFloatOrder() && targetOrderPosition > 0) {
                    // The float is shown once the order item, offset by the header count, has
                    // scrolled above the first visible row, and hidden otherwise.
                    if (msgListView.getHeaderViewsCount() + targetOrderPosition < firstVisibleItem) {
                        LogUtil.i("hql","展示浮层！！！");
                        // Bounds check, since the target position can be past the adapter's
                        // current count.
                        if (targetOrderPosition < chatMessageAdapter.getCount()){
                            QImMessage qImMessage = (QImMessage) chatMessageAdapter.getItem(targetOrderPosition);
                            // The isShown check keeps each scroll event from restarting the 400 ms
                            // fade-in.
                            if (qImMessage != null && !mOrderFloatContener.isShown()) {
                                setFloatHeaderData(qImMessage);
                                mOrderFloatContener.setVisibility(View.VISIBLE);
                                AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                                alphaAnimation.setDuration(400);
                                mOrderFloatContener.startAnimation(alphaAnimation);
                                QLog.d("onScroll","show order float!");
                            }
                        }
                    }else{
                        LogUtil.i("hql","隐藏浮层");
                        mOrderFloatContener.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrollChanged() {
                if (chatMessageAdapter.hasHistoryMessages()) {
                    chatMessageAdapter.showHistoryMessages(getContext().getResources()
                            .getString(R.string.pub_imsdk_history_msg_divide));
                    msgListView.onLoadComplete();
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView paramAnonymousAbsListView, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Image refreshes are applied only when scrolling stops, so rows are not
                    // rebuilt mid-fling; the flag is cleared so one refresh is applied once.
                    if (isHasImageRefreshDone) {
                        chatMessageAdapter.notifyDataSetChanged();
                        isHasImageRefreshDone = false;
                    }
                }
            }


        });
        mHorizontalLabelView.setListener(new HorizontalLabelView.OnLabelListener() {

            @Override
            public void OnLabelClick(Label label) {
                if (label != null) {
                    ClickActionUtils.dealAction(getContext(), label.clickAct, 2);
                    QAVLogHelper.logTagClick(label.text);
                }
            }

        });
    }

    /**
     * 实测ListView高度（软键盘与标签都隐藏）
     */
    private int getListViewTotalHeight() {
        View rootView = msgSendBtn.getRootView();
        int rootViewHeight = rootView.getHeight();
        int titleBarHeight = getTitleBar().getHeight();
        int resourceId = getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        // 状态栏高度
        int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        // 内容高度减去底部输入栏
        return getContentHeight() - HTIGHT_EDITI_LINEAR;
    }

    /**
     * Height left for content below the title bar. Example: root 1920, title 144, status 72, no
     * navigation bar, not in window mode, gives 1704. Before layout the root height is 0 and the
     * result is negative.
     */
    private int getContentHeight() {
        View rootView = msgSendBtn.getRootView();
        int rootViewHeight = rootView.getHeight();
        int titleBarHeight = getTitleBar().getHeight();
        int resourceId = getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        // 状态栏高度
        int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        // 根视图高度减去状态栏、标题栏、虚拟按键栏和窗口模式的上边距
        return rootViewHeight - titleBarHeight - statusBarHeight - (isExistNavigationBar ? navigationBarHeight : 0) - (isWindow ?windowModelMarginTop : 0);
    }

    private void fitBangScreen() {
        ImmersiveStatusBarUtils.adaptShowKeyboard(this);
        // The status bar text color can be changed only from API 23, so older versions get a black
        // background instead of white.
        if (Build.VERSION.SDK_INT >= 23) {
            ImmersiveStatusBarUtils.setStatusBarBgColorAndOffset(this, Color.WHITE);
            ImmersiveStatusBarUtils.setStatusBarTextColor(this, false);
        } else {
            ImmersiveStatusBarUtils.setStatusBarBgColorAndOffset(this, Color.BLACK);
        }

    }

    /**
     * 初始化语音识别、合成的操作
     */
    private void initVoice() {
        //语音权限
        permissionsManager = new PermissionsManager(this);
        speechRecognizer = new IflytekManager().initParameter(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        this.mHasFocus = hasFocus;
        // The navigation bar is measured each time the window gains focus.
        if (hasFocus) {
            calculateNavBar();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 获取可见区域，交给handler判断是否有虚拟按键及其高度
     */
    private void calculateNavBar() {
        // Views are not set up yet, so there is nothing to measure.
        if (msgListView == null) {
            return;
        }
        // The visible frame is read on the shared pool and handed to myHandler as message 1000,
        // which decides the navigation bar state.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Rect frame = new Rect();
                msgListView.getWindowVisibleDisplayFrame(frame);
                Message message = Message.obtain();
                message.obj = frame;
                message.what = 1000;
                myHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Cancelling the short-process window does not end the back handling; the checks below
        // still run.
        if (isSpWindowShowing()) {
            mPopView.clickedCancelBtn();
            setShortProcessWindowClosed();
        }
        // An open H5 window takes priority: back closes it and stays on this screen.
        if (isH5WindowShow()) {
            mWebViewWindow.sendCancelAct();
            closeH5Window();
        } else if (isWindow) {
            finish();
            overridePendingTransition(0,
                    QimNotificationManager.getInstance(QunarIMApp.getContext()).slideOutBottom());
        } else {
            // The first back press with a network runs the async check instead of leaving; without
            // a network it marks confirmed and leaves directly.
            if (hasConfirm) {
                Bundle b = new Bundle();
                if (chatMessageAdapter != null && needRefreshContent) {
                    if (chatMessageAdapter.getCount() > 0) {
                        QImMessage qImMessage = (QImMessage) chatMessageAdapter
                                .getItem(chatMessageAdapter.getCount() - 1);
                        String lastMessage = IMBusinessUtils.getMessageContent(qImMessage);
                        b.putString("content", lastMessage);
                    }
                }
                // A controller, when present, owns the exit; otherwise default back runs and, if
                // no activity remains on the stack, home is opened.
                if (chatRoomController != null) {
                    chatRoomController.onExitChatRoom(getContext());
                } else {
                    super.onBackPressed();
                    try {
                        if (QApplication.getStackCount() < 1) {
                            ImEnv.getInstance().backToHome(getContext());
                        }
                    } catch (Exception e) {
                        QLog.e(e);
                    }
                }
            } else {
                if (isNetConnected()) {
                    loadCSCheckAsync();
                } else {
                    hasConfirm = true;
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * Returns false when there is no active network or the lookup throws.
     */
    private boolean isNetConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager) QApplication.getContext().getSystemService(Context
                    .CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null) {
                return activeNetwork.isAvailable();
            }
        } catch (Exception e) {
            QLog.e("CONNECTIVITY_SERVICE ERROR");
        }
        return false;
    }

    /**
     * The given messages are changed in place: sender, target, relay flag, new send id and time.
     */
    private void sendTransmittedMessages(ArrayList<QImMessage> msgs) {
        if (ArrayUtils.isEmpty(msgs)) {
            return;
        }

        // The toast is shown once, before sending, and only for a non-empty list.
        showToast("已转发");
        long lastSendTime;
        QImMessage previous, cMessage;
        for (QImMessage qImMessage : msgs) {
            cMessage = qImMessage;
            cMessage.from = IMBusinessUtils.getImUid();
            cMessage.to = sid;// 对方id
            cMessage.isRelay = true;
            cMessage.did = genSendId();// 发送id
            cMessage.send_time = DateTimeUtils.getCurrentDateTime().getTimeInMillis();
            // The previous message is read before this one is added, so each forwarded message is
            // timed against the one sent just before it.
            previous = chatMessageAdapter.getLastestMessage();
            // With no previous message 0 is passed as the last send time.
            lastSendTime = previous == null ? 0 : previous.send_time;
            cMessage.showTime = TimeIndicator.canShow(lastSendTime, cMessage.send_time) ? 1 : 0;
            // 通知发送线程，有消息需要发送
            OneKeyCremationOchat.getInstance().sendMessage(cMessage, 1);

            //消息体加入消息列表
            chatMessageAdapter.addMessage(cMessage);
            chatMessageAdapter.notifyDataSetChanged();
            msgListView.setSelection(msgListView.getCount() - 1);
        }
    }

    /**
     * A null list does nothing; share types other than 1, 2 and 5 are skipped and their message is
     * dropped.
     */
    private void sendShares(ArrayList<QImShareMsg> shareList) {
        if (shareList != null) {
            for (QImShareMsg qImShareMsg : shareList) {
                QImMessage cMessage = new QImMessage();
                switch (qImShareMsg.tp) {
                    case 1:
                        cMessage.from = IMBusinessUtils.getImUid();
                        cMessage.to = sid;
                        cMessage.did = genSendId();
                        cMessage.type = 1;
                        cMessage.message = qImShareMsg.content;
                        cMessage.status = 1;
                        cMessage.send_time = DateTimeUtils.getCurrentDateTime().getTimeInMillis();
                        QImMessage previous = chatMessageAdapter.getLastestMessage();
                        long lastSendTime = previous == null ? 0 : previous.send_time;
                        cMessage.showTime = TimeIndicator.canShow(lastSendTime, cMessage.send_time) ? 1 : 0;
                        OneKeyCremationOchat.getInstance().sendMessage(cMessage, 1);
                        //消息体加入消息列表
                        chatMessageAdapter.addMessage(cMessage);
                        chatMessageAdapter.notifyDataSetChanged();
                        msgListView.setSelection(msgListView.getCount() - 1);
                        break;
                    case 2:
                        cMessage.from = IMBusinessUtils.getImUid();
                        cMessage.to = sid;
                        cMessage.did = genSendId();
                        cMessage.type = 2;
                        cMessage.status = 1;
                        cMessage.send_time = DateTimeUtils.getCurrentDateTime().getTimeInMillis();
                        previous = chatMessageAdapter.getLastestMessage();
                        lastSendTime = previous == null ? 0 : previous.send_time;
                        cMessage.showTime = TimeIndicator.canShow(lastSendTime, cMessage.send_time) ? 1 : 0;
                        cMessage.localUrl = qImShareMsg.imgPath;
                        QImUploadPicParam uploadPicParam = new QImUploadPicParam();
                        uploadPicParam.did = cMessage.did;
                        uploadPicParam.send_time = cMessage.send_time;
                        // The path returned by the upload call replaces the local path, and the
                        // image bounds below are read from that returned path.
                        cMessage.localUrl = UploadUtils.sendImageRequest(cMessage.localUrl, imageCallbackAdapter,
                                remoteSvcProxy, uploadPicParam, true);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // 这个isjustdecodebounds很重要
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(cMessage.localUrl, options);
                        cMessage.picHeight = options.outHeight;
                        cMessage.picWidth = options.outWidth;
                        //消息体加入消息列表
                        chatMessageAdapter.addMessage(cMessage);
                        chatMessageAdapter.notifyDataSetChanged();
                        msgListView.setSelection(msgListView.getCount() - 1);
                        break;
                    case 5:
                        cMessage.from = IMBusinessUtils.getImUid();
                        cMessage.to = sid;
                        cMessage.did = genSendId();
                        cMessage.type = 5;
                        cMessage.status = 1;
                        cMessage.send_time = DateTimeUtils.getCurrentDateTime().getTimeInMillis();
                        previous = chatMessageAdapter.getLastestMessage();
                        lastSendTime = previous == null ? 0 : previous.send_time;
                        cMessage.showTime = TimeIndicator.canShow(lastSendTime, cMessage.send_time) ? 1 : 0;
                        cMessage.shareInfo = new QImMessage.ShareInfo();
                        cMessage.shareInfo.content = qImShareMsg.content;
                        cMessage.shareInfo.title = qImShareMsg.title;
                        cMessage.shareInfo.imgurl = qImShareMsg.imgPath;
                        cMessage.shareInfo.jmpurl = qImShareMsg.jmpurl;
                        cMessage.shareInfo.localUrl = qImShareMsg.imgPath;
                        cMessage.localUrl = qImShareMsg.imgPath;

                        QImUploadPicParam uploadPicParam1 = new QImUploadPicParam();
                        uploadPicParam1.did = cMessage.did;
                        uploadPicParam1.send_time = cMessage.send_time;
                        // 有图片时先上传图片，否则直接发送
                        if (cMessage.shareInfo.imgurl != null) {
                            cMessage.localUrl = UploadUtils.sendImageRequest(cMessage.shareInfo.imgurl, imageCallbackAdapter,
                                    remoteSvcProxy, uploadPicParam1, false);
                        } else {
                            JsonProcessorBasedFastJson jsonHelper = new JsonProcessorBasedFastJson();
                            try {
                                cMessage.message = new String(jsonHelper.serialize(cMessage.shareInfo), "utf-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            OneKeyCremationOchat.getInstance().sendMessage(cMessage, 1);
                        }
                        //消息体加入消息列表
                        chatMessageAdapter.addMessage(cMessage);
                        chatMessageAdapter.notifyDataSetChanged();
                        msgListView.setSelection(msgListView.getCount() - 1);
                        break;
                }

            }
        }

    }

    /**
     * 网络请求初始化robot
     */
    private void loadInitRobotAsync() {
        // 启动机器人数据拉取线程，拉取机器人场景数据
        remoteSvcProxy.sendGetAsync(this.initRobotUrl,
                new GenericNetworkTaskCallback<QImInitRobotResult>(QImInitRobotResult.class, remoteSvcProxy) {

                    // Network errors are ignored; the label bar stays as it was.
                    @Override
                    protected void onNetError(AbsConductor conductor) {
                    }

                    @Override
                    protected void onDataArrive(QImInitRobotResult entity) {
                        // Failed sends are fetched on every response, even when the robot data is
                        // empty or ret is false.
                        localMessageExecutor
                                .fetchSendFailedMessage(sid);
                        // The label bar is shown only for a successful result with at least one
                        // bottom button.
                        if (entity != null && entity.ret && entity.data != null && !ArrayUtils.isEmpty(entity.data.bottomButtons)) {
                            mHorizontalLabelView.setVisibility(View.VISIBLE);
                            // The list height matches the current keyboard state so the label bar
                            // fits above the input bar.
                            if (isKeyBoardShow) {
                                setMsgListViewHeight(mListViewHeight);
                            } else {
                                setMsgListViewHeight(mListViewTotalHeight);
                            }
                            mHorizontalLabelView.setListener(new HorizontalLabelView.OnLabelListener() {
                                @Override
                                public void OnLabelClick(Label label) {
                                    if (label != null) {
                                        ClickActionUtils.dealAction(QImChatRoomActivity.this.getContext(),label.clickAct,2);
                                    }
                                }
                            });
                            tags = converseButtonsToLabels(entity.data.bottomButtons);
                            mHorizontalLabelView.setData(tags);
                            msgTagContainer.requestLayout();
                        }
                    }
                });
    }

    /**
     * 将数据结果进行转换
     * @param converseButtons
     * @return
     */
    private List<Label> converseButtonsToLabels(
            ArrayList<QImInitRobotResult.BottomButtonInfo> converseButtons) {
        List<Label> labellist = null;
        if (!ArrayUtils.isEmpty(converseButtons)) {
            labellist = new LinkedList<Label>();
            for (QImInitRobotResult.BottomButtonInfo buttonInfo : converseButtons) {
                Label labelItem = new Label();
                labelItem.type = buttonInfo.clickAct.actType;
                labelItem.clickAct = buttonInfo.clickAct;
                labelItem.text = buttonInfo.buttonText;
                labelItem.icon = buttonInfo.imgUrl;
                labellist.add(labelItem);
            }
        }
        return labellist;
    }

    /**
     * 将消息tag转化为标签对象，返回标签对象
     * @param data
     * @return
     */
    private List<Label> converseTagsToLabels(ArrayList<QImMessage.Tags> data) {
        List<Label> labellist = null;
        if (!ArrayUtils.isEmpty(data)) {
            labellist = new LinkedList<Label>();
            for (QImMessage.Tags tag : data) {
                Label labelItem = new Label();
                labelItem.type = tag.clickAct.actType;
                labelItem.text = tag.buttonText;
                labelItem.icon = tag.imgUrl;
                labelItem.clickAct = tag.clickAct;
                labelItem.checked = tag.borderLightUp;
                labellist.add(labelItem);
            }
        }
        return labellist;
    }


    private void onChatEnd() {
        ChatRoomController ctrl = chatRoomControllerTemp;
    }


    /**
     * 移除猜测区域
     */
    private void removeGuess() {
        llGuessArea.removeAllViews();
        llGuessArea.setVisibility(View.GONE);
    }

}
