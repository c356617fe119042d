/*
 * Shows a usable CtripCard as a selectable row: the card name as the title and its available
 * balance text as the sub-title. The check icon is on only when the type info is checked and its
 * chosen card equals this card. A click records this card in cCtripCard before the base click
 * handling runs, which is what makes that icon test match this row on the next load.
 */
package com.lantalio.pay.inner.minipay.view.area;

import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

public class CtripCardPayArea extends BasePayArea {

    private final PayInfo.CtripCardTypeInfo mCtripCardTypeInfo;

    private final PayInfo.CtripCard mCtripCard;

    public CtripCardPayArea(GlobalContext globalContext, PayInfo.CtripCardTypeInfo ctripCardTypeInfo, PayInfo.CtripCard card) {
        this(globalContext, ctripCardTypeInfo, card, 0);
    }

    public CtripCardPayArea(GlobalContext globalContext, PayInfo.CtripCardTypeInfo ctripCardTypeInfo, PayInfo.CtripCard card,
                            int statusMode) {
        super(globalContext, ctripCardTypeInfo, statusMode);
        mCtripCardTypeInfo = ctripCardTypeInfo;
        mCtripCard = card;
        // Runs after both fields are assigned, because the hooks below read them.
        loadData();
    }

    @Override
    public void handleAreaClickEvent() {
        // Recorded before super so the base handling already sees this card as chosen.
        mCtripCardTypeInfo.cCtripCard = mCtripCard;
        super.handleAreaClickEvent();
    }

    @Override
    protected void onLoadPayIcon(SimpleDraweeView view) {
        view.setImageResource(R.drawable.pub_pay_ctrip_card_checked);
    }

    @Override
    protected void onRefresh() {
        getTitleTextView().setText(mCtripCard.name);

        // With balance text present, mode 1 hides the sub-title and mode 0 shows it; any other
        // mode leaves visibility as it was, and the text is set in every case. Without balance
        // text, nothing changes.
        if (!TextUtils.isEmpty(mCtripCard.avaliableBalanceDesc)) {
            if (mStatusMode == 1) {
                getSubTitleTextView().setVisibility(View.GONE);
            } else if (mStatusMode == 0) {
                getSubTitleTextView().setVisibility(View.VISIBLE);
            }
            getSubTitleTextView().setText(mCtripCard.avaliableBalanceDesc);
        }
    }

    @Override
    protected void onLoadStatusIcon() {
        // Relies on CtripCard equals to match the stored selection against this row's card.
        if (mCtripCardTypeInfo.cIsChecked && mCtripCard.equals(mCtripCardTypeInfo.cCtripCard)) {
            getStatusIconView().setBackgroundResource(R.drawable.pub_pay_check_on);
        } else {
            getStatusIconView().setBackgroundResource(R.drawable.pub_pay_check_off);
        }
    }
}
