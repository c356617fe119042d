/*
 * Builds the home page: a head AmountDetailView, then one pay area for each entry of the zone
 * cashier's cSelectPayTypeList that the selector finds on the max cashier. A common-card type is
 * expanded into one CommonCardPayArea for each card that is not ash. Areas report taps back here.
 * After every calculation the amount detail, the whole list of areas and the action button are
 * rebuilt. Back presses go to the cashier activity, and the button pays through actionValidate. If
 * the cashier bundle already carries a pay-success tag, the success-guide logic runs once the
 * frame is built.
 */
package com.lantalio.pay.inner.maxpay.frame;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.maxpay.view.AmountDetailView;
import com.lantalio.pay.inner.minipay.protocol.OnPayAreaClickListener;
import com.lantalio.pay.inner.minipay.view.area.AlipayPayArea;
import com.lantalio.pay.inner.minipay.view.area.AuthAlipayPayArea;
import com.lantalio.pay.inner.minipay.view.area.BalancePayArea;
import com.lantalio.pay.inner.minipay.view.area.BankCardPayArea;
import com.lantalio.pay.inner.minipay.view.area.BasePayArea;
import com.lantalio.pay.inner.minipay.view.area.CamelCardPayArea;
import com.lantalio.pay.inner.minipay.view.area.CommonCardPayArea;
import com.lantalio.pay.inner.minipay.view.area.LoanPayArea;
import com.lantalio.pay.inner.minipay.view.area.PayPalPayArea;
import com.lantalio.pay.inner.minipay.view.area.UnpaycfpPayArea;
import com.lantalio.pay.inner.minipay.view.area.WeChatPayArea;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.global.OnCalculateCompleteListener;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.PwdInputLogic;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.outer.model.AccountBalancePayTypeInfo;

import java.util.ArrayList;

/**
 * The max cashier's home page: the order's amount with its detail, and every pay way the zone
 * cashier offers (cSelectPayTypeList), each card of a common-card type on its own row. A tap picks
 * a way; the action button pays with it, through the max cashier's checks (new card, combine
 * pay, loan, saved card's fields).
 */
public class MaxPayHomeFrame extends MaxBaseFrame implements OnPayAreaClickListener, OnCalculateCompleteListener {

    private AmountDetailView mAmountDetailView;
    private LinearLayout mPayAreaLl;

    public MaxPayHomeFrame(GlobalContext context) {
        super(context);
    }

    @Override
    protected View onCreateView() {
        mPayAreaLl = new LinearLayout(getContext());
        mPayAreaLl.setOrientation(LinearLayout.VERTICAL);
        return mPayAreaLl;
    }

    @Override
    protected boolean showActionButton() {
        return true;
    }

    @Override
    protected void onFrameCreated(View contentView, Bundle savedInstanceState) {
        setTitle("订单支付");
        // The left bar closes the cashier instead of going back, matching this frame's place at
        // the bottom of the group.
        setLeftBar(FlexFrame.LeftBar.CLOSE);
        mAmountDetailView = new AmountDetailView(getContext());
        mAmountDetailView.init(getGlobalContext(), true);
        addToHead(mAmountDetailView);
        rebuildPayAreas();
        refreshActionButton();
        getGlobalContext().registerCalculateCompleteListener(this);
        if (getGlobalContext().getCashierBundle().getCashierPaySuccessTag()) {
            getLogicManager().mPaySuccessGuideLogic.doAlreadyPaySuccessLogic();
        }
    }

    private void rebuildPayAreas() {
        // The list is cleared and built again on every call. Without a zone cashier or its list,
        // the page has no areas.
        mPayAreaLl.removeAllViews();
        PayInfo.ZoneCashier zoneCashier = getGlobalContext().getDataSource().getZoneCashier();
        ArrayList<PayInfo.DefaultPayType> types = zoneCashier == null ? null : zoneCashier.cSelectPayTypeList;
        if (types == null) {
            return;
        }
        for (PayInfo.DefaultPayType type : types) {
            // Entries that the selector cannot find on the max cashier are skipped.
            PayInfo.PayTypeInfo payTypeInfo = getPaySelector().findPayTypeOnMaxCashier(type.type);
            if (payTypeInfo == null) {
                continue;
            }
            if (payTypeInfo instanceof PayInfo.CommonCardPayTypeInfo) {
                PayInfo.CommonCardPayTypeInfo cardType = (PayInfo.CommonCardPayTypeInfo) payTypeInfo;
                // A null card list adds nothing, and ash cards are left out.
                if (cardType.bankCards != null) {
                    for (PayInfo.BankCard card : cardType.bankCards) {
                        if (!card.isAsh()) {
                            addPayArea(new CommonCardPayArea(getGlobalContext(), cardType, card));
                        }
                    }
                }
            } else {
                addPayArea(createPayArea(payTypeInfo));
            }
        }
    }

    private BasePayArea createPayArea(PayInfo.PayTypeInfo info) {
        // Codes 1 and 6 share BankCardPayArea. Codes 4 and 16 give an area only while it is
        // usable, and code 4 is read as an AccountBalancePayTypeInfo. Any unlisted code returns
        // null, which addPayArea drops.
        switch (info.type) {
            case 1:
            case 6:
                return new BankCardPayArea(getGlobalContext(), info);
            case 4:
                return ((AccountBalancePayTypeInfo) info).isUseAble() ? new BalancePayArea(getGlobalContext(), info) : null;
            case 5:
                return new AlipayPayArea(getGlobalContext(), info);
            case 8:
                return new WeChatPayArea(getGlobalContext(), info);
            case 9:
                return new PayPalPayArea(getGlobalContext(), info);
            case 15:
                return new CamelCardPayArea(getGlobalContext(), info);
            case 16:
                return info.isUseAble() ? new LoanPayArea(getGlobalContext(), info) : null;
            case 29:
                return new AuthAlipayPayArea(getGlobalContext(), info);
            case 31:
                return new UnpaycfpPayArea(getGlobalContext(), info);
            default:
                return null;
        }
    }

    private void addPayArea(BasePayArea payArea) {
        if (payArea == null) {
            return;
        }
        // Each area gets this frame as its click listener and parent and is refreshed to its
        // current data before it is added, so the rows keep the list's order.
        payArea.setOnPayAreaClickListener(this);
        payArea.setParentFrame(this);
        payArea.doRefresh();
        mPayAreaLl.addView(payArea);
    }

    @Override
    public void onPayAreaClick(BasePayArea payArea) {
        // An area may intercept its own click; otherwise it handles the click itself. Either way
        // the tap is logged with the area's pay type.
        if (!payArea.onInterceptAreaClick()) {
            payArea.handleAreaClickEvent();
        }
        LogEngine.getInstance(getGlobalContext()).log("Max_Choose_PayType", payArea.getPayTypeInfo().type);
    }

    @Override
    public boolean actionValidate() {
        if (getGlobalContext().getViewCollection().payStrictValidate()) {
            getGlobalContext().getViewCollection().collectPayParam();
            return true;
        }
        return false;
    }

    /** Enabled while the chosen way is complete; "下一步" while a password or a new card follows. */
    public void refreshActionButton() {
        getActionButton().setEnabled(getGlobalContext().getViewCollection().payValidate());
        PayInfo.PayTypeInfo info = getPaySelector().getSinglePayTypeInfo();
        // Types 1 and 6 always show "下一步", even when the password status is STATUS_OK. Another
        // single type shows "立即支付" only with STATUS_OK. With no single chosen type the text is
        // "立即支付".
        boolean next = info != null && (info.type == 1 || info.type == 6
                || getLogicManager().mPwdInputLogic.checkPwdStatus() != PwdInputLogic.STATUS_OK);
        getActionButton().setText(next ? "下一步" : "立即支付");
    }

    @Override
    public void onCalculateComplete() {
        // The amount detail follows the single chosen type first, then the areas are rebuilt so
        // that each one shows the new amounts.
        mAmountDetailView.changeValueByPayType(getPaySelector().getSinglePayTypeInfo());
        rebuildPayAreas();
        refreshActionButton();
    }

    @Override
    public void onWillDestroy() {
        super.onWillDestroy();
        // Unregistering stops later calculations from reaching a frame that is being destroyed.
        getGlobalContext().unregisterCalculateCompleteListener(this);
    }

    @Override
    protected void onBackPressed() {
        // This matches MaxPayFragment.onBackPressed, which returns false for this frame, so the
        // activity's own back handling runs.
        getGlobalContext().getCashierActivity().onBackPressed();
    }
}
