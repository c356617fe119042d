/*
 * Turns a press-and-hold gesture into a voice recording. ACTION_DOWN prepares and starts the
 * injected MediaRecorderManager, prepares a status dialog and starts a background timer thread.
 * ACTION_MOVE switches to a cancel state when the finger slides 50 px or more above the press
 * point. ACTION_UP or ACTION_CANCEL stops the recorder and either deletes the file or hands its
 * path, name and rounded length to the RecordListener. The timer thread samples amplitude every
 * 100 ms, shows a countdown in the last seconds and ends the recording itself at 60 s. recordState
 * is shared by the UI and timer threads, switchRecordOff lets only one of them finish a recording,
 * and setRecordListener must be called before the first press.
 */
package com.lantalio.ochatsdk.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalio.imsdk.R;
import com.lantalio.ochatsdk.activity.QImChatRoomActivity;
import com.lantalio.ochatsdk.util.MediaRecorderManager;
import com.lantalio.tools.ToastCompat;
import com.lantalio.tools.log.QLog;

/**
 * 对讲机Button
 */
public class RecordButton extends Button {

    // 录音状态 0为结束 1为开始
    private static final int RECORD_OFF = 0;
    private static final int RECORD_ON = 1;
    /**
     * Read by the timer thread and written on the UI thread, hence volatile; it becomes RECORD_ON
     * only after the recorder has started, and returns to RECORD_OFF through switchRecordOff or a
     * failed start.
     */
    private volatile int recordState = 0;

    private RecordListener listener;

    private MediaRecorderManager mMediaRecorderManager;

    /**
     * Elapsed seconds as counted by the timer thread, 0.1 per 100 ms sleep; volatile because the
     * UI thread reads it when the press ends to judge the length.
     */
    private volatile float recodeTime = 0.0f; // 录音的时间
    /**
     * Last amplitude sampled by the timer thread and read on the UI thread by setDialogImage; set
     * back to 0 when a press ends the recording.
     */
    private double voiceValue = 0.0; // 麦克风获取的音量值

    private Dialog mRecordDialog;
    private ImageView mVolumeImg;
    private TextView mDialogTextView;
    private TextView mIconfontTextView;

    private Context mContext;

    private static final int MIN_RECORD_TIME = 1; // 最短录音时间
    private static final int MAX_RECORD_TIME = 60; // 最长录音时间，60s

    // 倒计时剩余秒数
    private int count;

    private Toast toast;
    private TextView mWarnToastTextView;

    /**
     * Set by ACTION_MOVE while the finger is 50 px or more above the press point; at the end it
     * decides between deleting and reporting the file, and while set the timer thread sends no
     * volume or countdown updates.
     */
    private boolean isCanceled = false;
    /**
     * Set once the countdown phase begins, so that sliding back down shows the countdown again
     * instead of the microphone icon.
     */
    private boolean isOvertime = false;

    private float downY; // 按下时的Y坐标

    /**
     * The timer thread of the current recording, kept so ACTION_UP and ACTION_CANCEL can interrupt
     * its sleep; a new thread is created for each press.
     */
    private Thread mRecordThread;

    /**
     * Timer loop run once per recording; it stops when recordState leaves RECORD_ON, when it is
     * interrupted, or when it ends the recording itself at MAX_RECORD_TIME. UI work reaches the
     * main thread through recordHandler or post.
     */
    private Runnable recordThread = new Runnable() {

        @Override
        public void run() {
            // Reset for each recording so an earlier length never carries over.
            recodeTime = 0.0f;
            while (recordState == RECORD_ON) {
                try {
                    Thread.sleep(100);
                    recodeTime += 0.1;
                    // Up to 51 s (MIN_RECORD_TIME + 50) each tick only refreshes the volume image;
                    // after that it shows the countdown. For example, at recodeTime 55.3, count =
                    // ceil(4.7) = 5, so the dialog shows the icon for 5.
                    if (recodeTime <= MIN_RECORD_TIME + 50) {
                        voiceValue = mMediaRecorderManager.getAmplitude();
                        // While cancelled the dialog keeps its cancel view, so no volume update is
                        // sent.
                        if (!isCanceled) {
                            recordHandler.sendEmptyMessage(1);
                        }
                    } else {
                        isOvertime = true;
                        count = (int) Math.ceil(MAX_RECORD_TIME - recodeTime);
                        post(new Runnable() {

                            @Override
                            public void run() {
                                if (!isCanceled) {
                                    showVoiceDialog(3);
                                    // In this phase count runs from 9 down to 1, matching the
                                    // cases of switchIconId; a count of 0 leaves the icon
                                    // unchanged.
                                    if (count > 0) {
                                        mIconfontTextView.setText(switchIconId(count));
                                    }
                                }
                            }
                        });
                    }
                    // At 60 s the thread ends the recording itself and reports exactly
                    // MAX_RECORD_TIME, or deletes it when cancelled. The later ACTION_UP then finds
                    // recordState off and sends nothing twice.
                    if (recodeTime >= MAX_RECORD_TIME && switchRecordOff()) {
                        recodeTime = MAX_RECORD_TIME;
                        mMediaRecorderManager.stop();
                        // Dismissing the dialog, calling the listener and resetting the button
                        // text are UI work, so they run on the main thread.
                        post(new Runnable() {

                            @Override
                            public void run() {
                                mRecordDialog.dismiss();
                                if (isCanceled) {
                                    mMediaRecorderManager.deleteOldFile();
                                } else {
                                    showWarnToast("语音超长");
                                    listener.onRecordEnd(mMediaRecorderManager.getFilePath(), mMediaRecorderManager.getFileName(), MAX_RECORD_TIME);
                                }
                                setText("按住 说话");
                                setBackgroundResource(R.drawable.pub_imsdk_bg_voice_button);
                            }
                        });
                        // Ends the thread here because recordState is already off.
                        return;
                    }

                } catch (InterruptedException e) {
                    // Restores the interrupt flag; an interrupt from ACTION_UP/CANCEL ends the loop.
                    Thread.currentThread().interrupt();
                    e.printStackTrace();
                    break;
                }
            }
        }
    };

    /**
     * Built without a Looper argument, so it runs on the thread that creates the view; messages
     * from the timer thread therefore call setDialogImage on the UI thread, and the message
     * content is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler recordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setDialogImage();
        }

    };

    public RecordButton(Context context) {
        super(context);
        init(context);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // One shared toast, so each warning replaces its view and ACTION_DOWN can cancel a warning
        // that is still showing.
        toast = new Toast(mContext);
        setText("按住 说话");
    }

    public void setAudioRecord(MediaRecorderManager recorderManager) {
        this.mMediaRecorderManager = recorderManager;
    }

    public void setRecordListener(RecordListener listener) {
        this.listener = listener;
    }

    /**
     * 录音Dialog内容
     */
    private void showVoiceDialog(int flag) {
        // The dialog and its views are built on the first call and reused afterwards; ACTION_DOWN
        // relies on mIconfontTextView existing once this returns.
        if (mRecordDialog == null) {
            mRecordDialog = new Dialog(mContext, R.style.pub_imsdk_voice_dialog);
            mRecordDialog.setContentView(R.layout.pub_imsdk_dialog_record_info_oc);
            mVolumeImg = (ImageView) mRecordDialog.findViewById(R.id.record_dialog_volume_img);
            mDialogTextView = (TextView) mRecordDialog.findViewById(R.id.record_dialog_txt);
            mIconfontTextView = (TextView) mRecordDialog.findViewById(R.id.record_dialog_icon_tv);
        }

        switch (flag) {
            case 0:// 初始化状态
                mVolumeImg.setVisibility(View.VISIBLE);
                mVolumeImg.setImageResource(R.drawable.pub_imsdk_progress);
                mDialogTextView.setText("");
                mDialogTextView.setBackgroundColor(Color.TRANSPARENT);
                setText("松开 结束");
                break;
            case 1:// 录音状态
                mVolumeImg.setVisibility(View.VISIBLE);
                mDialogTextView.setText("手指上滑 取消发送");
                mDialogTextView.setBackgroundColor(Color.TRANSPARENT);
                setText("松开 结束");
                break;
            case 2:// 取消状态
                mVolumeImg.setVisibility(View.GONE);
                mIconfontTextView.setText(R.string.pub_imsdk_icon_cancel);
                mDialogTextView.setText("松开手指 取消发送");
                mDialogTextView.setBackgroundColor(getResources().getColor(R.color.pub_imsdk_atom_pub_sixty_tip_color));
                setText("松开 结束");
                break;
            case 3: // 录音计时
                mVolumeImg.setVisibility(View.GONE);
                mDialogTextView.setText("松手发送 上滑取消");
                mDialogTextView.setBackgroundColor(getResources().getColor(R.color.pub_imsdk_atom_pub_sixty_tip_color));
                setText("松开 结束");
                break;
        }
        // On ACTION_DOWN recordState is still off, so state 0 only prepares the views; the dialog
        // first appears with state 1 after the recorder has started.
        if (recordState == RECORD_ON) {
            mRecordDialog.show();
        }
    }

    private void showWarnToast(String warnText) {
        // A fresh view is inflated for each warning and set on the shared toast.
        View warnView = LayoutInflater.from(mContext).inflate(R.layout.pub_imsdk_toast_voice_warn_oc, null);
        mWarnToastTextView = (TextView) warnView.findViewById(R.id.warn_toast_text);
        mWarnToastTextView.setText(warnText);
        toast.setView(warnView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        ToastCompat.showToast(toast);
    }

    // Switches recordState from RECORD_ON to RECORD_OFF; only one thread can succeed.
    private synchronized boolean switchRecordOff() {
        if (recordState != RECORD_ON) {
            return false;
        }
        recordState = RECORD_OFF;
        return true;
    }

    /**
     * 开始录音，开启录音计时线程
     */
    private void callRecordTimeThread() {
        // 录音时间线程
        mRecordThread = new Thread(recordThread);
        mRecordThread.start();
    }

    /**
     * 录音音量显示
     */
    private void setDialogImage() {
        QLog.d("voiceValue", String.valueOf(voiceValue));
        // Maps amplitude to volume images by bands below 2000, 4000, 6000 and 8000 and above
        // 10000; for example, 4500 selects the third image.
        if (voiceValue < 2000.0) {
            mVolumeImg.setImageResource(R.drawable.pub_imsdk_volume_01);
        } else if (voiceValue < 4000.0) {
            mVolumeImg.setImageResource(R.drawable.pub_imsdk_volume_02);
        } else if (voiceValue < 6000.0) {
            mVolumeImg.setImageResource(R.drawable.pub_imsdk_volume_03);
        } else if (voiceValue < 8000.0) {
            mVolumeImg.setImageResource(R.drawable.pub_imsdk_volume_04);
        } else if (voiceValue > 10000.0) {
            mVolumeImg.setImageResource(R.drawable.pub_imsdk_volume_05);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            // 拇指按下
            case MotionEvent.ACTION_DOWN:
                // A new press is ignored while a recording is active.
                if (recordState == RECORD_OFF) {
                    setBackgroundResource(R.drawable.pub_imsdk_bg_voice_button_pressed);
                    listener.onRecordStart();
                    toast.cancel();

                    // 显示Dialog,录音
                    showVoiceDialog(0);
                    isOvertime = false;
                    isCanceled = false;
                    downY = event.getY();
                    // 录音中的麦克风显示
                    mIconfontTextView.setText(R.string.pub_imsdk_icon_mic);
                    // Without a recorder nothing is recorded: recordState stays off, so the dialog
                    // is never shown and ACTION_UP finds nothing to stop.
                    if (mMediaRecorderManager != null) {
                        mMediaRecorderManager.ready();
                        try {
                            mMediaRecorderManager.prepare();
                            mMediaRecorderManager.start();
                        } catch (IllegalStateException e) {
                            // A failed prepare or start leaves the state off and closes the
                            // dialog; break leaves the switch, so no timer thread starts.
                            recordState = RECORD_OFF;
                            if (mRecordDialog.isShowing()) {
                                mRecordDialog.dismiss();
                            }
                            e.printStackTrace();
                            break;
                        } catch (Exception e) {
                            recordState = RECORD_OFF;
                            if (mRecordDialog.isShowing()) {
                                mRecordDialog.dismiss();
                            }
                            ((QImChatRoomActivity) mContext).showToast("请您开启录音权限");
                            break;
                        }
                        // Set only after the recorder has started, so showVoiceDialog(1) now shows
                        // the dialog and the timer loop is able to run.
                        recordState = RECORD_ON;
                        showVoiceDialog(1);
                        // 开启计时线程
                        callRecordTimeThread();
                    }
                }
                break;

            // 拇指抬起
            case MotionEvent.ACTION_UP:
                // The dialog is closed even if the timer thread has already ended the recording.
                if (mRecordDialog.isShowing()) {
                    mRecordDialog.dismiss();
                }
                // Only the caller that wins switchRecordOff stops the recorder; if the 60 s limit
                // has already ended the recording, this branch just resets the button.
                if (switchRecordOff()) {
                    mMediaRecorderManager.stop();
                    // The interrupt wakes the timer from its sleep so it exits at once instead of
                    // finishing a tick.
                    mRecordThread.interrupt();
                    voiceValue = 0.0;
                    if (isCanceled) {
                        // 取消发送的情况下
                        mMediaRecorderManager.deleteOldFile();
                    } else if (recodeTime < MIN_RECORD_TIME) {
                        // Recordings under MIN_RECORD_TIME (1 s) are discarded; for example, 0.8 s
                        // shows this toast and deletes the file.
                        showWarnToast("语音过短 取消发送");
                        mMediaRecorderManager.deleteOldFile();
                    } else {
                        if (listener != null) {
                            // Rounds to whole seconds: 4.4 s is reported as 4 and 4.5 s as 5.
                            int recordTime = Math.round(recodeTime);
                            listener.onRecordEnd(mMediaRecorderManager.getFilePath(), mMediaRecorderManager.getFileName(), recordTime);
                        }
                    }
                }
                setBackgroundResource(R.drawable.pub_imsdk_bg_voice_button);
                setText("按住 说话");
                break;
            // 拇指移动
            case MotionEvent.ACTION_MOVE:
                float moveY = event.getY();
                if (recordState == RECORD_ON) {
                    // Measured in pixels from the press point. Both checks use the same
                    // difference, so exactly one branch runs: 50 or more means cancel, and less
                    // means keep.
                    if (downY - moveY >= 50) {
                        isCanceled = true;
                        showVoiceDialog(2);
                    }
                    if (downY - moveY < 50) {
                        // count holds the latest value the timer thread computed.
                        if (isOvertime) {
                            mIconfontTextView.setText(switchIconId(count));
                            showVoiceDialog(3);
                        } else {
                            mIconfontTextView.setText(R.string.pub_imsdk_icon_mic);
                            showVoiceDialog(1);
                        }
                        isCanceled = false;
                    }
                }
                break;

            // Ends the recording the same way as ACTION_UP when the gesture is taken from this
            // view, but a recording that is too short is dropped without a toast.
            case MotionEvent.ACTION_CANCEL:
                if (mRecordDialog.isShowing()) {
                    mRecordDialog.dismiss();
                }
                if (switchRecordOff()) {
                    mMediaRecorderManager.stop();
                    mRecordThread.interrupt();
                    voiceValue = 0.0;
                    if (isCanceled) {
                        // 取消发送的情况下
                        mMediaRecorderManager.deleteOldFile();
                    } else if (recodeTime < MIN_RECORD_TIME) {
                        mMediaRecorderManager.deleteOldFile();
                    } else {
                        if (listener != null) {
                            int recordTime = Math.round(recodeTime);
                            listener.onRecordEnd(mMediaRecorderManager.getFilePath(), mMediaRecorderManager.getFileName(), recordTime);
                        }
                    }
                }
                setBackgroundResource(R.drawable.pub_imsdk_bg_voice_button);
                setText("按住 说话");
                break;
        }
        // Consuming every event keeps MOVE, UP and CANCEL coming to this view after DOWN.
        return true;

    }

    /**
     * 通过Int获取Icon图标对应的Id
     */
    private int switchIconId(int iconId) {
        int resultId;
        // Maps 1 to 9 to the circled-number string resources; any other value falls back to the
        // one for 1.
        switch (iconId) {
            case 1:
                resultId = R.string.pub_imsdk_icon_circle_number1;
                break;
            case 2:
                resultId = R.string.pub_imsdk_icon_circle_number2;
                break;
            case 3:
                resultId = R.string.pub_imsdk_icon_circle_number3;
                break;
            case 4:
                resultId = R.string.pub_imsdk_icon_circle_number4;
                break;
            case 5:
                resultId = R.string.pub_imsdk_icon_circle_number5;
                break;
            case 6:
                resultId = R.string.pub_imsdk_icon_circle_number6;
                break;
            case 7:
                resultId = R.string.pub_imsdk_icon_circle_number7;
                break;
            case 8:
                resultId = R.string.pub_imsdk_icon_circle_number8;
                break;
            case 9:
                resultId = R.string.pub_imsdk_icon_circle_number9;
                break;
            default:
                resultId = R.string.pub_imsdk_icon_circle_number1;
                break;
        }

        return resultId;
    }

    /**
     * Host callbacks: onRecordStart on each press made while idle, before the recorder is tried;
     * onRecordEnd on the UI thread, at most once per recording, with the file path, name and
     * length in whole seconds.
     */
    public interface RecordListener {
        void onRecordStart();

        void onRecordEnd(String filePath, String fileName, int recordTime);
    }
}
