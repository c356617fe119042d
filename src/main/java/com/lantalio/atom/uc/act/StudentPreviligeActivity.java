/*
 * Shows a student-privilege screen with two tappable rows, driven by a check-student result. A
 * result passed in the bundle sets the first label state, and then a fresh UC_CHECK_STUDENT
 * request is sent on create and on every resume. Each response replaces studentResult and rebuilds
 * the labels from studentCode: 2 or 3 shows one "open" label, and 1 with a positive countdownMS
 * starts a ticking countdown that requests again when it ends. Taps open a web page from the
 * latest result, or show its status description as a toast.
 */
package com.lantalio.atom.uc.act;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.common.CommonFlipActivity;
import com.lantalio.atom.uc.model.res.CheckStudentResult;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.tools.log.QLog;

/**
 * 学生特权
 */
public class StudentPreviligeActivity extends CommonFlipActivity {
    private TextView open1Text;
    private TextView open2Text;
    private TextView descText;
    private TextView countdownText;
    private View studentLayout;
    private View loverLayout;
    /**
     * Latest check-student result, from the bundle or the last response; a failed response can set
     * it to null, and then taps only show the network-error toast.
     */
    private CheckStudentResult studentResult;
    /**
     * At most one running countdown; it is cancelled before each rebuild and on destroy.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_student_previlige);

        open1Text = (TextView) findViewById(R.id.tv_open1);
        open2Text = (TextView) findViewById(R.id.tv_open2);
        descText = (TextView) findViewById(R.id.tv_desc);
        countdownText = (TextView) findViewById(R.id.tv_countdown);
        studentLayout = findViewById(R.id.ll_student);
        loverLayout = findViewById(R.id.ll_lover);

        setTitleBar("学生特权", true, new TitleBarItem[0]);

        // Sent before the bundle value is read; the response arrives later and overrides whatever
        // state the bundle set.
        Request.startRequest(taskCallback, null, UCServiceMap.UC_CHECK_STUDENT);

        studentResult = (CheckStudentResult) myBundle.get("checkStudentResult");
        if (studentResult != null) {
            // Codes other than 0, 2 and 3 (including 1) leave the layout's default label
            // visibility until the network response arrives.
            if (studentResult.data.studentCode == 0) {
                open1Text.setVisibility(View.GONE);
                open2Text.setVisibility(View.GONE);
            } else if (studentResult.data.studentCode == 2) {
                open1Text.setVisibility(View.GONE);
                open2Text.setVisibility(View.VISIBLE);
            } else if (studentResult.data.studentCode == 3) {
                open1Text.setVisibility(View.VISIBLE);
                open2Text.setVisibility(View.GONE);
            }
        }

        studentLayout.setOnClickListener(new QOnClickListener(this));
        loverLayout.setOnClickListener(new QOnClickListener(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (studentResult == null) {
            showToast("网络错误");
            return;
        }

        if (v == studentLayout) {
            // A link opens only when the status code is 0 and the matching URL is non-empty;
            // otherwise the server's status description is toasted.
            if (studentResult.bstatus.code == 0 && studentResult.data != null
                    && !TextUtils.isEmpty(studentResult.data.prerogativeTouchURL)) {
                qOpenWebView(studentResult.data.prerogativeTouchURL);
            } else {
                showToast(studentResult.bstatus.des);
            }
        } else if (v == loverLayout) {
            if (studentResult.bstatus.code == 0 && studentResult.data != null
                    && !TextUtils.isEmpty(studentResult.data.loverTouchURL)) {
                qOpenWebView(studentResult.data.loverTouchURL);
            } else {
                showToast(studentResult.bstatus.des);
            }
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);

        if (param.key == UCServiceMap.UC_CHECK_STUDENT) {
            // Assigned even when the result is null or failed, so a later tap reflects this latest
            // response.
            studentResult = (CheckStudentResult) param.result;

            if (studentResult != null && studentResult.bstatus.code == 0 && studentResult.data != null) {

                // Every response resets all four views and the timer first, so repeated responses
                // from onCreate and onResume never stack timers or leave stale labels.
                open1Text.setVisibility(View.GONE);
                open2Text.setVisibility(View.GONE);
                descText.setVisibility(View.GONE);
                countdownText.setVisibility(View.GONE);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }

                if (studentResult.data.studentCode == 2) {
                    open2Text.setVisibility(View.VISIBLE);
                } else if (studentResult.data.studentCode == 3) {
                    open1Text.setVisibility(View.VISIBLE);
                } else if (studentResult.data.studentCode == 1 && !TextUtils.isEmpty(studentResult.data.countdownMS)) {// 倒计时
                    // Stays -1 when parsing fails, so a non-numeric countdownMS shows nothing.
                    long countdown = -1;
                    try {
                        countdown = Long.parseLong(studentResult.data.countdownMS);
                    } catch (NumberFormatException e) {
                        QLog.e("StudentPreviligeActivity", "check student parse error--" + e.toString());
                    }
                    if (countdown > 0) {
                        descText.setVisibility(View.VISIBLE);
                        countdownText.setVisibility(View.VISIBLE);
                        // Sets the text at once, because the first tick fires only after the timer
                        // starts; for example, "5400000" shows 01:30:00.
                        countdownText.setText(formatCountdown(countdown));
                        if (countDownTimer == null) {
                            countDownTimer = new CountDownTimer(countdown, 1000) {
                                @Override
                                public final void onTick(long millisUntilFinished) {
                                    countdownText.setText(formatCountdown(millisUntilFinished));
                                }

                                @Override
                                public final void onFinish() {
                                    countDownTimer.cancel();
                                    countDownTimer = null;
                                    countdownText.setVisibility(View.GONE);
                                    // Asks the server again once the wait is over, so the next
                                    // response can switch to code 2 or 3.
                                    Request.startRequest(taskCallback,
                                            null, UCServiceMap.UC_CHECK_STUDENT);
                                }
                            };
                        }
                        countDownTimer.start();
                    }
                }
            }
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds; for example, 3725000 gives 1 h, 2 min
     * and 5 s, which is "01:02:05". Hours are not wrapped, so 90000000 gives "25:00:00".
     */
    private static String formatCountdown(long countdown) {
        // Negative input is clamped and shows "00:00:00".
        if (countdown < 0) {
            countdown = 0;
        }

        int hours = (int) (countdown / (60 * 60 * 1000));
        // The 60L keeps the hour product in long arithmetic.
        int minutes = (int) ((countdown - hours * 60L * 60 * 1000) / (60 * 1000));
        int seconds = (int) ((countdown - hours * 60L * 60 * 1000 - minutes * 60 * 1000) / 1000);

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes on each return to the screen; on first launch this runs right after onCreate's
        // request, so two responses can arrive.
        Request.startRequest(taskCallback, null, UCServiceMap.UC_CHECK_STUDENT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks so they don't update views after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
