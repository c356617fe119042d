package com.lantalio.ochatsdk.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.imsdk.R;
import com.lantalio.imsdk.core.util.QAVLogConstants;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.ochatsdk.adapter.QImChatMessageAdapter;
import com.lantalio.ochatsdk.database.friend.async.FriendWriteTask;
import com.lantalio.ochatsdk.database.group.async.GroupDetailWriteTask;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.model.param.QImCSCheckParam;
import com.lantalio.ochatsdk.model.param.QImGetSessionInfoParam;
import com.lantalio.ochatsdk.model.result.QImBaseResult;
import com.lantalio.ochatsdk.model.result.QImCSCheckResult;
import com.lantalio.ochatsdk.model.result.QImFriendsListResult;
import com.lantalio.ochatsdk.model.result.QImGetSessionInfoResult;
import com.lantalio.ochatsdk.model.result.QImGuessResult;
import com.lantalio.ochatsdk.net.GenericNetworkTaskCallback;
import com.lantalio.ochatsdk.net.HttpRequestHelper;
import com.lantalio.ochatsdk.net.OneKeyCremationOchat;
import com.lantalio.ochatsdk.net.RemoteSvcProxy;
import com.lantalio.ochatsdk.net.tcpmodel.rec.GroupBuildNotify;
import com.lantalio.ochatsdk.util.ClickActionUtils;
import com.lantalio.ochatsdk.util.IMBusinessUtils;
import com.lantalio.ochatsdk.util.LocalMessageCallback;
import com.lantalio.ochatsdk.util.LocalStore;
import com.lantalio.ochatsdk.util.PPLogUtils;
import com.lantalio.ochatsdk.util.QAVLogHelper;
import com.lantalio.ochatsdk.util.QAVLogUtils;
import com.lantalio.ochatsdk.util.QImBaseFlipActivity;
import com.lantalio.ochatsdk.util.QImServiceMap;
import com.lantalio.ochatsdk.util.TimeIndicator;
import com.lantalio.ochatsdk.util.image.QImBitmapHelper;
import com.lantalio.ochatsdk.view.AlertDialog;
import com.lantalio.ochatsdk.view.EditAtText;
import com.lantalio.ochatsdk.view.FontIconTextView;
import com.lantalio.ochatsdk.view.GuessItem;
import com.lantalio.ochatsdk.view.HorizontalLabelView;
import com.lantalio.ochatsdk.view.LoadMoreListView;
import com.lantalio.ochatsdk.view.RecordButton;
import com.lantalio.ochatsdk.view.window.WebViewWindow;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.CheckUtils;
import com.lantalio.tools.DateTimeUtils;
import com.lantalio.tools.log.QLog;
import java.net.URLEncoder;
import java.util.List;

/**
 * Description : 单聊/群聊页面
 */
public class QImChatRoomActivity extends QImBaseFlipActivity implements SensorEventListener, View.OnClickListener, View.OnLongClickListener, LocalMessageCallback, RecordButton.RecordListener {

    /**
     * This is static, so every instance and every request reads the same session id.
     */
    public static String sid;

    private HandlerThread thread;

    private MyHandler myHandler;

    private MessageBroadcastReceiver messageBroadcastReceiver;

    private HeadsetReceiver mHeadsetReceiver;

    private QImGetSessionInfoResult qImGetSessionInfoResult; //单聊和群聊详情

    private HttpRequestHelper httpRequestHelper;

    private RemoteSvcProxy remoteSvcProxy;
    private MediaPlayer mMediaPlayer;

    private SensorManager mSensorManager;
    private Sensor mSensor;
    private AudioManager mAudioManager;

    private FontIconTextView mPlayModeNoticeTv;

    private LoadMoreListView msgListView;

    private LinearLayout llFunctionList;

    private LinearLayout llGuessArea;
    private int mListViewTotalHeight;
    private boolean isFunctionShow;

    private LinearLayout llExpressionList;
    private HorizontalLabelView mHorizontalLabelView;
    private boolean isExpressionShow;
    private EditAtText msgInputView;

    private int notify;

    private QImChatMessageAdapter chatMessageAdapter;

    private int sessionType;
    private boolean mScreenOff;
    private String nickName;
    private boolean hasConfirm;
    private String mOrderNo;
    /**
     * A value of -1 means no order stay time is being measured.
     */
    private long orderStartTime = -1;
    private WebViewWindow mWebViewWindow;
    /**
     * A value of -1 means no item is selected.
     */
    private int selectedPos = -1;
    protected boolean isWindow;
    protected long windowShowStart;

    public Boolean isChangeInput = true;

    private void loadGuessAsync(String search) {
        String url = "";
        if (ImEnv.getInstance().isRelease()) {
            // The last two characters of hostUrl are cut before appending guessInput.do, so
            // hostUrl must be at least two characters long or substring throws.
            url = ImEnv.getInstance().hostUrl().substring(0, ImEnv.getInstance().hostUrl().length() - 2) + "guessInput.do";
        } else {
            url = ImEnv.getInstance().hostUrl().substring(0, ImEnv.getInstance().hostUrl().length() - 2) + "guessInput.do";
        }
        // The separator depends on whether the base URL already carries a query string.
        if (url.contains("?")) {
            try {
                // A null sid makes encode throw. The exception is caught and bizSesId is left off.
                url += "&bizSesId=" + URLEncoder.encode(sid, "Utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                url = url + "?bizSesId=" + URLEncoder.encode(sid, "Utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // userSearch is always joined with "&", on the assumption that a query string exists
            // by this point.
            url += "&userSearch=" + URLEncoder.encode(search, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        remoteSvcProxy.sendGetAsync(url, new GenericNetworkTaskCallback<QImGuessResult>(QImGuessResult.class, remoteSvcProxy) {
            @Override
            protected void onDataArrive(final QImGuessResult data) {
                runOnUiThread(new Runnable() {//deal with result on UI thread
                    @Override
                    public void run() {
                        // Old suggestions are cleared on every response, including empty or failed
                        // ones.
                        removeGuess();
                        if (data != null && data.ret && data.data != null && !ArrayUtils.isEmpty(data.data.result)) {
                            // If the input was emptied while the request was in flight, the
                            // suggestions are dropped.
                            if (msgInputView.getText().length() == 0){
                                return;
                            }
                            llGuessArea.setVisibility(View.VISIBLE);
                            for (final QImGuessResult.GuessInfo guessInfo : data.data.result) {
                                String text = guessInfo.text;
                                if (!TextUtils.isEmpty(text)) {
                                    SpannableStringBuilder builder = new SpannableStringBuilder(guessInfo.text);
                                    if (!TextUtils.isEmpty(data.data.userSearch)) {
                                        // offset of the remaining text within the full guess text
                                        int offset = 0;
                                        // Every occurrence of userSearch is highlighted, not just
                                        // the first. For example, with text "abcab" and userSearch
                                        // "ab", the first pass colours 0–2 and sets offset to 2,
                                        // leaving "cab". The second pass finds index 1, colours
                                        // 3–5 and leaves "". The loop ends because text shrinks
                                        // each pass, and the check above rules out an empty
                                        // userSearch.
                                        while (text.contains(data.data.userSearch)) {
                                            int start = offset + text.indexOf(data.data.userSearch);
                                            builder.setSpan(
                                                    new ForegroundColorSpan(getResources().getColor(R.color.pub_imsdk_titlebar_background_color)),
                                                    start,
                                                    start + data.data.userSearch.length(),
                                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                            offset = start + data.data.userSearch.length();
                                            text = text.substring(text.indexOf(data.data.userSearch) + data.data.userSearch.length());
                                        }
                                    }

                                    GuessItem item = new GuessItem(getContext());
                                    item.setData(builder);
                                    item.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ClickActionUtils.dealAction(getContext(), guessInfo.clickAct, 6);
                                            msgInputView.setText("");
                                            // A chosen suggestion clears the input and removes all
                                            // suggestions.
                                            removeGuess();
                                        }
                                    });
                                    llGuessArea.addView(item);
                                }
                            }
                        }
                        // This runs even when nothing was added, so the emptied area collapses.
                        llGuessArea.requestLayout();
                    }
                });
            }

            @Override
            protected void onNetError(AbsConductor conductor) {
            }
        });
    }

    private void loadCSCheckAsync() {
        QImCSCheckParam qImCSCheckParam = new QImCSCheckParam();
        qImCSCheckParam.sId = QImChatRoomActivity.sid;
        httpRequestHelper.getRemoteSvcProxy().sendAsync(QImServiceMap.IM_CS_CHECk, qImCSCheckParam, httpRequestHelper.new GenericPageTaskCallback<QImCSCheckResult>(QImCSCheckResult.class, 1, false) {
            @Override
            protected void onDataArrive(final QImCSCheckResult data) {
                if (data == null || data.data == null) {
                    // A missing result closes the screen without any dialog.
                    finish();
                } else {
                    QImChatRoomActivity.setActualSid(data.data.actualSessionId);
                    if ("HUMAN".equalsIgnoreCase(data.data.sessionType)) {
                        PPLogUtils.sendOtherActionShow(QApplication.getContext().getString(R.string.pub_imsdk_human_show_notice), data.data.actualSessionId, "");
                        // Both dialogs are non-cancelable, so the user must pick one of the two
                        // buttons.
                        new AlertDialog.Builder(getContext()).setMessage("人工客服正在为您服务，是否需要结束会话？")
                                .setPositiveButton("结束并评价", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        PPLogUtils.sendOtherActionClick(
                                                QApplication.getContext().getString(R.string.pub_imsdk_human_click_close),
                                                data.data.actualSessionId, "");
                                        sendQuitChatRoomMessage();
                                        dialog.dismiss();
                                        onChatEnd();
                                        hasConfirm = true;
                                    }
                                })
                                .setNegativeButton("暂时离开", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        PPLogUtils.sendOtherActionClick(
                                                QApplication.getContext().getString(R.string.pub_imsdk_human_click_only_leave),
                                                data.data.actualSessionId, "");
                                        // hasConfirm is set before onBackPressed, so the flag is
                                        // already true when back handling runs.
                                        hasConfirm = true;
                                        sendTemporaryLeaveMessage();
                                        dialog.dismiss();
                                        onBackPressed();
                                    }
                                }).setCancelable(false).show();
                    } else if ("1".equalsIgnoreCase(data.data.isInQueue)) {
                        PPLogUtils.sendOtherActionShow(QApplication.getContext().getString(R.string.pub_imsdk_quene_show_notice), data.data.actualSessionId, data.data.bizLine);
                        new AlertDialog.Builder(getContext()).setMessage("您是否需要取消排队？")
                                .setPositiveButton("退出排队", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        PPLogUtils.sendOtherActionClick(
                                                QApplication.getContext().getString(R.string.pub_imsdk_quene_click_cancel),
                                                data.data.actualSessionId, data.data.bizLine);
                                        sendQuitQueneMessage(data.data.cancelMsg);
                                        hasConfirm = true;
                                        dialog.dismiss();
                                        onBackPressed();
                                    }
                                })
                                .setNegativeButton("暂时离开", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        PPLogUtils.sendOtherActionClick(
                                                QApplication.getContext().getString(R.string.pub_imsdk_quene_click_only_leave),
                                                data.data.actualSessionId, data.data.bizLine);
                                        hasConfirm = true;
                                        dialog.dismiss();
                                        onBackPressed();
                                    }
                                }).setCancelable(false).show();
                    } else {
                        // If the user is neither talking to a human agent nor queued, the page
                        // simply finishes.
                        finish();
                    }
                }
            }

            @Override
            protected boolean handleBizError(QImBaseResult.QImBstatus bStatus) {
                // On a business error or network failure, hasConfirm is set first and then the
                // page leaves as if confirmed.
                hasConfirm = true;
                onBackPressed();
                return super.handleBizError(bStatus);
            }

            @Override
            protected void onNetError() {
                hasConfirm = true;
                // The base error handling runs before the page is left.
                super.onNetError();
                onBackPressed();
            }
        });
    }

    /**
     * 查询单聊单详情
     * 单聊：查询好友资料
     * 群聊：查询群组信息
     */
    private void loadSessionInfoAsync() {
        QImGetSessionInfoParam qImGetSessionInfoParam = new QImGetSessionInfoParam();
        qImGetSessionInfoParam.sId = QImChatRoomActivity.sid;
        qImGetSessionInfoParam.uId = IMBusinessUtils.getImUid();

        remoteSvcProxy.sendAsync(QImServiceMap.IM_GET_SESSION_INFO, qImGetSessionInfoParam, new GenericNetworkTaskCallback<QImGetSessionInfoResult>(QImGetSessionInfoResult.class, remoteSvcProxy) {
            @Override
            protected void onNetError(AbsConductor conductor) {
                QLog.d("loadSessionInfoAsync failure");
            }

            @Override
            protected boolean handleBizError(AbsConductor conductor, QImBaseResult ret) {
                QLog.d("loadSessionInfoAsync failure");
                if (!CheckUtils.isEmpty(ret.bstatus.des)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
                return super.handleBizError(conductor, ret);
            }

            @Override
            protected void onDataArrive(final QImGetSessionInfoResult data) {

                runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (data == null) {
                                    return;
                                }

                                // The result is stored on the UI thread, where the adapter also
                                // reads it.
                                qImGetSessionInfoResult = data;

                                if (IMBusinessUtils.isChatWithFriend(sessionType)) {
                                    QImFriendsListResult qImFriendsListResult = FriendWriteTask.convertFriendListResult(data);
                                    // The friend record is written before the member check, so it
                                    // is saved even when no members came back.
                                    new FriendWriteTask(ImEnv.getContext(), qImFriendsListResult).run();

                                    if (data.data == null || data.data.info == null || ArrayUtils.isEmpty(data.data.info.members)) {
                                        return;
                                    }

                                    for (int i = 0; i < data.data.info.members.size(); i++) {
                                        // Only the member whose id equals sid is kept. The icon
                                        // map is cleared and then holds that one entry.
                                        if (QImChatRoomActivity.sid.equals(data.data.info.members.get(i).id)) {
                                            nickName = data.data.info.members.get(i).name;
                                            chatMessageAdapter.getIconMap().clear();
                                            chatMessageAdapter.getIconMap().put(qImGetSessionInfoResult.data.info.members.get(i).id, qImGetSessionInfoResult.data.info.members.get(i));
                                            chatMessageAdapter.notifyDataSetChanged();
                                            break;
                                        }
                                    }

                                } else if (IMBusinessUtils.isChatWithGroup(sessionType)) {
                                    // Session info is stored and the group detail written before
                                    // the member list is checked.
                                    LocalStore.saveSessionInfo(data.data);
                                    GroupBuildNotify groupBuildNotify = GroupDetailWriteTask.convertMessage(data);
                                    new GroupDetailWriteTask(ImEnv.getContext(), groupBuildNotify).run();

                                    if (data.data == null || data.data.info == null || ArrayUtils.isEmpty(data.data.info.members)) {
                                        return;
                                    }

                                    // The icon map is rebuilt from the full member list, so
                                    // members who left lose their icon.
                                    chatMessageAdapter.getIconMap().clear();
                                    for (int i = 0; i < qImGetSessionInfoResult.data.info.members.size(); i++) {
                                        chatMessageAdapter.getIconMap().put(qImGetSessionInfoResult.data.info.members.get(i).id, qImGetSessionInfoResult.data.info.members.get(i));
                                    }
                                    chatMessageAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                );

            }
        });
    }

    public int getSelectedItemPos(View view) {
        // The view's tag must hold a decimal integer string, or a NumberFormatException is thrown.
        // The value is also kept in selectedPos.
        selectedPos = Integer.valueOf(view.getTag().toString());
        return selectedPos;
    }

    /**
     * 点击输入框外部隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Touching the message list collapses the keyboard and bottom panels, unless the sp
            // window is showing. Any down touch also closes the H5 window.
            if (isShouldHideInput(msgListView, llGuessArea, ev)) {
                if(!isSpWindowShowing()) {
                    this.initBottomInputLayout();
                }
            }

            if (isH5WindowShow()) {
                closeH5Window();
            }
            return super.dispatchTouchEvent(ev);
        }
        // For all events except ACTION_DOWN, this repeats what Activity.dispatchTouchEvent does.
        // The only difference is onUserInteraction, which the platform calls only on ACTION_DOWN
        // anyway.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    private void initBottomInputLayout() {
        llExpressionList.setVisibility(View.GONE);
        closeVoice();
        // The list height comes from the measured field first, then from the stored value. If
        // neither is known, only isChangeInput is set and the height stays as it is.
        if (mListViewTotalHeight > 0) {
            setMsgListViewHeight(mListViewTotalHeight);
        } else if (LocalStore.getListViewTotalHeight() > 0) {
            setMsgListViewHeight(LocalStore.getListViewTotalHeight());
        } else {
            isChangeInput = true;
        }
        hideKeyBoard();
        removeGuess();
        llExpressionList.setVisibility(View.GONE);
        // The expression button state is refreshed only when the panel was actually open.
        if (isExpressionShow) {
            isExpressionShow = false;
            changeExpressionBtnStat();
        }
        llFunctionList.setVisibility(View.GONE);
        if (isFunctionShow) {
            isFunctionShow = false;
        }
    }

    /**
     * 是否需要隐藏输入框
     */
    public boolean isShouldHideInput(View v, View v1, MotionEvent event) {
        if (v == msgListView) {
            int[] leftTop = { 0, 0 };
            //获取消息列表当前在窗口中的位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            // The hit area is the list's height, minus the guess area when it is visible, plus the
            // label view when it is visible. For example, top 100, height 800, guess 120 and label
            // 40 give bottom 820. Edges are exclusive.
            int bottom = v.getHeight() + top - (v1.getVisibility() == View.VISIBLE? v1.getHeight() : 0) + (mHorizontalLabelView.getVisibility() == View.VISIBLE ? mHorizontalLabelView.getHeight() : 0);
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是消息列表区域
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // super runs first, and the handlers, window, timer and player are released afterwards.
        super.onDestroy();
        if (null != mHandler) {
            // Pending callbacks are dropped so that none runs against a destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (null != myHandler) {
            myHandler.removeCallbacksAndMessages(null);
        }
        closeH5Window();
        if (mWebViewWindow != null) {
            mWebViewWindow.release();
            mWebViewWindow = null;
        }
        stopTimer();
        mMediaPlayer.release();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageBroadcastReceiver);
        // Quitting the looper lets the HandlerThread end.
        thread.getLooper().quit();
        // orderStartTime of -1 means untimed. The stay time is logged once and then reset.
        if (orderStartTime > 0 && !TextUtils.isEmpty(mOrderNo)) {
            QAVLogHelper.logImrobotStayTimeShow(sid, mOrderNo, "" + (SystemClock.currentThreadTimeMillis() - orderStartTime));
            mOrderNo = null;
            orderStartTime = -1;
        }
        // The float-window duration is logged only when the page was shown as a window.
        if (isWindow) {
            QAVLogUtils.setUELog(this, "QIM_LOG_ADR_FLOAT_SHOW_DURATION" + QAVLogConstants.logInfo("OCHAT", QImChatRoomActivity.sid)
                    + ";duration=" + (SystemClock.currentThreadTimeMillis() - windowShowStart));
            windowShowStart = 0;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When the screen has turned off, playback, receivers and the sensor are left running.
        if (mScreenOff) {
            return;
        }
        setIsFront(false);
        if (isPlaying()) {
            mMediaPlayer.stop();
            mPlayModeNoticeTv.setVisibility(View.GONE);
        }
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(null);
        }
        try {
            // unregisterReceiver throws if the receiver was never registered, so the exception is
            // caught.
            unregisterReceiver(mHeadsetReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSensorManager.unregisterListener(this, mSensor);
    }

    @SuppressLint("NewApi")
    private void updateMessageListView(List<QImMessage> qImMessages, int flag) {
        for (QImMessage aQImMessage : qImMessages) {
            BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
            // Only the image bounds are read and no pixels are allocated. A file that cannot be
            // decoded yields -1 for both sizes.
            bitmapFactoryOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(aQImMessage.localUrl, bitmapFactoryOptions);
            aQImMessage.picHeight = bitmapFactoryOptions.outHeight;
            aQImMessage.picWidth = bitmapFactoryOptions.outWidth;
        }

        msgListView.loadMore(true);

        // Flag 1 is the first load, 2 prepends older history, and 3 adds or updates messages at
        // the end.
        if (flag == 1) {
            // Fewer than 10 messages on the first load means there is no more history to page in.
            if (qImMessages.size() < 10) {
                msgListView.onLoadComplete();
            }
            chatMessageAdapter.addAllMessage(0, qImMessages);
            chatMessageAdapter.notifyDataSetChanged();
            // The view scrolls to the newest message.
            msgListView.setSelection(msgListView.getCount() - 1);
        } else if (flag == 2) {
            chatMessageAdapter.addAllMessage(0, qImMessages);
            if (msgListView.getChildAt(1) != null) {
                int top = msgListView.getChildAt(1).getTop() + QImBitmapHelper.px(5f);
                // Older messages were prepended, so the row the user was looking at moves down by
                // their count. Selecting count + 1, or count + 2 while more history remains, keeps
                // that row in place. For example, 10 loaded with more pending selects position 12,
                // offset 5px below the old second child's top.
                msgListView.setSelectionFromTop((msgListView.hasMore() ? qImMessages.size() + 2 : qImMessages.size() + 1), top);
            }
            chatMessageAdapter.notifyDataSetChanged();
        } else if (flag == 3) {
            chatMessageAdapter.addOrUpdateMessage(qImMessages);
            chatMessageAdapter.notifyDataSetChanged();
            msgListView.setSelection(msgListView.getCount() - 1);
        }
    }

    public void sendMessage(String hideInfo, String message, int type) {
        QImMessage qImMessage = new QImMessage();
        qImMessage.from = IMBusinessUtils.getImUid();
        qImMessage.to = sid;
        qImMessage.did = genSendId();
        // type is always 1 on the message itself. The caller's type is passed only to the sender.
        qImMessage.type = 1;
        qImMessage.message = message;
        qImMessage.hideInfo = hideInfo;
        qImMessage.status = 1;
        qImMessage.send_time = DateTimeUtils.getCurrentDateTime().getTimeInMillis();
        // With no earlier message, lastSendTime stays 0 and is compared against the new send time.
        QImMessage lastMessage = chatMessageAdapter.getLastestMessage();
        long lastSendTime = 0;
        if (lastMessage != null) {
            lastSendTime = lastMessage.send_time;
        }
        qImMessage.showTime = TimeIndicator.canShow(lastSendTime,//上一条消息的时间
                qImMessage.send_time)
                ? 1
                : 0;

        // The message is handed to the sender first, then shown locally at once with status 1.
        OneKeyCremationOchat.getInstance().sendMessage(qImMessage, type);

        chatMessageAdapter.addMessage(qImMessage);
        chatMessageAdapter.notifyDataSetChanged();
        msgListView.setSelection(msgListView.getCount() - 1);
    }

}
