/*
 * A hold-to-talk button records voice while pressed, shows a floating dialog with a volume meter
 * or countdown, and reports the saved file to a RecordListener. A press starts the recorder on a
 * new file and a timer thread that adds 0.1 s every 100 ms, samples loudness for the main-thread
 * handler, and from 51 s on shows a 9-to-1 countdown. Each take ends once, through
 * switchRecordOff: either the finger lifts, the gesture is cancelled, or the timer reaches 60 s.
 * Sliding up 50 px or more marks the take canceled, so it is discarded instead of reported.
 */
package com.lantalio.imsdk.view.medias.record;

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
import com.lantalio.imsdk.activity.QimChatActivity;
import com.lantalio.imsdk.core.util.graphics.MyDiskCache;
import com.lantalio.qimsdk.views.medias.record.MediaRecorderManager;
import com.lantalio.tools.ToastCompat;
import com.lantalio.tools.log.QLog;

import java.io.File;
import java.util.UUID;

public class RecordButton extends Button {

    private static final int RECORD_OFF = 0;
    private static final int RECORD_ON = 1;
    /**
     * Both limits are seconds compared with recodeTime; takes under MIN_RECORD_TIME are discarded,
     * and the countdown starts after MAX_RECORD_TIME - 9, that is 51 s.
     */
    private static final int MIN_RECORD_TIME = 1;
    private static final int MAX_RECORD_TIME = 60;

    private RecordListener listener;
    private Dialog mRecordDialog;
    private MediaRecorderManager mMediaRecorderManager;

    private Thread mRecordThread;
    /**
     * Written by both the touch handler and the timer thread; volatile so the timer loop sees the
     * switch to RECORD_OFF.
     */
    private volatile int recordState = RECORD_OFF;
    /**
     * Elapsed seconds, advanced only by the timer thread and read on the main thread when the
     * finger lifts.
     */
    private volatile float recodeTime = 0.0f;
    private double voiceValue = 0.0;
    private TextView mWarnToastTextView;
    private TextView mDialogTextView;
    private ImageView mVolumeImg;
    private Context mContext;

    /**
     * True while the finger sits 50 px or more above its press point; it decides discard versus
     * report and mutes meter and countdown updates.
     */
    private volatile boolean isCanceled = false;
    /**
     * Lets ACTION_MOVE restore the countdown rather than the mic icon when the finger slides back
     * down after 51 s.
     */
    private boolean isOvertime = false;

    private Toast toast;
    private float downY;
    private TextView mIconfontTextView;
    /**
     * Seconds left, rounded up, last computed by the timer thread and reused by ACTION_MOVE to
     * redraw the countdown icon.
     */
    private int count;

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mMediaRecorderManager = new MediaRecorderManager();
        mContext = context;
        // One Toast is shared by all warnings so ACTION_DOWN can cancel the one still showing.
        toast = new Toast(mContext);
        setText("按住 说话"); // 设置按钮的文本
    }

    public void setRecordListener(RecordListener listener) {
        this.listener = listener;
    }


    // 录音时显示Dialog
    private void showVoiceDialog(int flag) {
        // The dialog and its views are built on first use and reused for every take.
        if (mRecordDialog == null) {
            mRecordDialog = new Dialog(mContext, R.style.pub_imsdk_voice_dialog);
            mRecordDialog.setContentView(R.layout.pub_imsdk_dialog_record_info);
            mVolumeImg = (ImageView) mRecordDialog.findViewById(R.id.pub_imsdk_record_dialog_volume_img);
            mDialogTextView = (TextView) mRecordDialog.findViewById(R.id.pub_imsdk_record_dialog_txt);
            mIconfontTextView = (TextView) mRecordDialog.findViewById(R.id.pub_imsdk_record_dialog_icon_tv);
        }
        switch (flag) {
            // Flag 0 resets the dialog for a new take, 1 shows the meter and slide-up hint, 2 the
            // cancel prompt, 3 the countdown prompt without the meter.
            case 0:
                mVolumeImg.setVisibility(View.VISIBLE);
                mVolumeImg.setImageResource(R.drawable.pub_imsdk_progress);
                mDialogTextView.setText("");
                mDialogTextView.setBackgroundColor(Color.TRANSPARENT);
                setText("松开 结束");
                break;
            case 1:
                mVolumeImg.setVisibility(View.VISIBLE);
                mDialogTextView.setText("手指上滑 取消发送");
                mDialogTextView.setBackgroundColor(Color.TRANSPARENT);
                setText("松开 结束");
                break;
            case 2:
                mVolumeImg.setVisibility(View.GONE);
                mIconfontTextView.setText(R.string.pub_imsdk_icon_cancel);
                mDialogTextView.setText("松开手指 取消发送");
                mDialogTextView.setBackgroundColor(getResources().getColor(R.color.pub_imsdk_sixty_tip_color));
                setText("松开 结束");
                break;
            case 3:
                mVolumeImg.setVisibility(View.GONE);
                mDialogTextView.setText("松手发送 上滑取消");
                mDialogTextView.setBackgroundColor(getResources().getColor(R.color.pub_imsdk_sixty_tip_color));
                setText("松开 结束");
                break;
        }
        // The dialog appears only while recording, so the flag-0 call in ACTION_DOWN just prepares
        // the views and the later flag-1 call shows them.
        if (recordState == RECORD_ON)
            mRecordDialog.show();
    }

    // 录音警告时Toast显示
    private void showWarnToast(String toastText) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.pub_imsdk_toast_voice_warn, null);
        mWarnToastTextView = (TextView) layout.findViewById(R.id.pub_imsdk_warn_toast_text);
        mWarnToastTextView.setText(toastText);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        ToastCompat.showToast(toast);
    }

    private void callRecordTimeThread() {
        // A new thread per take; it is kept so ACTION_UP and ACTION_CANCEL can interrupt its
        // sleep.
        mRecordThread = new Thread(recordThread);
        mRecordThread.start();
    }

    // 将录音状态由RECORD_ON切换为RECORD_OFF，只有一个线程能切换成功
    private synchronized boolean switchRecordOff() {
        // Synchronized so the timer at 60 s and a touch release cannot both finish a take; the
        // loser gets false and neither stops the recorder nor calls onRecordEnd.
        if (recordState != RECORD_ON) {
            return false;
        }
        recordState = RECORD_OFF;
        return true;
    }


    private Runnable recordThread = new Runnable() {

        public void run() {
            // Each run counts from zero, and the loop ends once recordState leaves RECORD_ON.
            recodeTime = 0.0f;
            while (recordState == RECORD_ON) {
                {
                    try {
                        Thread.sleep(100);
                        // Time is counted in ticks, not read from a clock: 10 ticks give about 1.0
                        // s, 600 about 60 s.
                        recodeTime += 0.1;
                        if (recodeTime <= (MAX_RECORD_TIME - 9)) {
                            // Loudness is sampled off the main thread; the empty message has
                            // recordHandler redraw the meter where views may be touched.
                            voiceValue = mMediaRecorderManager.getMaxAmplitude();
                            if (!isCanceled) {
                                recordHandler.sendEmptyMessage(1);
                            }
                        } else {
                            // Example: at about 51.1 s, 60 - 51.1 = 8.9 rounds up to 9; near 59.95
                            // it gives 1, and at 60 it gives 0.
                            isOvertime = true;
                            // 剩余可录制时间：最大录制时间减去已录制时间，向上取整
                            count = (int) Math.ceil(MAX_RECORD_TIME - recodeTime);
                            // View changes are posted to the UI thread rather than made on the
                            // timer thread.
                            post(new Runnable() {
                                public void run() {
                                    if (!isCanceled) {
                                        showVoiceDialog(3);
                                        // count为0时不显示倒计时图标
                                        if (count > 0) {
                                            mIconfontTextView.setText(switchIconId(count));
                                        }
                                    }

                                }
                            });
                        }

                        // The take ends here only if this thread wins switchRecordOff; isCanceled
                        // is copied so the recorder call and the posted runnable act on the same
                        // value.
                        if (recodeTime >= MAX_RECORD_TIME && switchRecordOff()) {
                            // Clamped because 0.1 float steps can overshoot 60.
                            recodeTime = MAX_RECORD_TIME;
                            final boolean canceled = isCanceled;
                            if (canceled) {
                                mMediaRecorderManager.cancelRecord();
                            } else {
                                mMediaRecorderManager.stopRecordAndFile();
                            }
                            post(new Runnable() {
                                public void run() {
                                    mRecordDialog.dismiss();
                                    if (!canceled) {
                                        showWarnToast("语音超长");
                                        // An over-long take is always reported as MAX_RECORD_TIME
                                        // seconds.
                                        listener.onRecordEnd(mMediaRecorderManager.amrFile.getPath(), mMediaRecorderManager.amrFile.getName(),
                                                MAX_RECORD_TIME);// 结束录音（保存录音文件）
                                    }
                                    setText("按住 说话"); // 恢复按钮的文本
                                    RecordButton.this.setBackgroundResource(R.drawable.pub_imsdk_bg_voice_button);
                                }
                            });
                            break;
                        }
                    } catch (InterruptedException e) {
                        // ACTION_UP and ACTION_CANCEL interrupt the sleep to stop timing early,
                        // and the loop ends here.
                        Thread.currentThread().interrupt();
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so
     * setDialogImage runs there.
     */
    @SuppressLint("HandlerLeak")
    private Handler recordHandler = new Handler() {
        public void handleMessage(Message msg) {

            setDialogImage();
        }
    };

    // 录音时显示音量大小的图标
    private void setDialogImage() {
        QLog.d("voiceValue", String.valueOf(voiceValue));
        // Steps of 2000 choose levels 1 to 4 and above 10000 level 5; e.g. 5500 shows level 3,
        // while 8000 to 10000 keeps the previous image.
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
            case MotionEvent.ACTION_DOWN://按下
                // A press starts a take only when none is running.
                if (recordState == RECORD_OFF) {
                    setBackgroundResource(R.drawable.pub_imsdk_bg_voice_button_pressed);

                    // Called before the recorder is tried, so it fires even when starting fails.
                    listener.onRecordStart();// 回调
                    toast.cancel();
                    showVoiceDialog(0);
                    // Per-take flags are reset before the timer starts, so it never sees the
                    // previous take's values.
                    isOvertime = false;
                    isCanceled = false;
                    downY = event.getY();
                    mIconfontTextView.setText(R.string.pub_imsdk_icon_mic);
                    // After release() the manager is null, so a press only changes the button's
                    // look and records nothing.
                    if (mMediaRecorderManager != null) {
                        try {
                            // Each take goes to a new file named by a random UUID.
                            final String fileName = UUID.randomUUID().toString();
                            File voiceFile = MyDiskCache.getVoiceFile(fileName);
                            mMediaRecorderManager.startRecordAndFile(voiceFile.getPath());
                        } catch (IllegalStateException e) {
                            recordState = RECORD_OFF;
                            if (mRecordDialog.isShowing()) {
                                mRecordDialog.dismiss();
                            }
                            e.printStackTrace();
                            return true;
                        } catch (Exception e) {
                            recordState = RECORD_OFF;
                            if (mRecordDialog.isShowing()) {
                                mRecordDialog.dismiss();
                            }
                            ((QimChatActivity) mContext).showToast("请您开启录音权限");
                            return true;
                        }
                        // The state turns on only after the recorder started, so the timer loop
                        // and the flag-1 dialog call see RECORD_ON.
                        recordState = RECORD_ON;
                        showVoiceDialog(1);
                        callRecordTimeThread();
                    }
                }
                break;
            case MotionEvent.ACTION_UP://松开
                if (mRecordDialog.isShowing()) {
                    mRecordDialog.dismiss();
                }
                // Only the winner of switchRecordOff stops the recorder; if the timer already
                // ended the take at 60 s, just the button look is restored.
                if (switchRecordOff()) {
                    mRecordThread.interrupt();// 停止计时
                    voiceValue = 0.0;
                    if (isCanceled) {
                        mMediaRecorderManager.cancelRecord();
                    } else if (recodeTime < MIN_RECORD_TIME) {
                        showWarnToast("语音过短 取消发送"); // 语音太短时间

                        mMediaRecorderManager.cancelRecord();
                    } else {
                        mMediaRecorderManager.stopRecordAndFile();
                        if (null != listener) {
                            int length = Math.round(recodeTime);
                            listener.onRecordEnd(mMediaRecorderManager.amrFile.getPath(), mMediaRecorderManager.amrFile.getName(),
                                    length);// 结束录音（保存录音文件）
                        }
                    }
                }
                setBackgroundResource(R.drawable.pub_imsdk_bg_voice_button);
                setText("按住 说话"); // 恢复按钮的文本
                break;
            case MotionEvent.ACTION_CANCEL:
                // Same as ACTION_UP, except a too-short take is dropped without a warning toast.
                if (mRecordDialog.isShowing()) {
                    mRecordDialog.dismiss();
                }
                if (switchRecordOff()) {
                    mRecordThread.interrupt();// 停止计时
                    voiceValue = 0.0;
                    if (isCanceled) {
                        mMediaRecorderManager.cancelRecord();
                    } else if (recodeTime < MIN_RECORD_TIME) {
                        mMediaRecorderManager.cancelRecord();
                    } else {
                        mMediaRecorderManager.stopRecordAndFile();
                        if (null != listener) {
                            int length = Math.round(recodeTime);
                            listener.onRecordEnd(mMediaRecorderManager.amrFile.getPath(), mMediaRecorderManager.amrFile.getName(),
                                    length);// 结束录音（保存录音文件）
                        }
                    }
                }
                setBackgroundResource(R.drawable.pub_imsdk_bg_voice_button);
                setText("按住 说话"); // 恢复按钮的文本
                break;
            case MotionEvent.ACTION_MOVE:
                final float currentY = event.getY();
                if (recordState == RECORD_ON) {
                    // Y grows downward, so downY - currentY is the upward slide: down at 300 and
                    // now at 240 gives 60, which triggers the cancel prompt.
                    if (downY - currentY >= 50) {
                        isCanceled = true;
                        showVoiceDialog(2);
                    }
                    if (downY - currentY < 50) {
                        // Back under the threshold, the cancel is cleared and the prompt matches
                        // the timer phase.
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
        }
        // Every event is consumed so this view keeps receiving the move, up and cancel events of
        // the gesture.
        return true;
    }

    /**
     * 释放录音器
     */
    public void release() {
        mMediaRecorderManager.release();
        mMediaRecorderManager = null;
    }

    /**
     * Maps seconds left to a circled-number icon; 1 to 9 map directly, and any other value, such
     * as 0, falls back to the number-one icon.
     */
    private int switchIconId(int count) {
        int id;
        switch (count) {
            case 1:
                id = R.string.pub_imsdk_icon_circle_number1;
                break;
            case 2:
                id = R.string.pub_imsdk_icon_circle_number2;
                break;
            case 3:
                id = R.string.pub_imsdk_icon_circle_number3;
                break;
            case 4:
                id = R.string.pub_imsdk_icon_circle_number4;
                break;
            case 5:
                id = R.string.pub_imsdk_icon_circle_number5;
                break;
            case 6:
                id = R.string.pub_imsdk_icon_circle_number6;
                break;
            case 7:
                id = R.string.pub_imsdk_icon_circle_number7;
                break;
            case 8:
                id = R.string.pub_imsdk_icon_circle_number8;
                break;
            case 9:
                id = R.string.pub_imsdk_icon_circle_number9;
                break;
            default:
                id = R.string.pub_imsdk_icon_circle_number1;
                break;
        }
        return id;
    }

    /**
     * Called from the touch handler or a runnable the timer posts; onRecordEnd gets the recorder's
     * output file path and name and the length in whole seconds.
     */
    public interface RecordListener {
        void onRecordStart();

        void onRecordEnd(String filePath, String fileName, int length);
    }
}
