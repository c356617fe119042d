/*
 * Builds a small horizontal control with an icon glyph followed by a label, both created in code
 * and added in that order, so the icon sits left of the text. updateData takes a ResolveInfo,
 * chooses the up or down glyph from resolveType, sets the label to buttonText, and colours both
 * children from praiseState through getPraiseColor. Data that is null or has empty button text is
 * ignored.
 */
package com.lantalio.ochatsdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantalio.framework.utils.QUnit;
import com.lantalio.imsdk.R;
import com.lantalio.imsdk.view.IconView;
import com.lantalio.ochatsdk.model.QImMessage;

/**
 * 问题解决点赞
 */

public class QPraiseView extends LinearLayout {
    /**
     * resolveType 1 selects the up glyph; any other value, including 2, selects the down glyph.
     */
    public static final int TYPE_RESOLVETYPE = 1;
    public static final int TYPE_UNRESOLVETYPE = 2;
    private IconView mIconView;
    private TextView mPraiseBtnText;
    /**
     * Set only by updateData, and only for data that passed its checks.
     */
    private QImMessage.ResolveInfo mInfo;

    public QPraiseView(Context context) {
        this(context, null);
    }

    public QPraiseView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors delegate here, so the children are built exactly once per
     * instance.
     */
    public QPraiseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        mIconView = getIconView();
        mPraiseBtnText = getPraiseBtnText();
    }


    /**
     * Starts with the up glyph, so the view shows an icon even before updateData runs.
     */
    private IconView getIconView() {
        IconView iconView = new IconView(getContext());
        LinearLayout.LayoutParams iconParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconView.setText(R.string.pub_imsdk_praise_up);
        iconView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        iconView.setGravity(Gravity.CENTER);
        addView(iconView, iconParams);
        return iconView;
    }

    private TextView getPraiseBtnText() {
        TextView praiseBtnText = new TextView(getContext());
        LinearLayout.LayoutParams tvParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Leaves a 3dp gap between the icon and the label.
        tvParams.leftMargin = QUnit.dpToPxI(3f);
        praiseBtnText.setText(R.string.pub_imsdk_praise_resolved);
        praiseBtnText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        praiseBtnText.setGravity(Gravity.CENTER);
        addView(praiseBtnText, tvParams);
        return praiseBtnText;
    }


    public void updateData(QImMessage.ResolveInfo data) {
        // Rejected data leaves the icon, text, colour and mInfo exactly as they were.
        if (data == null || TextUtils.isEmpty(data.buttonText)) {
            return;
        }
        mInfo =data;
        boolean up = (TYPE_RESOLVETYPE == data.resolveType) ? true : false;
        int iconId = 0;
        if (up) {
            iconId = R.string.pub_imsdk_praise_up;
        } else {
            iconId = R.string.pub_imsdk_praise_down;
        }
        mIconView.setText(iconId);
        mPraiseBtnText.setText(data.buttonText);
        // Icon and label always get the same colour, so the control reads as one unit.
        int color = getPraiseColor(data.praiseState);
        mIconView.setTextColor(color);
        mPraiseBtnText.setTextColor(color);
    }

    /**
     * Maps 0 to grey and 1 to blue; -1 and every other value fall through to the disabled colour,
     * so a state of 5 also renders disabled.
     */
    private int getPraiseColor(int state) {
        int res = 0;
        switch (state) {
            case 0:
                res = getContext().getResources().getColor(R.color.pub_imsdk_orderinfo_body_grey);
                break;
            case 1:
                res = getContext().getResources().getColor(R.color.pub_imsdk_link_blue);
                break;
            //状态-1，为置灰状态
            case -1:
            default:
                res = getContext().getResources().getColor(R.color.pub_imsdk_short_process_sure_disable);
                break;
        }

        return res;
    }


}
