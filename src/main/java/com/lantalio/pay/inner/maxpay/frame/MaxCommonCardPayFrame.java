/*
 * Collects the extra verification fields needed to pay with the saved card held by pay type 3, and
 * copies them into that pay type's info before payment. On creation it inflates the layout and
 * configures the NeedFieldPayView from the current bank card: SMS-code request data, required
 * fields, help images and back-fill values. It then registers for pay-info refreshes and restores
 * earlier input from the saved bundle. Each text change re-enables or disables the action button.
 * A pay-info refresh either rebuilds the fields or closes the frame. onDestroy encodes the current
 * field values, hands them to the MaxPayFragment frame group, and unregisters the listener.
 */
package com.lantalio.pay.inner.maxpay.frame;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.param.TelCodeParam;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.data.response.core.PayNeedItems;
import com.lantalio.pay.inner.maxpay.MaxPayFragment;
import com.lantalio.pay.inner.minipay.protocol.DisplayMode;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.global.OnPayInfoRefreshListener;
import com.lantalio.pay.inner.skeleton.listener.IFingerprintSupportListener;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.utils.PayUtils;
import com.lantalio.pay.inner.view.common.NeedFieldPayView;
import com.lantalio.pay.inner.view.common.SavedState;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.tools.ArrayUtils;

import java.util.List;

public class MaxCommonCardPayFrame extends MaxBaseFrame implements TextWatcher, OnPayInfoRefreshListener {

    /**
     * Input view holding every card field; nearly every method here reads from or configures it,
     * so it must be set in onFrameCreated before any other call.
     */
    private NeedFieldPayView mNeedFieldPayView;

    public MaxCommonCardPayFrame(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    protected View onCreateView() {
        // Logs a page-enter event each time the view is inflated, not each time the frame is
        // shown.
        LogEngine.getInstance(getGlobalContext()).log("CardTwo_Page");
        return LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_layout_simpay_common_card, null);
    }

    @Override
    protected void onFrameCreated(View newContentView, Bundle savedInstanceState) {
        setTitle("信息验证");
        setLeftBar(FlexFrame.LeftBar.CLOSE);

        // Order matters here: the view must be found before the phone-length adapter and
        // initInputFields use it, and the listener is registered only once the fields exist.
        mNeedFieldPayView = (NeedFieldPayView) newContentView.findViewById(R.id.pub_pay_simpay_nfpv_input_fields);
        PayUtils.adapterPhoneNumberLength(getLogicManager(), mNeedFieldPayView);
        initInputFields();
        getGlobalContext().registerPayInfoRefreshListener(this);


        if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
            String str = savedInstanceState.getString("CommonCardInfo");
            if (!TextUtils.isEmpty(str)) {
                // A limit of -1 keeps trailing empty strings, so blank fields keep their
                // positions. For example, "a%2Cb,," splits into "a%2Cb", "" and "", which decode
                // to "a,b", "" and "".
                String[] editValues = str.split(",", -1);
                for (int i = 0; i < editValues.length; i++) {
                    // "%2C" is restored before "%25", so a literal "%2C" stored as "%252C" is left
                    // as "%2C" rather than turning into a comma.
                    editValues[i] = editValues[i].replace("%2C", ",").replace("%25", "%");
                }
                if (!ArrayUtils.isEmpty(editValues)) {
                    mNeedFieldPayView.autoFillUserInfo(editValues);
                }
            }
        }
        // Runs after the restore so the button state reflects any values filled back in.
        refreshActionButtonStatus();
    }

    @Override
    protected DisplayMode generateDisplayMode() {
        return DisplayMode.EXACTLY_HEIGHT;
    }

    public void refreshFields(TTSPayResult.RefreshFields refreshFields) {
        mNeedFieldPayView.refreshViewForFields(refreshFields);
    }

    @Override
    public boolean actionValidate() {
        // Uses the strict check, while the button uses the looser isValidate, so the button can be
        // enabled and this can still return false; nothing is copied in that case.
        if (mNeedFieldPayView.isStrictValidate()) {
            collectPayParam();
            return true;
        }
        return false;
    }

    /**
     * Copies every field value from the view into the shared CommonCardPayTypeInfo, overwriting
     * earlier values including blanks.
     */
    public void collectPayParam() {
        NeedFieldPayView.ViewParams viewParams = mNeedFieldPayView.getViewParams();
        PayInfo.CommonCardPayTypeInfo item = getCommonCardPayTypeInfo();
        item.cCvv2 = viewParams.cvv2;
        item.cValidateDate = viewParams.expiredDate;
        item.cCardHolderName = viewParams.cardHolderName;
        item.cCertType = viewParams.idType;
        item.cCardHolderId = viewParams.cardHolderId;
        item.cPhone = viewParams.phone;
        item.cVerifyCode = viewParams.telCode;
        item.cAreaCode = viewParams.areaCode;
        item.cVcodeBusiType = viewParams.vcodeBusiType;
        item.cFfirstName = viewParams.firstName;
        item.cMiddleName = viewParams.middleName;
        item.cLastName = viewParams.lastName;
        item.cEmail = viewParams.email;
        item.cBillingAddr = viewParams.billingAddr;

        item.activeEditFillBackItems = viewParams.activeEditFillBackItems;

        // Card identity fields are copied only when a card is selected; otherwise the values from
        // an earlier call stay in place.
        PayInfo.BankCard curBankCard = getCurBankCard();
        if (curBankCard != null) {
            item.cCommonPayCredit = curBankCard.credit;
            item.cCommonPayBankId = curBankCard.bankId;
            item.cCommonPayPbinkId = curBankCard.pbankId;
            item.cCommonPayBankCard = curBankCard.bankCard;
            item.cCardIndex = curBankCard.cardIndex;
            item.cPbankId = curBankCard.pbankId;
            item.cPwdActiveType = curBankCard.pwdActiveType;
            item.cCardLogo = curBankCard.icon;
            item.cCardNo = curBankCard.bankCard;
        }
    }

    private void initInputFields() {
        initInputFields(true);
    }

    /**
     * needAll is passed straight to setBankNeedFields; the private no-argument overload and
     * onPayInfoRefresh both pass true.
     */
    public void initInputFields(boolean needAll) {
        // The text watcher is set on every call, so each keystroke ends in
        // refreshActionButtonStatus.
        mNeedFieldPayView.setIsFirstBackInputFlag(true);
        mNeedFieldPayView.setTextWatcher(this);
        PayInfo.BankCard curBankCard = getCurBankCard();
        if (curBankCard != null) {
            if (curBankCard.sendVcodeInfo != null) {
                mNeedFieldPayView.setSendVcodeInfo(curBankCard.sendVcodeInfo);
            }
            // Builds the request data the view uses to ask for an SMS code, drawn from the card,
            // the pay info and the controller's order data.
            TelCodeParam tcp = new TelCodeParam();
            tcp.userId = UCUtils.getInstance().getUserid();
            tcp.amount = getCommonCardPayTypeInfo().cAmount;
            tcp.domain = getGlobalContext().getDataSource().getPayInfo().domain;
            tcp.venderId = curBankCard.venderId;
            tcp.wrapperId = getGlobalContext().getPayController().payCommonInfo.wrapperid;
            tcp.orderNo = getGlobalContext().getPayController().payCommonInfo.qOrderId;
            tcp.cardType = curBankCard.cardType;
            tcp.cardNo = curBankCard.bankCard;
            tcp.bankName = curBankCard.bankName;
            tcp.pBankId = curBankCard.pbankId;
            tcp.hbToken = getGlobalContext().getDataSource().getPayInfo().hbToken;
            tcp.fKey = getGlobalContext().getDataSource().getPayInfo().fKey;
            mNeedFieldPayView.setTelCodeParam(tcp);
            if (curBankCard.payNeedItems != null) {
                PayNeedItems payNeedItems = curBankCard.payNeedItems;
                // cvv2帮助图片
                if (payNeedItems.cvv2 != null) {
                    // These assignments change the card's shared PayNeedItems, so the help images
                    // are set again on every init.
                    payNeedItems.cvv2.cHelpStr = getGlobalContext().getDataSource().getPayInfo().cvv2Pic;
                }
                // 有效期帮助图片
                if (payNeedItems.expiredDate != null) {
                    payNeedItems.expiredDate.cHelpStr = getGlobalContext().getDataSource().getPayInfo().validPic;
                }
                mNeedFieldPayView.setBankNeedFields(payNeedItems, needAll);
            }
            // Back-fill values are applied even when the card has no PayNeedItems.
            mNeedFieldPayView.setBackFillFields(curBankCard.backFillInputItems, curBankCard.backFillKey);
        }
        // Runs even when no card is selected, so the order-detail auto-fill is always set.
        mNeedFieldPayView.setAutoFillOrderDetail(getGlobalContext().getDataSource().getPayThrough().orderDetail);
    }

    public PayInfo.BankCard getCurBankCard() {
        return getCommonCardPayTypeInfo().cBankCard;
    }

    public PayInfo.CommonCardPayTypeInfo getCommonCardPayTypeInfo() {
        // Pay type 3 is cast to the common-card info; every field read or written in this class
        // goes through this lookup.
        return (PayInfo.CommonCardPayTypeInfo) getPaySelector().findPayType(3);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        refreshActionButtonStatus();
    }

    @Override
    public void onPayInfoRefresh(TTSPayResult filterResult) {
        // 支付方式未选中或当前银行卡不存在时关闭页面
        if (getPaySelector().isPayTypeChecked(3)) {
            // With the pay type still checked, the frame stays open only if a card exists and the
            // rebuilt view has at least one visible field.
            if (getCommonCardPayTypeInfo().cBankCard == null) {
                finishImmediate();
            } else {
                // Fields are rebuilt from the refreshed card before the view is asked which fields
                // are visible.
                initInputFields();
                if (mNeedFieldPayView.hasVisibleField()) {
                    if (filterResult != null) {
                        // A null result skips the field refresh but still keeps the frame open.
                        mNeedFieldPayView.refreshViewForFields(filterResult.refreshPayinfo);
                    }
                } else {
                    this.finishImmediate();
                }
            }
        } else {
            finishImmediate();
        }
    }

    @Override
    protected void onEnterAnimEnd() {
        super.onEnterAnimEnd();
        // The button text is set only once the enter animation ends, not during creation.
        refreshActionButtonText();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view's saved state supplies the field values to encode; if it is null, nothing is
        // passed to the fragment.
        SavedState myState = (SavedState) mNeedFieldPayView.onSaveInstanceState();
        List<String> strings = null;
        if (myState != null) {
            strings = myState.getData();
        }
        if (strings != null) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < strings.size(); i++) {
                // Escapes "%" before ",", and each value is followed by a comma. For example,
                // values "a,b" and "50%" become "a%2Cb,50%25,".
                sb.append(TextUtils.isEmpty(strings.get(i)) ? "" : strings.get(i).replace("%", "%25").replace(",", "%2C"));
                sb.append(',');
            }
            // The encoded string is handed off only when the hosting fragment is a MaxPayFragment.
            if (getGlobalContext().getLocalFragment() instanceof MaxPayFragment) {
                MaxPayFragment localFragment = (MaxPayFragment) getGlobalContext().getLocalFragment();
                localFragment.getFrameGroup().saveCommonFrameInfo(sb.toString());
            }

        }
        getGlobalContext().unregisterPayInfoRefreshListener(this);
    }

    @Override
    protected boolean showActionButton() {
        return true;
    }

    public void refreshActionButtonText() {
        getActionButton().setText("确认支付");
        // Only when checkPwdStatus returns 1 does the support callback add the fingerprint icon;
        // otherwise the support check still runs, but with no listener.
        if (getLogicManager().mPwdInputLogic.checkPwdStatus() == 1) {
            getLogicManager().mFingerprintLogic.judgeSupportIfNeed(new IFingerprintSupportListener() {
                @Override
                public void onFingerprintSupport() {
                    getActionButton().setText("确认支付", R.drawable.pub_pay_finger_print_white, 0, 0, 0);
                }
            });
        } else {
            getLogicManager().mFingerprintLogic.judgeSupportIfNeed(null);
        }
    }

    public NeedFieldPayView getNeedFieldPayView() {
        return mNeedFieldPayView;
    }

    private void refreshActionButtonStatus() {
        // Called on creation and on every text change, so the button tracks the view's non-strict
        // validation.
        getActionButton().setEnabled(mNeedFieldPayView.isValidate());
    }

    @Override
    protected boolean adaptSoftKeyInput() {
        return true;
    }
}
