/*
 * Implements a press-and-hold voice button. Pressing starts a MediaRecorderManager recording and a
 * popup dialog, and sliding up 50 or more pixels marks the take as cancelled. Releasing stops the
 * recording and hands the file to a RecordListener, but only if the take lasted at least one
 * second and was not cancelled. A background thread ticks every 100 ms: it counts seconds, samples
 * the volume for the dialog icon through the handler, shows a countdown after 51 seconds and ends
 * the take itself at 60. recordState and switchRecordOff coordinate that thread with the touch
 * events so that only one of release, cancel or timeout finishes a take.
 */
package com.lantalio.qimsdk.views.medias.record;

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
import com.lantalio.qimsdk.base.utils.graphics.MyDiskCache;
import com.lantalio.tools.ToastCompat;
import com.lantalio.tools.log.QLog;

import java.util.UUID;

/**
 * 按下录音
 *
 */
public class RecordButton extends Button {
    private TextView tipText;
    private Dialog dialog;
    private Context context;
    private Toast toast;

    private MediaRecorderManager recorderManager;

    private RecordListener listener;
    /**
     * 0 while idle, 1 while recording; volatile because the timer thread polls it while the touch
     * handler writes it.
     */
    private volatile int recordState = 0;
    private Thread recordThread;
    private ImageView volumeImage;
    private float touchStartY;
    /**
     * Elapsed seconds, advanced by the timer thread and read on the UI thread to tell short,
     * normal and timed-out takes apart.
     */
    private volatile float recordSeconds = 0;
    private double amplitude = 0;
    /**
     * Set while the finger is 50 or more pixels above where the press began; decides whether a
     * finished take is deleted or delivered.
     */
    private volatile boolean cancelled = false;

    private TextView iconText;
    private boolean inCountdown = false;
    private int countdownSeconds;

    // Switches recordState from 1 to 0; only one thread can succeed.
    private synchronized boolean switchRecordOff() {
        if (recordState != 1) {
            return false;
        }
        recordState = 0;
        return true;
    }

    /**
     * Timer loop run on its own thread for each take, until recordState leaves 1, the 60-second
     * limit is hit or the thread is interrupted.
     */
    private Runnable amplitudeRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick sleeps 100 ms and adds 0.1, so roughly 510 ticks pass before the countdown
            // starts and roughly 600 before the limit.
            recordSeconds = 0;
            while (recordState == 1) {
                try {
                    Thread.sleep(100);
                    recordSeconds += 0.1;
                    if (recordSeconds > 51) {
                        inCountdown = true;
                        // Seconds left, rounded up: at 51.1 seconds this is ceil(8.9) = 9, and at
                        // 59.5 it is 1. It reaches 0 at the limit, and the posted check skips that
                        // value.
                        countdownSeconds = (int) Math.ceil(60 - recordSeconds);
                        // View.post runs this on the UI thread, since the dialog's views are only
                        // touched there.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (!cancelled) {
                                    updateDialogState(3);
                                    if (countdownSeconds > 0) {
                                        iconText.setText(getCircleNumberResId(countdownSeconds));
                                    }
                                }
                            }
                        });
                    } else {
                        // During the countdown phase the volume is not sampled. Before it, each
                        // sample reaches updateVolumeIcon through the handler.
                        amplitude = recorderManager.getMaxAmplitude();
                        if (!cancelled) {
                            handler.sendEmptyMessage(1);
                        }
                    }
                    // switchRecordOff makes the timer compete with ACTION_UP and ACTION_CANCEL. If
                    // a touch already ended the take, this fails and the loop exits.
                    if (recordSeconds >= 60 && switchRecordOff()) {
                        recordSeconds = 60;
                        // Captured so the posted UI work follows the same choice that decided
                        // between deleting and keeping the file.
                        final boolean wasCancelled = cancelled;
                        if (wasCancelled) {
                            recorderManager.cancelRecord();
                        } else {
                            recorderManager.stopRecordAndFile();
                        }
                        post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                if (!wasCancelled) {
                                    showWarnToast("语音超长");
                                    // A timed-out take always reports 60 seconds.
                                    listener.onRecordEnd(recorderManager.amrFile.getPath(), recorderManager.amrFile.getName(), 60);
                                }
                                setText("按住 说话");
                            }
                        });
                        break;
                    }
                } catch (InterruptedException e) {
                    // An interrupt from the touch handler lands here and ends the loop.
                    Thread.currentThread().interrupt();
                    e.printStackTrace();
                    break;
                }

            }
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so
     * updateVolumeIcon runs there; the message code is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler =new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateVolumeIcon();
        }
    };

    public RecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * @param context 初始化按钮的参数
     */
    private void init(Context context) {
        recorderManager = new MediaRecorderManager();
        this.context = context;
        this.toast = new Toast(this.context);
        setText("按住 说话");
    }

    public void setRecordListener(RecordListener listener) {
        this.listener = listener;
    }

    /**
     * The first call builds the dialog and looks up its three views, so the views exist after any
     * call; ACTION_DOWN relies on this before it sets iconText. States: 0 is the reset face, 1 is
     * recording with a slide-up hint, 2 is release-to-cancel, and 3 is the countdown.
     */
    private void updateDialogState(int state) {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.pub_imsdk_voice_dialog); // 创建对话框
            dialog.setContentView(R.layout.pub_imsdk_dialog_record_info);
            volumeImage = (ImageView) dialog.findViewById(R.id.pub_imsdk_record_dialog_volume_img);
            tipText = (TextView) dialog.findViewById(R.id.pub_imsdk_record_dialog_txt);
            iconText = (TextView) dialog.findViewById(R.id.pub_imsdk_record_dialog_icon_tv);
        }

        switch (state) {
            case 0:
                volumeImage.setVisibility(View.VISIBLE);
                volumeImage.setImageResource(R.drawable.pub_imsdk_progress);
                tipText.setText("");
                tipText.setBackgroundColor(Color.TRANSPARENT);
                setText("松开 结束");
                break;
            case 1:
                volumeImage.setVisibility(View.VISIBLE);
                tipText.setText("手指上滑 取消发送");
                tipText.setBackgroundColor(Color.TRANSPARENT);
                setText("松开 结束");
                break;
            case 2:
                volumeImage.setVisibility(View.GONE);
                iconText.setText(R.string.pub_imsdk_icon_cancel);
                tipText.setText("松开手指 取消发送");
                tipText.setBackgroundColor(getResources().getColor(R.color.pub_imsdk_sixty_tip_color));
                setText("松开 结束");
                break;
            case 3:
                volumeImage.setVisibility(View.GONE);
                tipText.setText("松手发送 上滑取消");
                tipText.setBackgroundColor(getResources().getColor(R.color.pub_imsdk_sixty_tip_color));
                setText("松开 结束");
                break;
            default:
                break;
        }
        // The dialog is shown only during an active recording, so the state-0 call on a press
        // prepares the views without opening it.
        if (recordState == 1)
            dialog.show();
    }

    private void showWarnToast(String msg) {
        View layout = LayoutInflater.from(context).inflate(R.layout.pub_imsdk_toast_voice_warn, null);
        TextView message = (TextView) layout.findViewById(R.id.pub_imsdk_warn_toast_text);
        message.setText(msg);
        toast.setView(layout); // 设置toast显示的布局
        toast.setGravity(Gravity.CENTER, 0, 0); // 居中显示toast
        ToastCompat.showToast(toast);
    }

    private void startRecordThread() {
        recordThread = new Thread(amplitudeRunnable);
        recordThread.start();
    }

    /**
     * 更新语音图标状态的方法，用于显示录音音量等级
     */
    private void updateVolumeIcon() {
        QLog.d("voiceValue", String.valueOf(amplitude));
        // Maps the amplitude to five icon levels; for example, 5000 gives level 3, and values from
        // 8000 to 10000 leave the current image in place.
        if (amplitude < 2000) {
            volumeImage.setImageResource(R.drawable.pub_imsdk_volume_01);
        } else if (amplitude < 4000) {
            volumeImage.setImageResource(R.drawable.pub_imsdk_volume_02);
        } else if (amplitude < 6000) {
            volumeImage.setImageResource(R.drawable.pub_imsdk_volume_03);
        } else if (amplitude < 8000) {
            volumeImage.setImageResource(R.drawable.pub_imsdk_volume_04);
        } else if (amplitude > 10000) {
            volumeImage.setImageResource(R.drawable.pub_imsdk_volume_05);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: // 按下按钮逻辑
                // Ignored unless idle, so a second press during a take does not start another
                // recorder.
                if (recordState == 0) {
                    listener.onRecordStart();
                    toast.cancel();
                    updateDialogState(0);
                    inCountdown = false;
                    cancelled = false;
                    touchStartY = event.getY();
                    iconText.setText(R.string.pub_imsdk_icon_mic);

                    if (recorderManager != null) {
                        try {
                            // Each take writes to a new file, named by a random UUID through
                            // MyDiskCache.
                            recorderManager.startRecordAndFile(MyDiskCache.getVoiceFile(UUID.randomUUID().toString()).getPath());
                        } catch (IllegalStateException e) {
                            recordState = 0;
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            e.printStackTrace();
                            break;
                        } catch (Exception ignored) {
                            recordState = 0;
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            ToastCompat.showToast(Toast.makeText(context, "请您开启录音权限", Toast.LENGTH_LONG));
                            break;
                        }
                        // Set only after the recorder started without throwing. The dialog is then
                        // shown and the timer thread launched, and that thread needs recordState 1
                        // to keep looping.
                        recordState = 1;
                        updateDialogState(1);
                        startRecordThread();
                    }
                }
                break;
            case MotionEvent.ACTION_UP: // 松开按钮逻辑
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Only the first of release, cancel or timeout gets past this. The interrupt wakes
                // the timer thread from its sleep so it exits at once.
                if (switchRecordOff()) {
                    recordThread.interrupt();
                    amplitude = 0;
                    if (cancelled) {
                        recorderManager.cancelRecord();
                    } else if (recordSeconds < 1) {
                        showWarnToast("语音过短 取消发送");
                        recorderManager.cancelRecord();
                    } else {
                        recorderManager.stopRecordAndFile();
                        if (listener != null) {
                            // Math.round gives whole seconds; for example, 3.46 becomes 3 and 3.5
                            // becomes 4.
                            int time = Math.round(recordSeconds);
                            String name = recorderManager.amrFile.getName();
                            listener.onRecordEnd(recorderManager.amrFile.getPath(), name, time);
                        }
                    }
                }
                setText("按住 说话");
                break;
            case MotionEvent.ACTION_MOVE: // 移动按钮逻辑
                float touchMoveY = event.getY();
                if (recordState == 1) {
                    // Y grows downward, so a positive difference means the finger moved up; for
                    // example, starting at 300 and moving to 245 gives 55, which cancels.
                    if ((touchStartY - touchMoveY) >= 50) {
                        cancelled = true;
                        updateDialogState(2);
                    }
                    if ((touchStartY - touchMoveY) < 50) {
                        // Sliding back restores the countdown face if the timer has passed 51
                        // seconds, and otherwise the microphone face.
                        if (inCountdown) {
                            iconText.setText(getCircleNumberResId(countdownSeconds));
                            updateDialogState(3);
                        } else {
                            iconText.setText(R.string.pub_imsdk_icon_mic);
                            updateDialogState(1);
                        }
                        cancelled = false;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL: // 事件取消逻辑
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Ends the take the same way as ACTION_UP, except that a too-short take is dropped
                // without the warning toast.
                if (switchRecordOff()) {
                    recordThread.interrupt();
                    amplitude = 0;
                    if (cancelled) {
                        recorderManager.cancelRecord();
                    } else if (recordSeconds < 1) {
                        recorderManager.cancelRecord();
                    } else {
                        recorderManager.stopRecordAndFile();
                        if (listener != null) {
                            int time = Math.round(recordSeconds);
                            String name = recorderManager.amrFile.getName();
                            listener.onRecordEnd(recorderManager.amrFile.getPath(), name, time);
                        }
                    }
                }
                setText("按住 说话");
                break;
            default:
                break;
        }
        // Consuming every event keeps the move, up and cancel events of this gesture coming to
        // this view.
        return true;
    }

    /**
     * Afterwards recorderManager is null, and ACTION_DOWN skips the recording step.
     */
    public void release() {
        recorderManager.release();
        recorderManager = null;
    }


    /**
     * 根据数字返回对应的带圆圈数字图标资源 ID
     */
    private int getCircleNumberResId(int number) {
        // Only 1 to 9 have icons; any other number falls back to the icon for 1.
        switch (number) {
            case 1:
                return R.string.pub_imsdk_icon_circle_number1;
            case 2:
                return R.string.pub_imsdk_icon_circle_number2;
            case 3:
                return R.string.pub_imsdk_icon_circle_number3;
            case 4:
                return R.string.pub_imsdk_icon_circle_number4;
            case 5:
                return R.string.pub_imsdk_icon_circle_number5;
            case 6:
                return R.string.pub_imsdk_icon_circle_number6;
            case 7:
                return R.string.pub_imsdk_icon_circle_number7;
            case 8:
                return R.string.pub_imsdk_icon_circle_number8;
            case 9:
                return R.string.pub_imsdk_icon_circle_number9;
            default:
                return R.string.pub_imsdk_icon_circle_number1; // 默认返回数字 1
        }
    }

    /**
     * onRecordStart fires on each accepted press. onRecordEnd fires only for kept takes, with the
     * file path, the file name and whole seconds.
     */
    public interface RecordListener {
        void onRecordStart();

        void onRecordEnd(String filePath, String fileName, int recordTime);
    }
}
