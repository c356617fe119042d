package com.lantalio.ochatsdk.activity;
import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.SensorEventListener;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.iflytek.cloud.SpeechRecognizer;
import com.lantalio.framework.view.wave.CircleWaveView;
import com.lantalio.framework.view.wave.DynamicWaveView;
import com.lantalio.imsdk.R;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.ochatsdk.adapter.QImChatMessageAdapter;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.model.param.QImGainMessageParam;
import com.lantalio.ochatsdk.model.result.QImGainMessageResult;
import com.lantalio.ochatsdk.util.IMBusinessUtils;
import com.lantalio.ochatsdk.util.LocalMessageCallback;
import com.lantalio.ochatsdk.util.LocalMessageExecutor;
import com.lantalio.ochatsdk.util.QAVLogHelper;
import com.lantalio.ochatsdk.util.QImBaseFlipActivity;
import com.lantalio.ochatsdk.util.image.QImBitmapHelper;
import com.lantalio.ochatsdk.util.titlebar.QImTitleBarItem;
import com.lantalio.ochatsdk.view.AlertDialog;
import com.lantalio.ochatsdk.view.EditAtText;
import com.lantalio.ochatsdk.view.HorizontalLabelView;
import com.lantalio.ochatsdk.view.LoadMoreListView;
import com.lantalio.ochatsdk.view.RecordButton;
import com.lantalio.ochatsdk.voice.sv.manager.PermissionsManager;
import com.lantalio.ochatsdk.voice.sv.manager.ifytek.MyRecognizerListener;
import com.lantalio.tools.CheckUtils;
import com.lantalio.tools.ToastCompat;
import com.lantalio.tools.log.QLog;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 聊天室 -- 界面中央消息区，底部编辑区域，提供和用户交互的窗口
 */
public class QImChatRoomActivity extends QImBaseFlipActivity implements SensorEventListener, View.OnClickListener,
        View.OnLongClickListener, LocalMessageCallback, RecordButton.RecordListener {

    /**
     * Converted from dp once, when the class loads. Subtracted from the list height while the
     * label row is visible.
     */
    private static final int LABEL_VIEW_LENGTH = QImBitmapHelper.dip2px(50);

    private static final int QUENEREMINDER_VIEW_LENGTH = QImBitmapHelper.dip2px(28);

    private static final int HTIGHT_EDITI_LINEAR = QImBitmapHelper.dip2px(51);

    private QImTitleBarItem mTitleSessionInfoIcon;

    /**
     * 编辑条
     */
    private Button msgSendBtn;
    private EditAtText msgInputView;

    /**
     * 本地主键ID
     */
    private AtomicLong mNextGeneratedId = new AtomicLong(1);

    /**
     * 消息列表
     */
    private LoadMoreListView msgListView;

    /**
     * 表情按钮
     */
    private ImageView expressionBtn;

    /**
     * 表情列表
     */
    private LinearLayout llExpressionList;
    /**
     * 功能列表
     */
    private LinearLayout llFunctionList;
    /**
     * 编辑条
     */
    private RelativeLayout llEditBar;
    private HorizontalLabelView mHorizontalLabelView;
    private TextView mQueneReminderView;

    /**
     * 表情、功能区域是否显示标记位
     */
    private boolean isFunctionShow = false;
    private boolean isExpressionShow = false;

    /**
     * 会话类型
     */
    private int sessionType = 0;

    private int selectedPos = -1;

    private boolean hasConfirm;
    private boolean isFocusChangeInit;
    private boolean mHasFocus;

    private static boolean isKeyBoardShow = false;
    private QImGainMessageParam qImGainMessageParam;
    /**
     * 会话id
     */
    public static String sid;

    private LocalMessageExecutor localMessageExecutor;


    /**
     * Ids run 1, 2, 3… per activity instance. The atomic counter never gives two callers the same
     * id.
     */
    private long genSendId() {
        return mNextGeneratedId.getAndIncrement();
    }

    /**
     * 会话消息适配器
     */
    private QImChatMessageAdapter chatMessageAdapter;

    private FrameLayout.LayoutParams mListViewParams;

    private int mListViewTotalHeight;

    /**
     * If listening, this always stops, whatever active is. If idle, it starts only when active is
     * true. Starting needs both the RECORD_AUDIO permission and a network connection.
     */
    private void micSpeechChange(boolean active) {
        if (isListening) {
            speechRecognizer.stopListening();
            wave.setVisibility(View.INVISIBLE);
            waveBackground.setVisibility(View.INVISIBLE);
            circleWaveView.stop();
            voiceHasSplit = 0;
            tvVoiceHint.setText(getString(R.string.pub_imsdk_click_to_talk));
            isListening = false;
            voiceCross.setVisibility(View.GONE);
        } else {
            if (!active) {
                return;
            }
            if (permissionsManager.checkPermission(Manifest.permission.RECORD_AUDIO) && isNetConnected()) {
                // Text collected by the previous session is cleared before a new one starts.
                recognizerListener.clearContentMap();
                speechRecognizer.startListening(recognizerListener);
                wave.setVisibility(View.VISIBLE);
                waveBackground.setVisibility(View.VISIBLE);
                circleWaveView.setVisibility(View.VISIBLE);
                circleWaveView.start();
                isListening = true;
                voiceHasSplit = 0;
                voiceCross.setVisibility(View.VISIBLE);
                tvVoiceHint.setText(getString(R.string.pub_imsdk_please_talk));
            } else if (!permissionsManager.checkPermission(Manifest.permission.RECORD_AUDIO)) {
                permissionsManager.applyForPermission(this, Manifest.permission.RECORD_AUDIO, 4);
            } else if (!isNetConnected()) {
                ToastCompat.showToast(Toast.makeText(this, "网络不可用，请连接后重试", Toast.LENGTH_SHORT));
                wave.setVisibility(View.INVISIBLE);
                waveBackground.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Always returns true, so every long press is consumed, including the picture and unsupported
     * types that do nothing. The dialog opens only when getSelectedItemPos returns something other
     * than -1.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.pub_imsdk_picture_message || v.getId() == R.id.pub_imsdk_picture_rec_message
                ) {
        } else if (v.getId() == R.id.pub_imsdk_message) {
            int pos = getSelectedItemPos(v);
            if (pos != -1) {
                showLongClickDialog((QImMessage)chatMessageAdapter.getItem(selectedPos), v);
            }
        } else if (v.getId() == R.id.pub_imsdk_fl_location_info || v.getId() == R.id.pub_imsdk_fl_location_send_info
                || v.getId() == R.id.pub_imsdk_ll_share_send_info || v.getId() == R.id.pub_imsdk_ll_share_recv_info
                || v.getId() == R.id.pub_imsdk_ll_file_recv_info || v.getId() == R.id.pub_imsdk_ll_file_send_info
                || (v.getId() == R.id.pub_imsdk_head_portraits && sessionType == 2)) {
            //不支持
        } else if (v.getId() == R.id.pub_imsdk_robot_rich_title || v.getId() == R.id.pub_imsdk_rich_item_area) {
            int pos = getSelectedItemPos(v);
            if (pos != -1) {
                showLongClickDialog((QImMessage)chatMessageAdapter.getItem(selectedPos), v);
            }
        } else if (v.getId() == R.id.pub_imsdk_textview) {
            int pos = getSelectedItemPos(v);
            if (pos != -1) {
                showLongClickDialog((QImMessage)chatMessageAdapter.getItem(selectedPos), v);
            }
        } else if (v.getId() == R.id.pub_imsdk_textview_title) {
            int pos = getSelectedItemPos(v);
            if (pos != -1) {
                showLongClickDialog((QImMessage)chatMessageAdapter.getItem(selectedPos), v);
            }
        }
        return true;
    }

    /**
     * 输入法 -- 关闭键盘
     */
    private void hideKeyBoard() {
        // expressionBtn is used only for its window token.
        View view = expressionBtn;
        InputMethodManager inputMmanger = (InputMethodManager)getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        if (inputMmanger != null) {
            inputMmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        isKeyBoardShow = false;
    }

    /**
     * 输入法 -- 由点击动作显示键盘
     */
    public void showKeyBoardFromClickAction() {
        // Without window focus a click does nothing. An open short-process window is closed first,
        // then the input layout is reset and focused, before the keyboard is forced up.
        if (!mHasFocus) {
            return;
        }
        if (isSpWindowShowing()) {
            setShortProcessWindowClosed();
        }
        initBottomInputLayout();
        msgInputView.requestFocus();

        showKeyBoard();
    }

    /**
     * 根据点击动作切换会话类型：1 显示结束会话按钮，2 隐藏该按钮
     */
    public void switchChatType(QImMessage.ClickAction action) {
        if (action == null) {
            return;
        }
        // chatType 1 shows the end-session button with a confirm dialog; 2 hides it; other values
        // change nothing.
        switch (action.chatType) {
            case 1:
                if (mTitleSessionInfoIcon != null) {
                    mTitleSessionInfoIcon.setTextAndDrawable(getContext().getResources()
                            .getString(R.string.pub_imsdk_exit_chat), 0, R.drawable.pub_imsdk_exit_chat, 0, 0);
                    mTitleSessionInfoIcon.setVisibility(View.VISIBLE);
                    mTitleSessionInfoIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertDialog.Builder(QImChatRoomActivity.this.getContext())
                                    .setMessage(R.string.pub_imsdk_close_session_hint)
                                    .setPositiveButton(R.string.pub_imsdk_yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            sendQuitChatRoomMessage();
                                            dialog.dismiss();
                                            onChatEnd();
                                            hasConfirm = true;
                                            onBackPressed();
                                            QAVLogHelper.logOverSessionClick();
                                        }
                                    }).setNegativeButton(R.string.pub_imsdk_no, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setCancelable(false).show();
                        }
                    });
                }
                break;
            case 2:
                if (mTitleSessionInfoIcon != null) {
                    mTitleSessionInfoIcon.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 输入法 -- 显示键盘
     */
    private void showKeyBoard() {
        InputMethodManager inputMmanger = (InputMethodManager)getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        if (inputMmanger != null) {
            // isKeyBoardShow is set even when the manager is null. It is static, so all instances
            // of this activity share it.
            inputMmanger.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        }
        isKeyBoardShow = true;
    }

    /**
     * 设置消息列表高度，扣除标签栏和排队提示所占的高度
     *
     * @param height 可用高度，为0时根据窗口可见区域重新计算
     */
    private void setMsgListViewHeight(final int height) {
        // One params instance is created lazily and shared by both paths. Each call mutates and
        // reapplies it.
        if (mListViewParams == null) {
            mListViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        // Only a zero height with isFocusChangeInit set re-measures from the window frame. A zero
        // height without that flag goes through the direct path below.
        if (height == 0 && isFocusChangeInit) {
            //先隐藏底部布局，延迟计算列表高度后再恢复显示
            llEditBar.setVisibility(View.GONE);
            msgInputView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int labelHeight = mHorizontalLabelView.getVisibility() == View.VISIBLE ? LABEL_VIEW_LENGTH : 0;
                    int reminderHeight = mQueneReminderView.getVisibility() == View.VISIBLE ? QUENEREMINDER_VIEW_LENGTH : 0;
                    Rect r = new Rect();
                    msgSendBtn.getWindowVisibleDisplayFrame(r);
                    final int titleHeight = getTitleBar().getHeight();
                    // The list height is the visible window frame minus the title bar, the 51dp
                    // edit bar, and the label and reminder rows when they are visible. For
                    // example, at density 3 with a 1800 px frame, a 150 px title, both rows
                    // visible: 1800 - 150 - 153 - 150 - 84 = 1263.
                    mListViewTotalHeight = r.bottom - r.top - titleHeight - HTIGHT_EDITI_LINEAR - labelHeight - reminderHeight;
                    mListViewParams.height = mListViewTotalHeight;
                    msgListView.setLayoutParams(mListViewParams);
                    QLog.i("setMsgListViewHeight", "入参height=0, mListViewParams.height=" + mListViewParams.height);
                    llEditBar.setVisibility(View.VISIBLE);

                }
            }, 100);
            return;
        }
        final int labelHeight = mHorizontalLabelView.getVisibility() == View.VISIBLE ? LABEL_VIEW_LENGTH : 0;
        final int reminderHeight = mQueneReminderView.getVisibility() == View.VISIBLE ? QUENEREMINDER_VIEW_LENGTH : 0;
        int origHeight = mListViewParams.height;
        // The label and reminder rows are taken out of the given height. For example, 1200 with
        // only the label visible at density 3 gives 1200 - 150 = 1050.
        int realHeight = height - labelHeight - reminderHeight;
        // Layout params are reapplied only when the height changes, so repeated calls with the
        // same value do not trigger a new layout.
        if (origHeight != realHeight) {
            mListViewParams.height = realHeight;
            msgListView.setLayoutParams(mListViewParams);
            QLog.i("setMsgListViewHeight", "入参height=" + height + ", mListViewParams.height=" + mListViewParams.height);
        }
    }

    /**
     * 表情按钮切换状态
     * 表情按钮被点击时调用，修改表情按钮的图片
     */
    private void changeExpressionBtnStat() {
        // While expressions show, the button offers the keyboard icon to switch back; otherwise it
        // shows the face icon.
        expressionBtn.setImageResource(isExpressionShow ? R.drawable.pub_imsdk_keybroad
                : R.drawable.pub_imsdk_face);
        if (isKeyBoardShow) {
            llExpressionList.setVisibility(isExpressionShow ? View.VISIBLE : View.GONE);
        } else {
            // With no keyboard up, the hidden panel is INVISIBLE, so it keeps its layout space
            // instead of collapsing as GONE does.
            llExpressionList.setVisibility(isExpressionShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 功能按钮切换状态
     */
    private void changeFunctionListStat() {
        if (isKeyBoardShow) {
            llFunctionList.setVisibility(isFunctionShow ? View.VISIBLE : View.GONE);
        } else {
            llFunctionList.setVisibility(isFunctionShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    List<QImMessage> failMessageList;

    @Override
    public void onFetchComplete(LocalMessageExecutor.LocalMessageResult result) {
        if (result == null) {
            return;
        }
        // Type 1 merges failed local messages. Any that match an adapter message by both did and
        // send_time are dropped first, so they are not shown twice. The server is then asked for
        // the latest messages with startId and endId of -1.
        if (result.type == 1) {
            failMessageList = result.messageList;
            Iterator<QImMessage> itor = failMessageList.iterator();
            while (itor.hasNext()) {
                QImMessage im = itor.next();
                for (QImMessage m : chatMessageAdapter.getMessages()) {
                    if (im.did == m.did && im.send_time == m.send_time) {
                        QLog.d("onFetchComplete message exists del " + im);
                        itor.remove();
                    }
                }
            }
            chatMessageAdapter.addAllMessage(failMessageList);
            qImGainMessageParam.sId = sid;
            qImGainMessageParam.startId = -1;
            qImGainMessageParam.endId = -1;
            qImGainMessageParam.type = 1;
            qImGainMessageParam.uId = IMBusinessUtils.getImUid();
            loadMsgListAcync();
        } else if (result.type == 2) {

            // A type 2 local page counts as complete only when its size equals count. Then only
            // messages with show == 1 are displayed. Otherwise the start..end range is requested
            // from the server.
            if (result.messageList.size() == result.count) {
                Iterator<QImMessage> itor = result.messageList.iterator();
                //只从本地拿显示的消息
                while (itor.hasNext()) {
                    if (itor.next().show != 1) {
                        itor.remove();
                    }
                }
                updateMessageListView(result.messageList, 2);
                QLog.d("fetch message from Db");
                msgListView.onLoadComplete();
            } else {
                MessageRequestExt ext = new MessageRequestExt();
                ext.type = 2;
                qImGainMessageParam.startId = result.start;
                qImGainMessageParam.endId = result.end;
                qImGainMessageParam.type = 2;
                qImGainMessageParam.sId = sid;
                qImGainMessageParam.uId = IMBusinessUtils.getImUid();
                loadMsgListAcync();
                QLog.d("fetch  message from server");
            }
        } else if (result.type == 3) {
            List<QImMessage> messageList = result.messageList;
            updateMessageListView(messageList, 2);
            // A type 3 page with fewer than 10 messages means nothing older remains, so loading
            // more stops.
            if (messageList.size() < 10) {
                msgListView.onLoadComplete();
            }
        }
    }

    /**
     * Carries the request type to the completion callbacks, where it decides whether the local
     * fallback runs.
     */
    private static class MessageRequestExt implements Serializable {
        public int type;
        public Object extraObj;
    }

    public void onMsgRequestComplete(AbsConductor mConductor, final MessageRequestExt result) {
        byte[] bytes = (byte[])mConductor.getResult();
        // A null or empty body takes the same path as a failed request.
        if (bytes == null || bytes.length == 0) {
            onMsgRequestError(mConductor, result);
            return;
        }
        try {
            // The decoded string is only logged; parsing below reads the raw bytes.
            String strjson = new String(bytes, "utf-8");
            QLog.d("result = " + strjson);
        } catch (UnsupportedEncodingException e) {
            QLog.d("UnsupportedEncodingException = " + e);
        }
        QImGainMessageResult advertResult = JSON.parseObject(bytes, QImGainMessageResult.class);
        // A missing result or data returns without calling the error path, so no local fallback
        // runs.
        if (advertResult == null || advertResult.data == null) {
            return;
        }
        if (advertResult.bstatus.code == 0) {
            dealMessageResponse(advertResult.data.mList, advertResult.data.currentSessionStartMId, result.type);
        } else if (!CheckUtils.isEmpty(advertResult.bstatus.des)) {
            showToast(advertResult.bstatus.des);
            onMsgRequestError(mConductor, result);
        } else {
            onMsgRequestError(mConductor, result);
        }
    }

    public void onMsgRequestError(AbsConductor mConductor, MessageRequestExt result) {
        if (result.type != 3 && result.type != 2) {
            // The local fallback runs only for request types other than 2 and 3. It asks for 10
            // minus the failed messages already shown, so 3 failed messages gives 7.
            // failMessageList must already be set by a type 1 result.
            localMessageExecutor.fetchRecentLocalMessages(sid, 10 - failMessageList.size());
        }
    }


    /**
     * 语音输入布局
     */

    private View voiceCross;
    private TextView tvVoiceHint;
    private CircleWaveView circleWaveView;
    private DynamicWaveView wave;
    private ImageView waveBackground;
    boolean isListening;
    public int voiceHasSplit = 0;

    /**
     * 本地识别 ---- 控件监听
     */
    private SpeechRecognizer speechRecognizer;       // 语音识别对象
    private MyRecognizerListener recognizerListener;
    private PermissionsManager permissionsManager;

}
