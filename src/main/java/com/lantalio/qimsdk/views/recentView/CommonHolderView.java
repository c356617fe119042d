/*
 * Holds public references to a row's views: one drawee image view, two image views, four text
 * views, a linear layout and a plain view. It has no behavior of its own; callers assign and read
 * these fields directly.
 */
package com.lantalio.qimsdk.views.recentView;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

public class CommonHolderView {
    public SimpleDraweeView mImageView;
    public ImageView mConsultImageView;
    public TextView mNameTextView;
    public TextView mNotifyTextView;
    public TextView mLastMsgTextView;
    public TextView mTimeTextView;
    public LinearLayout mCenterLayout;
    public View mConverLineView;
    public ImageView mTopIcon;

}
