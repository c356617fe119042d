/*
 * Resizes the content layout to the largest centered 16:9 box that fits inside its current size.
 */
package com.lantalio.atom.meglive.qmpcamera.activity;

import android.widget.RelativeLayout;

final class LayoutAdjustRunnable implements Runnable {
    final IDCameraActivity activity;

    LayoutAdjustRunnable(IDCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        int width = activity.contentLayout.getWidth();
        int height = activity.contentLayout.getHeight();
        float radio = (float) width / height;
        float textureRadio = 16f / 9;
        // For example, 2340x1080 has a ratio of 2.17, which is at least 16/9, so the height stays
        // 1080 and the width becomes 1920. A 1080x2340 layout keeps its width of 1080 and gets a
        // height of 607.
        if (radio >= textureRadio) {
            height = activity.contentLayout.getHeight();
            width = (int) (height * textureRadio);
        } else {
            width = activity.contentLayout.getWidth();
            height = (int) (width / textureRadio);
        }
        // The new LayoutParams replace the old ones and carry only the centering rule.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        activity.contentLayout.setLayoutParams(params);
        activity.contentLayout.requestLayout();
    }
}
