/*
 * Debounces clicks per view for subclasses, which supply onValidClick. With a nonzero interval, a
 * click runs onValidClick only if the same view, keyed by its hashCode, was last accepted at least
 * that many milliseconds earlier; otherwise the stored toast is shown. An interval of 0 passes
 * every click through.
 */
package com.lantalio.atom.train.common.click;

import android.view.View;

import com.lantalio.atom.train.common.utils.ui.UIUtil;

import java.util.HashMap;

/**
 * 防连点监听器
 * note:
 * 1.设定间隔时间参数不为0的情况
 * 2.根据点击view的hashcode进行防连击
 */
public abstract class AntiClickListener implements View.OnClickListener {

    private long mAntiClickInterval;
    /**
     * Maps a view's hashCode to the time of its last accepted click; entries are never removed,
     * and rejected clicks leave the stored time unchanged.
     */
    private HashMap<Integer, Long> mClickRecords = new HashMap<>();
    private String mToast;

    /**
     * @param antiClickInterval 防连击间隔
     */
    public AntiClickListener(long antiClickInterval, String toast) {
        mAntiClickInterval = antiClickInterval;
        mToast = toast;
    }

    @Override
    public void onClick(View v) {
        if (mAntiClickInterval == 0) {
            onValidClick(v);

        } else {
            int viewHash = v.hashCode();
            long nowTime = System.currentTimeMillis();

            if (mClickRecords.containsKey(viewHash)) {
                long duration = nowTime - mClickRecords.get(viewHash);
                // With an interval of 500 and a click accepted at 1000, a click at 1300 (300 ms
                // later) shows the toast, while one at 1500 is accepted and stored as 1500.
                if (duration >= mAntiClickInterval) {
                    mClickRecords.put(viewHash, nowTime);
                    onValidClick(v);
                } else {
                    UIUtil.showShortToast(mToast);
                }
            } else {
                mClickRecords.put(viewHash, nowTime);
                onValidClick(v);
            }

        }

    }

    public abstract void onValidClick(View v);
}
