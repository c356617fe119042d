package com.lantalio.ochatsdk.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.imsdk.R;
import com.lantalio.imsdk.core.util.Utils;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.ochatsdk.adapter.QImChatMessageAdapter;
import com.lantalio.ochatsdk.custom.controller.ChatRoomController;
import com.lantalio.ochatsdk.model.Label;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.model.result.QImGetSessionInfoResult;
import com.lantalio.ochatsdk.net.GenericTcpTaskCallback;
import com.lantalio.ochatsdk.net.RemoteSvcProxy;
import com.lantalio.ochatsdk.net.tcpmodel.rec.QuitChatRoomMessageAck;
import com.lantalio.ochatsdk.net.tcpmodel.send.QuitChatRoomMessage;
import com.lantalio.ochatsdk.net.tcpmodel.send.QuitQueneMessage;
import com.lantalio.ochatsdk.util.IMBusinessUtils;
import com.lantalio.ochatsdk.util.LocalMessageCallback;
import com.lantalio.ochatsdk.util.LocalStore;
import com.lantalio.ochatsdk.util.QImBaseFlipActivity;
import com.lantalio.ochatsdk.view.AlertDialog;
import com.lantalio.ochatsdk.view.CustomTypefaceSpan;
import com.lantalio.ochatsdk.view.FontIconTextView;
import com.lantalio.ochatsdk.view.HorizontalLabelView;
import com.lantalio.ochatsdk.view.RecordButton;
import com.lantalio.ochatsdk.view.ShortProcessPopView;
import com.lantalio.ochatsdk.view.window.WebViewWindow;
import com.lantalio.tools.ArrayUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Chat room screen. It also acts as the proximity-sensor listener, which switches voice playback
 * between speaker and earpiece, and as the click, long-click, local-message and record-button
 * callback.
 */
public class QImChatRoomActivity extends QImBaseFlipActivity implements SensorEventListener,
        View.OnClickListener, View.OnLongClickListener, LocalMessageCallback, RecordButton.RecordListener
{

    /**
     * Static, so the value is shared by every instance of this screen.
     */
    private static boolean isKeyBoardShow = false;

    /**
     * Static and public. getSid() returns whatever value was assigned last, by any instance.
     */
    public static String sid;

    private int index = 1;


    private MediaPlayer mMediaPlayer;
    private AudioManager mAudioManager;
    private Sensor mSensor;
    private PowerManager mPowerManager;
    private PowerManager.WakeLock mWakeLock;
    private boolean mScreenOff; // screen off
    private FontIconTextView mPlayModeNoticeTv;
    private AudioAnimationHandler audioAnimationHandler;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private HorizontalLabelView mHorizontalLabelView;
    private List<Label> tags;
    private LinearLayout tvOrderTitle, llOrderBodyContainer;
    private RelativeLayout llEditBar;
    private TextView tvOrderStatus, tvOrderPrice;
    private WebViewWindow mWebViewWindow;
    private ShortProcessPopView mPopView;
    private View mPopViewBg;
    private QImChatMessageAdapter chatMessageAdapter;
    private ChatRoomController chatRoomController;
    private MyHandler myHandler;
    private String nickName;
    private QImGetSessionInfoResult qImGetSessionInfoResult;
    private RemoteSvcProxy remoteSvcProxy;
    private int sessionType;

    private LinearLayout llVoiceArea;//录音区

    private LinearLayout llFunctionList;

    /**
     * The first is used while the keyboard is shown, the second when it is hidden.
     */
    private int mListViewHeight, mListViewTotalHeight;

    protected boolean isWindow;

    private int windowModelMarginTop;
    /**
     * Fire-and-forget: both the ack and network errors are ignored.
     */
    public void sendTemporaryLeaveMessage() {
        QuitChatRoomMessage message = new QuitChatRoomMessage();
        message.t = 73;
        message.sId = sid;
        message.uId = LocalStore.getUid();
        remoteSvcProxy.sendTcpAsync(message, new GenericTcpTaskCallback<QuitChatRoomMessageAck>(
                QuitChatRoomMessageAck.class, remoteSvcProxy) {
            @Override
            protected void onNetError(AbsConductor task) {
            }

            @Override
            protected void onDataArrive(QuitChatRoomMessageAck tcpAck) {
            }
        });
    }


    /**
     * Same fire-and-forget pattern as the leave message, with the caller's data attached.
     */
    public void sendQuitQueneMessage(String data) {
        QuitQueneMessage message = new QuitQueneMessage();
        message.t = 65;
        message.sId = sid;
        message.uId = LocalStore.getUid();
        message.data = data;
        remoteSvcProxy.sendTcpAsync(message, new GenericTcpTaskCallback<QuitChatRoomMessageAck>(
                QuitChatRoomMessageAck.class, remoteSvcProxy) {
            @Override
            protected void onNetError(AbsConductor task) {
            }

            @Override
            protected void onDataArrive(QuitChatRoomMessageAck tcpAck) {
            }
        });
    }
    class AudioAnimationHandler extends Handler
    {
        private TextView textView;
        private int mPosition;

        public AudioAnimationHandler(TextView textView, int position)
        {
            super();
            this.textView = textView;
            this.mPosition = position;
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // The tag must parse as an integer, or this throws NumberFormatException. Frames are
            // dropped once the view's tag no longer equals the position this handler was built
            // for, so another row's icon is never animated.
            if (Integer.valueOf(textView.getTag().toString()) != mPosition)
            {
                return;
            }
            // Values 0 to 2 step through the three play frames. 3, or any other value, shows the
            // last frame, which serves as the rest state after playback ends or is replaced.
            switch (msg.what)
            {
                case 0:
                    textView.setText(R.string.pub_imsdk_icon_play1);
                    break;
                case 1:
                    textView.setText(R.string.pub_imsdk_icon_play2);
                    break;
                case 2:
                    textView.setText(R.string.pub_imsdk_icon_play3);
                    break;
                default:
                    textView.setText(R.string.pub_imsdk_icon_play3);
                    break;
            }
        }
    }

    public String getSid() {
        return sid;
    }

    public boolean isWindow() {
        return isWindow;
    }

    public int getWindowModelMarginTop() {
        return windowModelMarginTop;
    }

    @Override
    protected boolean needOnCreateSendBroadcast() {
        return super.needOnCreateSendBroadcast();
    }

    public void setTitleText() {
        if (!isWindow) {
            // Outside window mode the title is fixed. In window mode an empty nickName is replaced
            // by the default, and that default is stored back into the field.
            setTitleText("在线客服");
        } else {
            if (TextUtils.isEmpty(nickName)) {
                nickName = "去哪儿官方客服";
            }
            setTitleText(nickName);
        }
    }

    private void setResultTitle() {
        // For a friend chat, the title comes from the member whose id equals sid. If no member
        // matches, the title is left unchanged. Both sid and qImGetSessionInfoResult must be
        // non-null here.
        if (IMBusinessUtils.isChatWithFriend(sessionType)) {
            if (null != qImGetSessionInfoResult.data && null != qImGetSessionInfoResult.data.info && !ArrayUtils.isEmpty(qImGetSessionInfoResult.data.info.members)) {
                for (int i = 0; i < qImGetSessionInfoResult.data.info.members.size(); i++) {
                    if (sid.equals(qImGetSessionInfoResult.data.info.members.get(i).id)) {
                        setTitleText(qImGetSessionInfoResult.data.info.members.get(i).name);
                        break;
                    }
                }
            } else {
                setTitleText(nickName);
            }
        } else if (IMBusinessUtils.isChatWithGroup(sessionType)) {
            // For a group chat: if the controller hides the group count, the nickname is used.
            // Otherwise the group name is used when members are present, and the nickname when
            // they are not. Session types that are neither friend nor group leave the title
            // unchanged.
            if (null != chatRoomController && !chatRoomController.showGroupNum()) {
                setTitleText(nickName);
            } else if (null != qImGetSessionInfoResult.data && null != qImGetSessionInfoResult.data.info && !ArrayUtils.isEmpty(qImGetSessionInfoResult.data.info.members)) {
                setTitleText(qImGetSessionInfoResult.data.info.name);
            } else {
                setTitleText(nickName);
            }
        }
    }

    private void playAudioAnimation(TextView textView, int position)
    {
        // The old timer is cancelled first so that only one task ticks at a time.
        stopTimer();
        mTimer = new Timer();
        // Before the handler is replaced, the previous row gets a reset frame so its icon does not
        // stay stuck mid-animation.
        if (null != audioAnimationHandler)
        {
            Message msg = new Message();
            msg.what = 3;
            audioAnimationHandler.sendMessage(msg);
        }
        audioAnimationHandler = new AudioAnimationHandler(textView, position);
        mTimerTask = new TimerTask()
        {
            public boolean hasPlayed = false;

            @Override
            public void run()
            {
                if (isPlaying())
                {
                    hasPlayed = true;
                    // index is an activity field that starts at 1 and cycles 1→2→0→1. The first
                    // tick therefore sends frame 2, and a new playback continues from wherever the
                    // last cycle stopped.
                    index = (index + 1) % 3;
                    Message msg = new Message();
                    msg.what = index;
                    audioAnimationHandler.sendMessage(msg);
                } else
                {
                    Message msg = new Message();
                    msg.what = 3;
                    audioAnimationHandler.sendMessage(msg);
                    // The task starts with no delay and may run before the player reports playing.
                    // The timer is stopped only after playback was seen at least once. Until then
                    // it keeps sending the rest frame every 500 ms.
                    if (hasPlayed)
                    {
                        stopTimer();
                    }
                }
            }
        };
        // Ticks run on the Timer thread, so the view is changed only through the handler. The
        // handler is bound to the looper of the thread that called this method.
        mTimer.schedule(mTimerTask, 0, 500);
    }

    // 距离变化监听
    @Override
    public void onSensorChanged(SensorEvent event)
    {
        // 耳机接入不调节
        if (mAudioManager.isWiredHeadsetOn())
        {
            return;
        }
        // 传感器信息改变时执行该方法
        float[] its = event.values;
        if (isPlaying())
        {
            // A reading equal to the sensor's maximum range means nothing is near. While playing,
            // far switches to speaker with the notice shown and the screen on, and near switches
            // to earpiece with the screen off. When not playing, only far readings act, restoring
            // speaker mode without the notice.
            if (its[0] == mSensor.getMaximumRange())
            {
                mPlayModeNoticeTv.setVisibility(View.VISIBLE);
                changeToSpeaker();
                setScreenOn();
            } else
            {
                mPlayModeNoticeTv.setVisibility(View.GONE);
                changeToReceiver();
                setScreenOff();
            }
        } else
        {
            if (its[0] == mSensor.getMaximumRange())
            {
                mPlayModeNoticeTv.setVisibility(View.GONE);
                changeToSpeaker();
                setScreenOn();
            }
        }
    }

    private void stopTimer()
    {
        // Both fields are nulled, so calling this twice is harmless. It is also called from inside
        // the timer task's run().
        if (null != mTimer)
        {
            mTimer.cancel();
            mTimer = null;
        }
        if (null != mTimerTask)
        {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    // ---------------- 距离传感器 begin ---------------
    private void setScreenOff()
    {
        mScreenOff = true;
        if (mWakeLock == null)
        {
            // The lock is created once and reused. This lock type turns the screen off while the
            // proximity sensor reports near.
            mWakeLock = mPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "TAG"); // 传感器控制非锁屏
        }
        mWakeLock.acquire();
    }

    private void setScreenOn()
    {
        mScreenOff = false;
        if (mWakeLock != null)
        {
            // acquire() runs on every near reading. Turning off reference counting first lets this
            // single release() free all of those acquisitions.
            mWakeLock.setReferenceCounted(false);
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    public void changeToSpeaker()
    {
        // Speaker playback uses normal mode. Earpiece playback uses communication or in-call mode,
        // set below.
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        mAudioManager.setSpeakerphoneOn(true);
    }

    /**
     * This only turns the speakerphone off. The audio mode is left as it was.
     */
    public void changeToHeadset()
    {
        mAudioManager.setSpeakerphoneOn(false);
    }

    public void changeToReceiver()
    {
        mAudioManager.setSpeakerphoneOn(false);
        //引用了API 11才有的int常量IN_COMMUNICATION,对API 10及以下的Android无效
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else
        {
            mAudioManager.setMode(AudioManager.MODE_IN_CALL);
        }
        //获取最大音量 调到最大
        final int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, maxVolume, Integer.MIN_VALUE);

    }

    // ---------------- 距离传感器 end ---------------

    private boolean isPlaying()
    {
        // A null player or a player in an illegal state counts as not playing.
        try
        {
            return mMediaPlayer.isPlaying();
        } catch (Exception e)
        {
            return false;
        }
    }

    public void updateBottomTagView(QImMessage.ClickAction clickAction) {
        if (null != mHorizontalLabelView) {
            if (!ArrayUtils.isEmpty(clickAction.tags)) {
                mHorizontalLabelView.setVisibility(View.VISIBLE);
                tags = converseTagsToLabels(clickAction.tags);
                mHorizontalLabelView.setData(tags);
            } else {
                mHorizontalLabelView.setVisibility(View.GONE);
            }
            // The list height depends on the keyboard: mListViewHeight while it is shown,
            // mListViewTotalHeight otherwise. It is reapplied because the label row's visibility
            // may have changed.
            if (isKeyBoardShow) {
                setMsgListViewHeight(mListViewHeight);
            } else {
                setMsgListViewHeight(mListViewTotalHeight);
            }
        }
    }

    public void setShortProcessWindowShow(QImMessage.ClickAction clickAction) {
        // An open popup is closed before new data is loaded, so only one is ever shown.
        if (isSpWindowShowing()) {
            setShortProcessWindowClosed();
        }
        if (mPopView.setData(clickAction)) {
            if (isKeyBoardShow) {
                hideKeyBoard();
            }
            llEditBar.setVisibility(View.GONE);
            mHorizontalLabelView.setVisibility(View.GONE);
            llVoiceArea.setVisibility(View.GONE);
            llFunctionList.setVisibility(View.GONE);
            llVoiceArea.setVisibility(View.GONE);
            findViewById(R.id.pub_imsdk_expression_content).setVisibility(View.GONE);
            mPopView.show();
            mPopViewBg.setVisibility(View.VISIBLE);
        }
        // After 300 ms the list gets the content height minus the popup's measured height. For
        // example, 1600 px of content and a 600 px popup leave 1000 px for the list. This runs
        // even when setData returned false.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setMsgListViewHeight(getContentHeight() - mPopView.getPopMessureHeight());
            }
        }, 300);
    }

    public void setShortProcessWindowClosed() {
        if (isSpWindowShowing()) {
            mPopView.dismiss();
            mPopViewBg.setVisibility(View.GONE);
            llEditBar.setVisibility(View.VISIBLE);
            // The label row is restored only if there are tags to show.
            mHorizontalLabelView.setVisibility(ArrayUtils.isEmpty(tags) ? View.GONE : View.VISIBLE);
        }
        // These two steps run whether or not the popup was showing.
        findViewById(R.id.pub_imsdk_expression_content).setVisibility(View.VISIBLE);
        setMsgListViewHeight(mListViewTotalHeight);
    }

    private boolean isSpWindowShowing() {
        // The popup counts as showing only when both it and its backdrop are visible.
        return (null != mPopView && null != mPopViewBg && mPopView.getVisibility() == View.VISIBLE && mPopViewBg
                .getVisibility() == View.VISIBLE);
    }

    public void setFloatHeaderData(QImMessage qImMessage) {
        if (null != qImMessage.orderInfo) {

            tvOrderStatus.setText(TextUtils.isEmpty(qImMessage.orderInfo.status) ? "" : qImMessage.orderInfo.status);
            tvOrderPrice.setText(TextUtils.isEmpty(qImMessage.orderInfo.price) ? "" : qImMessage.orderInfo.price);

            ArrayList<QImMessage.ProductInfo> listProducts = qImMessage.orderInfo.products;
            if (!ArrayUtils.isEmpty(listProducts)) {
                // Only the first product fills the header.
                initOrderHeaderTitle(listProducts.get(0));
                initDecsBody(listProducts.get(0));
            }
        }
    }

    public void initDecsBody(QImMessage.ProductInfo productInfo) {
        // The body is cleared even when productInfo is null, leaving it empty.
        llOrderBodyContainer.removeAllViews();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // Each inner list becomes one single-line TextView. The shared builder is cleared after
        // each row, so the next row restarts at offset 0 together with start.
        if (null != productInfo && !ArrayUtils.isEmpty(productInfo.body)) {
            for (int i = 0; i < productInfo.body.size(); i++) {
                ArrayList<QImMessage.LineInfo> list = productInfo.body.get(i);
                TextView tvOrderMsgSummary = new TextView(getContext());
                LinearLayout.LayoutParams params
                        = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The first row has no left margin. Each later row is offset by 5 dp.
                params.leftMargin = i == 0 ? 0 : BitmapHelper.dip2px(5);
                tvOrderMsgSummary.setLayoutParams(params);
                tvOrderMsgSummary.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                // start is the current offset in the builder: text adds its length and an icon
                // adds 1. For example, text "Paid" followed by an icon puts the icon span at 4..5.
                int start = 0;
                for (QImMessage.LineInfo j : list) {
                    if ("text".equals(j.type)) {
                        spannableStringBuilder.append(j.value);
                        if (null != j.style) {
                            spannableStringBuilder.
                                    setSpan(new ForegroundColorSpan(j.style.color == 0 ? getResources()
                                                    .getColor(R.color.pub_imsdk_orderinfo_title_black) : j.style.color),
                                            start, start + j.value.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        start = start + j.value.length();
                    } else if ("icon".equals(j.type)) {
                        // value 为 iconfont 字符的十六进制码点
                        char[] chars = Character.toChars(Integer.parseInt(j.value, 16));
                        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "iconfont.ttf");
                        spannableStringBuilder.append(chars[0]);
                        if (null != j.style) {
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(j.style.backgroundColor),
                                    start, start + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        spannableStringBuilder.setSpan(new CustomTypefaceSpan(typeface), start, start + 1,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        // The true flag makes the size 20 dp. Icons are therefore larger than the
                        // 12 dp row text.
                        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(20, true), start,
                                start + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        start++;
                    }
                }
                tvOrderMsgSummary.setText(spannableStringBuilder);
                tvOrderMsgSummary.setSingleLine(true);
                // Same constant as TruncateAt.END.
                tvOrderMsgSummary.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                llOrderBodyContainer.addView(tvOrderMsgSummary);
                llOrderBodyContainer.requestLayout();
                spannableStringBuilder.clear();
            }
        }
    }


    private void initOrderHeaderTitle(QImMessage.ProductInfo productInfo) {
        if (null != productInfo) {
            if (!ArrayUtils.isEmpty(productInfo.title)) {
                // Old title views are removed only when a new non-empty title arrives. Otherwise
                // the previous title stays.
                tvOrderTitle.removeAllViews();
                for (QImMessage.LineInfo lineInfo : productInfo.title) {
                    if ("icon".equals(lineInfo.type)) {
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                        char[] chars = Character.toChars(Integer.parseInt(lineInfo.value, 16));
                        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "iconfont.ttf");
                        spannableStringBuilder.append(chars[0]);
                        if (null != lineInfo.style) {
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(lineInfo.style.backgroundColor),
                                    0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        spannableStringBuilder.setSpan(new CustomTypefaceSpan(typeface), 0, 1,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        TextView textView = new TextView(this);
                        // The single-argument setTextSize uses sp units.
                        textView.setTextSize(18);
                        textView.setText(spannableStringBuilder);
                        tvOrderTitle.addView(textView);
                        spannableStringBuilder.clear();
                    } else if ("text".equals(lineInfo.type)) {
                        TextView textView = new TextView(this);
                        textView.setTextSize(14);
                        if (null != lineInfo.style) {
                            textView.setTextColor(lineInfo.style.color == 0 ? getResources()
                                    .getColor(R.color.pub_imsdk_orderinfo_title_black) : lineInfo.style.color);
                        }
                        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        textView.setText(lineInfo.value);
                        textView.setLines(1);
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        tvOrderTitle.addView(textView);
                    }
                }
            }
        }
    }

    public void showWebView(QImMessage.ClickAction clickAction) {
        // An open popup is cancelled first, so the popup and the web window are never shown
        // together.
        if (isSpWindowShowing()) {
            mPopView.clickedCancelBtn();
            setShortProcessWindowClosed();
        }
        if (isKeyBoardShow) {
            hideKeyBoard();
        }
        llEditBar.setVisibility(View.GONE);
        llVoiceArea.setVisibility(View.GONE);
        llFunctionList.setVisibility(View.GONE);
        llVoiceArea.setVisibility(View.GONE);
        // Stores the label row's current isShown() as a Boolean tag before hiding it.
        mHorizontalLabelView.setTag(mHorizontalLabelView.isShown());
        mHorizontalLabelView.setVisibility(View.GONE);
        findViewById(R.id.pub_imsdk_expression_content).setVisibility(View.GONE);
        mWebViewWindow.show(clickAction);
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setMsgListViewHeight(getContentHeight() - mWebViewWindow.getHeight());
            }
        }, 300);
    }

    public void setShowTargetOrderFlag() {
        chatMessageAdapter.setShowFloatOrder(true);
    }

    public boolean isTelephonyCalling() {
        // Ringing and off-hook both count as calling. Only the idle state does not.
        return ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    public void closeAllWindow(QImMessage.ClickAction clickAction) {
        // close() is called even when the web window is not showing.
        closeH5Window();
        if (isSpWindowShowing()) {
            mPopView.clickedCancelBtn(clickAction);
            setShortProcessWindowClosed();
        }
    }

    private boolean isH5WindowShow() {
        return (null != mWebViewWindow && mWebViewWindow.isShow());
    }

    private void closeH5Window() {
        if (null != mWebViewWindow) {
            mWebViewWindow.close();
        }
    }

    private void showLongClickDialog(final QImMessage msg, final View view) {
        if (msg == null) {
            return;
        }
        String[] arrays;
        // Only message types 1, 16, 17 and 21 get the dialog. Any other type returns without
        // showing anything.
        if (msg.type == 1 || msg.type == 16 || msg.type == 17 || msg.type == 21) {
            if (!TextUtils.isEmpty(IMBusinessUtils.getImUid()) && IMBusinessUtils.getImUid().equals(msg.from)) {
                arrays = new String[]{"复制"};
            } else {
                arrays = new String[]{"复制"};

            }
        } else {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setItems(arrays, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Index 0 is the only item in the list, "copy".
                if (which == 0) {// copy
                    StringBuilder string = new StringBuilder();
                    switch (msg.type) {
                        case 1:
                            // Type 1 copies the text currently displayed, so the view must be a
                            // TextView.
                            Utils.dropIntoClipboard(((TextView) view).getText().toString(), QImChatRoomActivity.this);
                            break;
                        case 16:
                            if (null != msg && null != msg.actionInfo && !ArrayUtils.isEmpty(msg.actionInfo.items)) {
                                for (QImMessage.ActionItem actionItem : msg.actionInfo.items) {
                                    if (null != actionItem) {
                                        string.append(actionItem.itemText);
                                        // Each item is followed by a newline, so the copied text
                                        // ends with one.
                                        string.append("\n");
                                    }
                                }
                                Utils.dropIntoClipboard(string.toString(), QImChatRoomActivity.this);
                            }
                            break;
                        case 17:
                            if (null != msg && null != msg.msgWithBtnInfo) {
                                Utils.dropIntoClipboard(msg.msgWithBtnInfo.title + "\n" + msg.msgWithBtnInfo.text, QImChatRoomActivity.this);
                            }
                            break;
                        case 21:
                            if (null != msg && null != msg.robotRichInfo) {
                                String string1 = msg.robotRichInfo.title + "\n";
                                if (!ArrayUtils.isEmpty(msg.robotRichInfo.itemList)) {
                                    for (QImMessage.ItemInfo itemInfo : msg.robotRichInfo.itemList) {
                                        if (null != itemInfo) {
                                            string.append(itemInfo.content);
                                            string.append("\n");
                                        }
                                    }
                                }
                                Utils.dropIntoClipboard(string.toString(), QImChatRoomActivity.this);
                            }
                            break;
                        default:
                            break;
                    }
                }
                if (which == 1) {
                    toReportMsgUI("投诉", msg);
                }
            }
        });
        builder.show().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }


}
