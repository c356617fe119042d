/*
 * Shows one saved bank card as a selectable row, filling in the BasePayArea hook methods. The
 * constructor stores the CommonCardPayTypeInfo and this row's BankCard, then calls loadData. A
 * click copies this card's fields into the info's c-prefixed selection fields. The check icon and
 * isViewChecked both treat the row as chosen only when the info is checked and its selected card
 * equals this card. onRefresh picks the sub-title tip and finishes by reloading the check icon, so
 * the icon follows the current selection.
 */
package com.lantalio.pay.inner.minipay.view.area;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.minipay.view.frame.combine.CombinePayHomeFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.logic.logicdata.CardDiscountInfo;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.CtripCoinPayLogic;
import com.lantalio.pay.inner.utils.Utils;

public class CommonCardPayArea extends BasePayArea {

    /**
     * Holds the current card selection in its c-prefixed fields: handleAreaClickEvent writes them,
     * and the check-state methods read cIsChecked and cBankCard.
     */
    private final PayInfo.CommonCardPayTypeInfo mCommonCardPayTypeInfo;

    /**
     * The card this row stands for. It is compared with equals against cBankCard to decide the
     * check state.
     */
    private final PayInfo.BankCard mBankCard;

    /**
     * Assigned in onCreateTitleView, like the two views below, and null until it runs.
     */
    private TextView mBankNameTv;

    private TextView mBankTypeAndTailTv;

    private TextView mHolderNameTv;

    public CommonCardPayArea(GlobalContext globalContext, PayInfo.CommonCardPayTypeInfo commonCardPayTypeInfo, PayInfo.BankCard card) {
        // statusMode 0 is the default. In this class, mode 0 left-aligns the title and shows the
        // holder name and the sub-title tip; any other value right-aligns the title and hides
        // those two.
        this(globalContext, commonCardPayTypeInfo, card, 0);
    }

    public CommonCardPayArea(GlobalContext globalContext, PayInfo.CommonCardPayTypeInfo commonCardPayTypeInfo, PayInfo.BankCard card,
                             int statusMode) {
        super(globalContext, commonCardPayTypeInfo, statusMode);
        mCommonCardPayTypeInfo = commonCardPayTypeInfo;
        mBankCard = card;
        // Called only after both fields are assigned, because the overridden hooks here read
        // mBankCard and mCommonCardPayTypeInfo.
        loadData();
    }


    public PayInfo.BankCard getBankCard() {
        return mBankCard;
    }

    public PayInfo.CommonCardPayTypeInfo getCommonCardPayTypeInfo() {
        return mCommonCardPayTypeInfo;
    }

    @Override
    protected View onCreateTitleView(ViewGroup parent) {
        // Inflating with a non-null root attaches the layout to parent and returns parent itself,
        // so the findViewById calls below search inside parent.
        View view = mInflater.inflate(R.layout.pub_pay_mini_pay_common_card_title, parent);
        // The cast means the title container must be a LinearLayout.
        if (mStatusMode == 0) {
            ((LinearLayout) parent).setGravity(Gravity.LEFT);
        } else {
            ((LinearLayout) parent).setGravity(Gravity.RIGHT);
        }
        mBankNameTv = (TextView) view.findViewById(R.id.pub_pay_bank_name);
        mBankTypeAndTailTv = (TextView) view.findViewById(R.id.pub_pay_bank_type_and_tail);
        mHolderNameTv = (TextView) view.findViewById(R.id.pub_pay_holder_name);
        return view;
    }

    @Override
    public TextView getTitleTextView() {
        return mBankNameTv;
    }

    @Override
    protected void onLoadTitle() {
        // When either split field is empty, a single label is used instead: the bank name run
        // through Utils.removeBrackets, then the tail in parentheses (tail 1234 ends the text with
        // "(1234)"). mBankTypeAndTailTv is left untouched in this case.
        if (TextUtils.isEmpty(mBankCard.pureBankName) || TextUtils.isEmpty(mBankCard.cardTypeDesc)) {
            mBankNameTv.setText(Utils.removeBrackets(mBankCard.bankName) + "(" + mBankCard.bankCardTail + ")");
        } else {
            // A name of 9 or more characters gets width 0 and weight 1, so it takes the leftover
            // row width instead of its content width; an 8-character name keeps its original
            // params. requestLayout applies the changed params.
            if (mBankCard.pureBankName.length() > 8) {
                mBankNameTv.getLayoutParams().width = 0;
                ((LinearLayout.LayoutParams) mBankNameTv.getLayoutParams()).weight = 1;
                mBankNameTv.requestLayout();
            }
            mBankNameTv.setText(mBankCard.pureBankName);
            // For example, type "Debit" with tail 1234 shows "Debit (1234)". Note the space before
            // the parenthesis, which the single-label case above lacks.
            mBankTypeAndTailTv.setText(mBankCard.cardTypeDesc + " (" + mBankCard.bankCardTail + ")");
        }

        // The holder name is written only in mode 0 and only when present. Otherwise the view
        // keeps whatever text it already had.
        if (mStatusMode == 0 && !TextUtils.isEmpty(mBankCard.hiddenCardHolder)) {
            mHolderNameTv.setText("/" + mBankCard.hiddenCardHolder);
        }
    }

    @Override
    protected void onLoadStatusIcon() {
        // A checked pay type whose selected card is a different card still shows this row as
        // unchecked.
        if (mCommonCardPayTypeInfo.cIsChecked && mBankCard.equals(mCommonCardPayTypeInfo.cBankCard)) {
            getStatusIconView().setBackgroundResource(R.drawable.pub_pay_check_on);
        } else {
            getStatusIconView().setBackgroundResource(R.drawable.pub_pay_check_off);
        }
    }

    @Override
    public void handleAreaClickEvent() {
        // The card identity is copied into the selection before super runs, so the selection is
        // already in place when the base click handling starts.
        mCommonCardPayTypeInfo.cBankCard = mBankCard;
        mCommonCardPayTypeInfo.cPwdActiveType = mBankCard.pwdActiveType;
        mCommonCardPayTypeInfo.cCardIndex = mBankCard.cardIndex;
        mCommonCardPayTypeInfo.cPbankId = mBankCard.pbankId;
        mCommonCardPayTypeInfo.cCardNo = mBankCard.bankCard;
        super.handleAreaClickEvent();
    }

    @Override
    protected void assembleBorderedTips() {
        super.assembleBorderedTips();
        // The activity tip is added first, followed by at most one discount tip. With no discount
        // info for this card's pbankId, only the activity tip is added.
        getBorderedTextViewGroup().addTip(mBankCard.activityCardTip);
        CardDiscountInfo info = mGlobalContext.getLogicManager().mBankDiscountLogic.getCardDiscountInfo(mBankCard.pbankId);
        if (info == null) {
            return;
        }
        // The top frame decides the wording: a CombinePayHomeFrame uses reduceTitleForCombineCard,
        // and any other frame uses getCommonCardDiscountTip.
        if (mGlobalContext.findTopFrame() instanceof CombinePayHomeFrame) {
            String discountMsg = info.reduceTitleForCombineCard;
            getBorderedTextViewGroup().addTip(discountMsg);
        } else {
            getBorderedTextViewGroup().addTip(info.getCommonCardDiscountTip());
        }
    }

    @Override
    protected void onLoadPayIcon(SimpleDraweeView view) {
        if (mBankCard == null || TextUtils.isEmpty(mBankCard.icon)) {
            view.setImageResource(R.drawable.pub_pay_bank_card);
        } else {
            // The 10-pixel padding is applied only to remote icons; the fallback drawable above
            // sets no padding.
            view.setPadding(10, 10, 10, 10);
            view.setImageURI(mBankCard.icon);
        }
    }

    @Override
    protected void onRefresh() {
        String cardTip = mBankCard.cardTip;
        final CtripCoinPayLogic ctripCoinPayLogic = getGlobalContext().getLogicManager().mCtripCoinPayLogic;
        // The key joins payCombineType, type and cardIndex with underscores, so the coin decision
        // is made per card within the pay type.
        String cardCoinKey = new StringBuilder(mCommonCardPayTypeInfo.payCombineType).append("_")
                .append(mCommonCardPayTypeInfo.type).append("_").append(mBankCard.cardIndex).toString();
        // The coin tip replaces the card's own tip only when the coin logic wants it shown for
        // this key and the tip is non-empty.
        if (ctripCoinPayLogic.needShowCtripCoin(mCommonCardPayTypeInfo, cardCoinKey) && !TextUtils.isEmpty(ctripCoinPayLogic
                .getCtripCoinTip())) {
            cardTip = ctripCoinPayLogic.getCtripCoinTip();
        }
        // GONE, rather than INVISIBLE, removes the sub-title's space when there is no tip or the
        // mode is not 0.
        if (!TextUtils.isEmpty(cardTip) && mStatusMode == 0) {
            getSubTitleTextView().setText(cardTip);
            getSubTitleTextView().setVisibility(View.VISIBLE);
        } else {
            getSubTitleTextView().setVisibility(View.GONE);
        }

        onLoadStatusIcon();
    }

    @Override
    public void collectPayParam() {
        super.collectPayParam();

        // Copies the card fields again before submission, mirroring handleAreaClickEvent except
        // for cBankCard. It also copies venderId into the combine info when that info exists.
        if (mBankCard != null) {
            PayInfo.CommonCardPayTypeInfo cardPayTypeInfo = (PayInfo.CommonCardPayTypeInfo) mPayTypeInfo;
            cardPayTypeInfo.cPbankId = mBankCard.pbankId;
            cardPayTypeInfo.cCardIndex = mBankCard.cardIndex;
            cardPayTypeInfo.cPwdActiveType = mBankCard.pwdActiveType;
            cardPayTypeInfo.cCardNo = mBankCard.bankCard;
            if (mPayTypeInfo.cCombineInfo != null) {
                mPayTypeInfo.cCombineInfo.venderId = mBankCard.venderId;
            }
        }
    }

    @Override
    public boolean isViewChecked() {
        // Uses the same test as onLoadStatusIcon, so the icon and the reported check state always
        // agree.
        return mCommonCardPayTypeInfo.cIsChecked && mBankCard.equals(mCommonCardPayTypeInfo.cBankCard);
    }
}
