package com.lantalio.hy.view.photoview;

import android.view.View;

/**
 * Hears a tap on a zoomable picture, at a place given as fractions of the view's size.
 */
public interface OnPhotoTapListener {
    void onPhotoTap(View view, float x, float y);
}
