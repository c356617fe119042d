/*
 * Builds the strip by inflating its own layout into this horizontal LinearLayout, then fills it
 * from a PayInfo.PayWaySwitchInfo. setData can be called again with new info, and setClickListener
 * makes the whole strip the tap target.
 */
package com.lantalio.pay.inner.minipay.view.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.view.BorderedTextViewGroup;

/**
 * The strip floating over the mini home that offers another pay way (its logo, name, tags and
 * pitch); a tap takes the offer.
 */
public class PayWaySwitchView extends LinearLayout {

    private final SimpleDraweeView mLogo;
    private final TextView mTitle;
    private final BorderedTextViewGroup mTags;
    private final TextView mContent;

    public PayWaySwitchView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.pub_pay_pay_way_switch_view, this, true);
        mLogo = (SimpleDraweeView) findViewById(R.id.pub_pay_pay_way_switch_logo);
        mTitle = (TextView) findViewById(R.id.pub_pay_pay_way_switch_title);
        mTags = (BorderedTextViewGroup) findViewById(R.id.pub_pay_pay_way_switch_tags);
        mContent = (TextView) findViewById(R.id.pub_pay_pay_way_switch_content);
    }

    public void setData(PayInfo.PayWaySwitchInfo info) {
        // A null info leaves whatever the strip already shows.
        if (info == null) {
            return;
        }
        // With no logo URL, the logo view keeps its current image rather than being cleared.
        if (!TextUtils.isEmpty(info.logoUrl)) {
            mLogo.setImageURI(info.logoUrl);
        }
        mTitle.setText(info.title);
        // The tags are cleared first, so a second setData replaces the old tags rather than adding
        // to them.
        mTags.clear().addTips(info.tags).refresh();
        mContent.setText(info.content);
        // Empty content takes the line out of the layout (GONE), so no blank row is left under the
        // title.
        mContent.setVisibility(TextUtils.isEmpty(info.content) ? View.GONE : View.VISIBLE);
    }

    /**
     * The listener goes on this whole view, so a tap anywhere on the strip triggers it.
     */
    public void setClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }
}
