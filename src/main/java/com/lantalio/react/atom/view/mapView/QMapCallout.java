package com.lantalio.react.atom.view.mapView;

import android.content.Context;

import com.facebook.react.views.view.ReactViewGroup;

/**
 * The view that a marker shows above itself when it is tapped (the map's info window). Its size
 * is the one the page's layout gives it.
 */
public class QMapCallout extends ReactViewGroup {

    private int width;
    private int height;

    public QMapCallout(Context context) {
        super(context);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(width, height);
    }
}
