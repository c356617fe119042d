package com.lantalio.ochatsdk.activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import com.lantalio.framework.view.wave.CircleWaveView;
import com.lantalio.framework.view.wave.DynamicWaveView;
import com.lantalio.imsdk.R;
import com.lantalio.imsdk.fragment.PictureSelectorFragment;
import com.lantalio.ochatsdk.adapter.QImChatMessageAdapter;
import com.lantalio.ochatsdk.database.msg.async.MessageDeleteTask;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.ochatsdk.fragment.QImChooseLocationFragment;
import com.lantalio.ochatsdk.fragment.QImImgPreviewFragment;
import com.lantalio.ochatsdk.fragment.QImShowLocationFragment;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.model.param.QImUploadPicParam;
import com.lantalio.ochatsdk.net.OneKeyCremationOchat;
import com.lantalio.ochatsdk.net.RemoteSvcProxy;
import com.lantalio.ochatsdk.net.TaskCallbackAdapter;
import com.lantalio.ochatsdk.net.UploadUtils;
import com.lantalio.ochatsdk.util.IMBusinessUtils;
import com.lantalio.ochatsdk.util.LocalMessageCallback;
import com.lantalio.ochatsdk.util.LocalStore;
import com.lantalio.ochatsdk.util.QAVLogUtils;
import com.lantalio.ochatsdk.util.QImBaseFlipActivity;
import com.lantalio.ochatsdk.util.QWebUtil;
import com.lantalio.ochatsdk.util.TimeIndicator;
import com.lantalio.ochatsdk.util.image.QImBitmapHelper;
import com.lantalio.ochatsdk.view.AlertDialog;
import com.lantalio.ochatsdk.view.EditAtText;
import com.lantalio.ochatsdk.view.FontIconTextView;
import com.lantalio.ochatsdk.view.LoadMoreListView;
import com.lantalio.ochatsdk.view.QImUploadVoiceParam;
import com.lantalio.ochatsdk.view.RecordButton;
import com.lantalio.ochatsdk.voice.sv.manager.PermissionsManager;
import com.lantalio.tools.CheckUtils;
import com.lantalio.tools.DateTimeUtils;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.permission.QPermissions;

import java.io.File;
import java.util.ArrayList;

/**
 * This is the chat room screen. It handles text, picture, location, file, share and voice
 * messages, and switches the edit bar between the keyboard, the expression and function panels,
 * and voice-to-text.
 */
public class QImChatRoomActivity extends QImBaseFlipActivity implements SensorEventListener,
        View.OnClickListener, View.OnLongClickListener, LocalMessageCallback, RecordButton.RecordListener {

    private static boolean isKeyBoardShow;

    private String voiceContent;

    public static String sid;
    private RemoteSvcProxy remoteSvcProxy;

    /**
     * 相应消息进行操作的View的Position
     */
    private int selectedPos = -1;

    private LoadMoreListView msgListView;// 消息显示列表
    private ImageView expressionBtn;// 消息编辑栏表情按钮
    private Button msgSendBtn;// 消息编辑栏发送按钮
    private EditAtText msgInputView;// 消息编辑栏输入框
    private ImageView moreBtn; // 编辑栏更多选项按钮

    boolean isListening;
    boolean isVoiceCanceled;
    private boolean isExpressionShow;// 表情选择面板显示状态
    private boolean isFunctionShow;// 功能选择面板显示状态
    private boolean isVoiceShow;

    private RelativeLayout llEditBar;// 消息编辑栏布局

    private Uri mCapturePath;// 相机照片路径

    /**
     * isChangeInput stays true until a usable list height is known.
     */
    public Boolean isChangeInput = true;// 是否需要切换输入法软键盘时调用setMsgListViewHeight
    private int mListViewHeight = 0; // 消息列表界面高度
    private int mListViewTotalHeight;

    private MediaPlayer mMediaPlayer;
    private QImMessage preMessage;
    private FontIconTextView mPlayModeNoticeTv;
    private AudioManager mAudioManager;
    private LinearLayout llVoiceArea;
    private View voiceCross, voiceArrowDown;

    private RecordButton btnVoiceRecord;
    private ImageView waveBackground;
    private DynamicWaveView wave;
    private CircleWaveView circleWaveView;
    private QImChatMessageAdapter chatMessageAdapter;
    private TaskCallbackAdapter imageCallbackAdapter;
    private TaskCallbackAdapter voiceCallbackAdapter;
    private PermissionsManager permissionsManager;
    private ImageView btnPicture, btnPhoto, btnLocation;

    /**
     * This adds an already built message locally: it sets status 1, stamps the current time and
     * decides the time header. It does not hand the message to OneKeyCremationOchat.
     */
    public void sendMessage(QImMessage message) {
        message.status = 1;
        message.send_time = DateTimeUtils.getCurrentDateTime().getTimeInMillis();

        QImMessage lastestMessage = chatMessageAdapter.getLastestMessage();
        long lastSendTime = 0;
        if (lastestMessage != null) {
            lastSendTime = lastestMessage.send_time;
        }
        // The time header is shown when canShow accepts the gap since the newest message. With an
        // empty list, that gap is measured from 0.
        int showTime = TimeIndicator
                .canShow(lastSendTime, message.send_time) ? 1 : 0;

        message.showTime = showTime;
        chatMessageAdapter.addMessage(message);
        chatMessageAdapter.notifyDataSetChanged();
        msgListView.setSelection(msgListView.getCount() - 1);
    }

    @Override
    public void onClick(View view) {
        if (msgSendBtn.equals(view)) {
            // 发送按钮点击
            if (TextUtils.isEmpty(msgInputView.getText().toString())) {
                showToast("发送的消息不能为空");
                return;
            }
            String message = msgInputView.getText().toString();
            // Mention ids are read from the spans before the input is cleared, because setText("")
            // removes the spans they come from.
            String ats = setMemberIds2Str(msgInputView.getAtIdsBySpan());
            msgInputView.setText("");
            QImMessage msg = new QImMessage();
            msg.from = IMBusinessUtils.getImUid();
            msg.to = sid;
            msg.did = genSendId();
            msg.type = 1;
            msg.message = message;
            msg.status = 1;
            msg.send_time = DateTimeUtils.getCurrentDateTime().getTimeInMillis();
            msg.ats = ats;

            QImMessage lastestMessage = chatMessageAdapter.getLastestMessage();
            long lastSendTime = 0;
            if (lastestMessage != null) {
                lastSendTime = lastestMessage.send_time;
            }
            int showTime = TimeIndicator
                    .canShow(lastSendTime, msg.send_time) ? 1 : 0;

            msg.showTime = showTime;

            // The text is handed to the sender before it is added to the list, and the list then
            // scrolls to the last row.
            OneKeyCremationOchat.getInstance().sendMessage(msg, 1);
            chatMessageAdapter.addMessage(msg);
            chatMessageAdapter.notifyDataSetChanged();
            msgListView.setSelection(msgListView.getCount() - 1);
        } else if (expressionBtn.equals(view)) {
            // 显示表情面板
            isExpressionShow = !isExpressionShow;
            isFunctionShow = false;
            // A stored height of 100px or less is not trusted. The next fallback is the persisted
            // height. If neither exists, isChangeInput is set so the height is applied on the next
            // keyboard change.
            if (mListViewHeight> 100) {
                setMsgListViewHeight(mListViewHeight);
            } else if (LocalStore.getListViewHeight() > 0) {
                setMsgListViewHeight(LocalStore.getListViewHeight());
            } else {
                isChangeInput = true;
            }
            changeFunctionListStat();
            changeExpressionBtnStat();
            // An open keyboard is hidden first. If a panel is now open, the panel takes the space.
            // If both panels are closed, focus and the keyboard return to the input.
            if (isKeyBoardShow) {
                hideKeyBoard();
                removeGuess();
            } else if (isExpressionShow || isFunctionShow) {

            } else {
                msgInputView.requestFocus();
                showKeyBoard();
            }
            // Both panel buttons return the bar to text input by hiding the record button.
            btnVoiceRecord.setVisibility(View.GONE);
            msgInputView.setVisibility(View.VISIBLE);
        } else if (view == moreBtn) {
            // 显示功能面板
            isFunctionShow = !isFunctionShow;
            if (mListViewHeight > 100) {
                setMsgListViewHeight(mListViewHeight);
            } else if (LocalStore.getListViewHeight() > 0) {
                setMsgListViewHeight(LocalStore.getListViewHeight());
            } else {
                isChangeInput = true;
            }
            // Opening the function panel closes the expression panel, so at most one panel is open
            // at a time.
            if (isExpressionShow) {
                isExpressionShow = !isExpressionShow;
                changeExpressionBtnStat();
            }
            changeFunctionListStat();
            if (isKeyBoardShow) {
                hideKeyBoard();
                removeGuess();
            } else if (isExpressionShow || isFunctionShow) {

            } else {
                msgInputView.requestFocus();
                showKeyBoard();
            }
            btnVoiceRecord.setVisibility(View.GONE);
            msgInputView.setVisibility(View.VISIBLE);
        } else if (view == btnPicture) {

            // Request codes 1, 2 and 3 stand for storage, camera and location. The toast shows
            // when no rationale is expected, which covers a first request and a permanently denied
            // permission.
            if (hasPermission("android.permission.READ_EXTERNAL_STORAGE")) {
                Bundle args = new Bundle();
                args.putBoolean("isMultiSel", true);
                // Results come back under request code 1002 for the picker, 1003 for preview and
                // 1005 for location.
                startFragmentForResult(PictureSelectorFragment.class, args, 1002);
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        "android.permission.READ_EXTERNAL_STORAGE")) {
                    showToast("请您开启文件访问权限，否则无法使用对应功能");
                }
                QPermissions.requestPermissions(this,
                        true, 1,
                        "android.permission.READ_EXTERNAL_STORAGE"
                );
            }

        } else if (view == btnPhoto) {
            //判断拍照相关权限是否有
            if (hasPermission("android.permission.CAMERA")) {
                mCapturePath = QWebUtil.openCamera(this, this);
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        "android.permission.CAMERA")) {
                    showToast("请您开启拍照权限，否则无法使用对应功能");
                }
                QPermissions.requestPermissions(this,
                        true, 2,
                        "android.permission.CAMERA"
                );
            }

        } else if (view == btnLocation) {
            if (hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
                startFragmentForResult(QImChooseLocationFragment.class, 1005, false);
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        "android.permission.ACCESS_FINE_LOCATION")) {
                    showToast("请您开启定位权限，否则无法使用对应功能");
                }
                QPermissions.requestPermissions(this,
                        true, 3,
                        "android.permission.ACCESS_FINE_LOCATION"
                );
            }

        } else if (view.getId() == R.id.pub_imsdk_picture_message) {
            // 点击查看大图
            if (getSelectedItemPos(view) == -1) {
                return;
            }
            QImMessage message = (QImMessage) chatMessageAdapter.getItem(selectedPos);
            Bundle args = new Bundle();
            // 供图片预览使用
            ArrayList<String> urls = new ArrayList<>();
            ArrayList<QImMessage> messages = new ArrayList<>();

            if (message != null) {
                boolean hasLocalFile = message.localUrl != null
                        && new File(message.localUrl).exists();
                if (hasLocalFile) {
                    urls.add("file://" + message.localUrl);
                } else {
                    if (message.imageInfo != null) {
                        urls.add(message.imageInfo.url + message.imageInfo.l);
                    }
                }

                messages.add(message);
                args.putStringArrayList("preview_urls", urls);
                args.putSerializable("preview_messages", messages);
            }

            args.putBoolean("_key_isFlip", false);
            args.putBoolean("click_img_close_page", true);
            startFragmentForResult(QImImgPreviewFragment.class, args, 1003);
        } else if (view.getId() == R.id.pub_imsdk_picture_rec_message) {
            if (getSelectedItemPos(view) == -1) {
                return;
            }

            QImMessage message = (QImMessage) chatMessageAdapter.getItem(selectedPos);

            Bundle args = new Bundle();
            // 供图片预览使用
            ArrayList<String> urls = new ArrayList<>();
            ArrayList<QImMessage> messages = new ArrayList<>();

            // Received pictures use only the remote URL. A local file is never consulted here.
            if (message != null && message.imageInfo != null) {
                urls.add(message.imageInfo.url + message.imageInfo.l);
                messages.add(message);
                args.putStringArrayList("preview_urls", urls);
                args.putSerializable("preview_messages", messages);
            }

            args.putBoolean("_key_isFlip", false);
            startFragmentForResult(QImImgPreviewFragment.class, args, 1003);
        } else if (view.getId() == R.id.pub_imsdk_send_fail_img) {
            // 点击发送失败图标，重发或删除消息
            String[] items = new String[] {"重发", "删除"};
            final View failView = view;
            new AlertDialog.Builder(getContext()).setItems(items,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (which == 0) {
                                // The position is resolved again when an item is chosen, not when
                                // the dialog opens, because the list can change while the dialog
                                // is showing. failView is kept only for this lookup.
                                if (getSelectedItemPos(failView) == -1) {
                                    return;
                                }
                                QImMessage reMessage = (QImMessage) chatMessageAdapter
                                        .getItem(selectedPos);
                                if (reMessage != null) {
                                    // Resend depends on the message type. Type 1, which the send
                                    // button creates, is simply resent. For type 2, an existing
                                    // imageInfo means it is resent as is; without one, the local
                                    // file is uploaded again under the same did and send_time.
                                    if (reMessage.type == 1) {
                                        OneKeyCremationOchat.getInstance().sendMessage(reMessage, 1);
                                    } else if (reMessage.type == 2) {
                                        if (reMessage.imageInfo != null) {
                                            OneKeyCremationOchat.getInstance().sendMessage(reMessage, 1);
                                        } else {
                                            QImUploadPicParam param = new QImUploadPicParam();
                                            param.did = reMessage.did;
                                            param.send_time = reMessage.send_time;
                                            UploadUtils.sendImageRequest(
                                                    reMessage.localUrl, imageCallbackAdapter,
                                                    remoteSvcProxy, param, false);
                                        }

                                    }
                                    else if(4 == reMessage.type){
                                        OneKeyCremationOchat.getInstance().sendMessage(reMessage, 1);
                                    }else if(5 == reMessage.type){
                                        QImUploadPicParam param = new QImUploadPicParam();
                                        param.did = reMessage.did;
                                        param.send_time = reMessage.send_time;
                                        if(reMessage.localUrl != null){
                                            UploadUtils.sendImageRequest(reMessage.localUrl,imageCallbackAdapter, remoteSvcProxy, param, false);
                                        }else{
                                            OneKeyCremationOchat.getInstance().sendMessage(reMessage, 1);
                                        }
                                    }
                                    else if(8 == reMessage.type){
                                        // A type 8 message with text is resent as text. With no
                                        // text, its voice file is uploaded again using the
                                        // duration and file name stored in voiceInfo.
                                        if(!CheckUtils.isEmpty(reMessage.message)){//通过文字形式发送
                                            OneKeyCremationOchat.getInstance().sendMessage(reMessage, 1);
                                        }else{
                                            QImUploadVoiceParam param = new QImUploadVoiceParam();
                                            param.did = reMessage.did;
                                            param.send_time = reMessage.send_time;
                                            param.duration = reMessage.voiceInfo.duration;
                                            param.fileName = reMessage.voiceInfo.fileName;
                                            UploadUtils.sendVoiceRequest(reMessage.localUrl, voiceCallbackAdapter, remoteSvcProxy, param);
                                        }

                                    }
                                }
                            }

                            if (which == 1) {
                                if (getSelectedItemPos(failView) == -1) {
                                    return;
                                }
                                QImMessage delMessage = (QImMessage) chatMessageAdapter
                                        .getItem(selectedPos);
                                // The row leaves the list before the stored copy is deleted. run()
                                // is called directly, so the delete executes on this thread rather
                                // than being queued.
                                chatMessageAdapter.removeMessage(delMessage);
                                chatMessageAdapter.notifyDataSetChanged();
                                MessageDeleteTask mdt = new MessageDeleteTask(getContext(), delMessage);
                                mdt.run();
                            }
                        }
                    }).show().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {

                }
            });

        } else if (view.getId() == R.id.pub_imsdk_head_portraits) {
            if (getSelectedItemPos(view) == -1) {
                return;
            }
            QImMessage message = (QImMessage) chatMessageAdapter.getItem(selectedPos);

        } else if (view.getId() == R.id.pub_imsdk_fl_location_info) {
            if (getSelectedItemPos(view) == -1) {
                return;
            }

            QImMessage selectMessage = (QImMessage) chatMessageAdapter.getItem(selectedPos);

            Bundle bundle = new Bundle();
            bundle.putSerializable("location_info", selectMessage.locationInfo);
            startFragment(QImShowLocationFragment.class, bundle, false);
        } else if (view.getId() == R.id.pub_imsdk_fl_location_send_info) {
            if (getSelectedItemPos(view) == -1) {
                return;
            }

            QImMessage selectMessage = (QImMessage) chatMessageAdapter.getItem(selectedPos);

            Bundle bundle = new Bundle();
            bundle.putSerializable("location_info", selectMessage.locationInfo);
            startFragment(QImShowLocationFragment.class, bundle, false);
        } else if (view.getId() == R.id.pub_imsdk_ll_share_send_info) {
            if (getSelectedItemPos(view) == -1) {
                return;
            }
            QImMessage selectMessage = (QImMessage) chatMessageAdapter.getItem(selectedPos);
            if (selectMessage.shareInfo != null) {
                try {
                    Uri uri = Uri.parse(selectMessage.shareInfo.jmpurl);
                    // Links in the app's own scheme open through an intent limited to this
                    // package. A link with no scheme, or with http or https, opens in the web
                    // view. Any other scheme is ignored. Parse or lookup exceptions are logged and
                    // swallowed.
                    if (ImEnv.getInstance().getScheme().equalsIgnoreCase(uri.getScheme())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setPackage(getPackageName());
                        startActivity(intent);
                    } else if (uri.getScheme() == null
                            || uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https")) {
                        ImEnv.getInstance().openWebView(getContext(), null, selectMessage.shareInfo.jmpurl);
                    }
                } catch (Exception e) {
                    QLog.e("open url exception", e);
                }
            }
        } else if (view.getId() == R.id.pub_imsdk_ll_share_recv_info) {
            if (getSelectedItemPos(view) == -1) {
                return;
            }
            QImMessage selectMessage = (QImMessage) chatMessageAdapter.getItem(selectedPos);
            if (selectMessage.shareInfo != null) {
                try {
                    Uri uri = Uri.parse(selectMessage.shareInfo.jmpurl);
                    if (ImEnv.getInstance().getScheme().equalsIgnoreCase(uri.getScheme())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setPackage(getPackageName());
                        startActivity(intent);
                    } else if (uri.getScheme() == null
                            || uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https")) {
                        ImEnv.getInstance().openWebView(getContext(), null, selectMessage.shareInfo.jmpurl);
                    }
                } catch (Exception e) {
                    QLog.e("open url exception", e);
                }
            }
        }else if (view.getId() == R.id.pub_imsdk_ll_file_send_info) {
            if (getSelectedItemPos(view) == -1) {
                return;
            }
            QImMessage selectMessage = (QImMessage) chatMessageAdapter.getItem(selectedPos);
            if(selectMessage.fileInfo != null){
                Bundle bundle = new Bundle();
                bundle.putSerializable("message", selectMessage);
                qStartActivity(QImFileDownloadActivity.class,bundle);
            }
        } else if (view.getId() == R.id.pub_imsdk_ll_file_recv_info) {
            if (getSelectedItemPos(view) == -1) {
                return;
            }
            QImMessage selectMessage = (QImMessage) chatMessageAdapter.getItem(selectedPos);
            if(selectMessage.fileInfo != null){
                Bundle bundle = new Bundle();
                bundle.putSerializable("message", selectMessage);
                qStartActivity(QImFileDownloadActivity.class,bundle);
            }
        } else if (view.getId() == R.id.pub_imsdk_voice_switch) {
            // Recording is refused while a phone call is active.
            if (isTelephonyCalling()) {
                showToast("通话中禁止使用录音功能");
                return;
            }
            isVoiceShow = true;
            if(isKeyBoardShow){
                hideKeyBoard();
            }
            removeGuess();
            if (!isExpressionShow && !isFunctionShow) {
                if (mListViewHeight> 100) {
                    setMsgListViewHeight(mListViewHeight);
                } else if (LocalStore.getListViewHeight() > 0) {
                    setMsgListViewHeight(LocalStore.getListViewHeight());
                } else {
                    isChangeInput = true;
                    // 无已知高度时，按估算的面板高度缩减列表
                    setMsgListViewHeight(msgSendBtn.getRootView().getHeight() - QImBitmapHelper.dip2px(390.0F));
                }
            }

            isExpressionShow = false;
            isFunctionShow = false;
            isListening = false;
            changeFunctionListStat();
            changeExpressionBtnStat();
            isVoiceCanceled = false;
            wave.setInvalidateEnable(true);
            // The voice area replaces the edit bar only when RECORD_AUDIO is granted.
            // micSpeechChange(true) still runs either way.
            if (permissionsManager.checkPermission("android.permission.RECORD_AUDIO")) {
                llVoiceArea.setVisibility(View.VISIBLE);
                wave.setVisibility(View.VISIBLE);
                waveBackground.setVisibility(View.VISIBLE);
                llEditBar.setVisibility(View.GONE);
            }
            micSpeechChange(true);
            QAVLogUtils.sendVoiceTpTextLog("VoiceToTextClick");
        } else if (view.getId() == R.id.pub_imsdk_voice_message_rl) {
            if (getSelectedItemPos(view) == -1) {
                return;
            }
            // The voice row's first child must be the TextView that playAudioAnimation animates.
            // The cast inside the callback depends on this layout.
            if (view instanceof RelativeLayout) {
                view = ((RelativeLayout)view).getChildAt(0);
            }
            QImMessage qImMessage = (QImMessage) chatMessageAdapter.getItem(selectedPos);
            // Tapping the message that is already playing stops it. The match is by reference to
            // the last message that started playing.
            if (qImMessage == preMessage && isPlaying()) {
                mMediaPlayer.stop();
                mPlayModeNoticeTv.setVisibility(View.GONE);
            } else {
                mAudioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                try {
                    // The player is reset before setDataSource, because MediaPlayer accepts a new
                    // source only in its idle state. With no local file, the notice is hidden and
                    // playback is not attempted.
                    mMediaPlayer.reset();
                    if (qImMessage.localUrl == null) {
                        mPlayModeNoticeTv.setVisibility(View.GONE);
                        showToast("获取语音失败");
                        return;
                    }
                    mMediaPlayer.setDataSource(qImMessage.localUrl);
                    // Playback starts only in the prepared callback, so preMessage changes only
                    // once preparation succeeds. selectedPos is read when the callback fires, not
                    // at the time of the tap.
                    mMediaPlayer.prepareAsync();
                    final View finalView = view;
                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                        @Override
                        public void onPrepared(MediaPlayer player) {
                            mMediaPlayer.start();
                            preMessage = qImMessage;
                            playAudioAnimation((TextView) finalView, selectedPos);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } else if (view == circleWaveView) {
            //语音转文字，发送已识别内容后重新开始识别
            isVoiceCanceled = !isVoiceCanceled;
            if(!TextUtils.isEmpty(voiceContent)){
                sendMessage(null, voiceContent, 5);
            }
            voiceContent = null;
            micSpeechChange(true);
            QAVLogUtils.sendVoiceTpTextLog("VoiceToTextClick");
        } else if (view == voiceArrowDown) {
            closeVoice();
            //还原高度
            setMsgListViewHeight(mListViewTotalHeight);
        } else if (view == voiceCross) {
            //关闭语音转文字 取消
            isVoiceCanceled = true;
            micSpeechChange(false);
            voiceContent = null;
        }
    }

    /**
     * This hides the voice area and brings back the edit bar. Any pending recognised text is
     * discarded and recognition is stopped as cancelled.
     */
    private void closeVoice() {
        isVoiceShow = false;
        isVoiceCanceled = true;
        micSpeechChange(false);
        llVoiceArea.setVisibility(View.GONE);
        llEditBar.setVisibility(View.VISIBLE);
        voiceContent = null;
    }
}
