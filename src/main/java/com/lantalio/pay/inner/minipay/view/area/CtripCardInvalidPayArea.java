/*
 * Shows a CtripCard that cannot be used, as a faded row whose taps do nothing. The constructor
 * stores the type info and card before calling loadData. onRefresh dims the row to 40% opacity and
 * shows the unusable reason if there is one. It then hides the check icon and turns the bordered
 * tips grey.
 */
package com.lantalio.pay.inner.minipay.view.area;

import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

public class CtripCardInvalidPayArea extends BasePayArea {

    private final PayInfo.CtripCardTypeInfo mCtripCardTypeInfo;

    private final PayInfo.CtripCard mCtripCard;

    public CtripCardInvalidPayArea(GlobalContext globalContext, PayInfo.CtripCardTypeInfo ctripCardTypeInfo, PayInfo.CtripCard card) {
        this(globalContext, ctripCardTypeInfo, card, 0);
    }

    public CtripCardInvalidPayArea(GlobalContext globalContext, PayInfo.CtripCardTypeInfo ctripCardTypeInfo, PayInfo.CtripCard card,
                                   int statusMode) {
        super(globalContext, ctripCardTypeInfo, statusMode);
        mCtripCardTypeInfo = ctripCardTypeInfo;
        mCtripCard = card;
        // Runs after mCtripCard is assigned, because onRefresh reads it.
        loadData();
    }

    @Override
    protected void onLoadPayIcon(SimpleDraweeView view) {
        view.setImageResource(R.drawable.pub_pay_ctrip_card_checked);
    }

    @Override
    protected void onRefresh() {
        setAlpha(0.4f);
        getTitleTextView().setText(mCtripCard.name);

        // Sub-title visibility changes only when a reason exists; otherwise it keeps its previous
        // state.
        if (!TextUtils.isEmpty(mCtripCard.unUsableDesc)) {
            getSubTitleTextView().setVisibility(View.VISIBLE);
            getSubTitleTextView().setText(mCtripCard.unUsableDesc);
        }

        // INVISIBLE keeps the icon's layout space, so the row's width matches rows that do show a
        // check icon.
        getStatusIconView().setVisibility(View.INVISIBLE);
        // 置灰
        getBorderedTextViewGroup().setNeedChangeToGrey(true);
        // refresh runs after the grey flag is set so the tips redraw in grey.
        getBorderedTextViewGroup().refresh();
    }

    /**
     * Left empty, so tapping neither changes the selection nor reaches the base click handling.
     */
    @Override
    public void handleAreaClickEvent() {
    }
}
