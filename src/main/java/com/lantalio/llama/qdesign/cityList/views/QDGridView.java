/*
 * A GridView whose height is measured to fit all its rows rather than a bounded viewport.
 */
package com.lantalio.llama.qdesign.cityList.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class QDGridView extends GridView {

    public QDGridView(Context context) {
        super(context);
    }

    public QDGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 这段代码处理了 GridView 与 ScrollView 同时使用时显示问题
     * 请勿改动
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST height this large lets GridView measure every row and report the full content
        // height. The shift keeps the value inside MeasureSpec's size bits.
        int heightSpec =  MeasureSpec.makeMeasureSpec( Integer.MAX_VALUE >> 2 , MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
