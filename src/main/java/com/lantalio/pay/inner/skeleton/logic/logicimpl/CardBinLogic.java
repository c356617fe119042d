/*
 * Keeps the card-bin lookup state for a bank card payment. requestCardBin builds a lookup request
 * from the entered card, the order amounts and the hybrid or discount context, then sends it as a
 * blocking task. The response is stored later through setCardBinResult. The credential type starts
 * as ID and can be changed with setCurCredentialName. Only ID-type results are copied into the
 * cashier bundle, which onCashierCreate reads back so a rebuilt cashier can reuse them.
 * startBankPayFrame and isElseIDInvalid only give a useful answer once a result has been stored.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.inner.data.param.CardBinParam;
import com.lantalio.pay.inner.data.response.CardBinResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.maxpay.frame.MaxBankPayFrame;
import com.lantalio.pay.inner.minipay.protocol.FrameAnim;
import com.lantalio.pay.inner.minipay.protocol.FrameFragmentAct;
import com.lantalio.pay.inner.minipay.view.frame.BankCardPayFrame;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;

public class CardBinLogic extends BaseLogic {
    /**
     * Default credential type for lookups; setCardBinResult caches results in the cashier bundle
     * only for this type.
     */
    public static final String ID = "IDENTITYCARD";//默认以身份证号识别

    /**
     * Pay type entry whose card number is looked up; restored from the bundle on create and
     * replaced by every requestCardBin call.
     */
    private PayInfo.BankCardPayTypeInfo mBankCardPayTypeInfo;
    private String mCurCredentialName;
    /**
     * Latest lookup result; while it is null, the next requestCardBin resets the credential type
     * to ID.
     */
    private CardBinResult mCardBinResult;
    private int mCurCredentialIndex;// 当前类型对应的 预存的身份证id list对应的idx

    public CardBinLogic() {
        super();
        mCurCredentialName = ID; // 默认以 身份证号识别
    }

    @Override
    public void onCashierCreate() {
        // The result is replaced only when the bundle holds a cached ID-type result, so an empty
        // bundle never clears one already held.
        this.mBankCardPayTypeInfo = getGlobalContext().getCashierBundle().getBankCardPayTypeInfo();
        if (getGlobalContext().getCashierBundle().getCardBinResultByIdType() != null) {
            this.mCardBinResult = getGlobalContext().getCashierBundle().getCardBinResultByIdType();
        }
    }

    /**
     * 根据银行卡号，获取卡的信息，是否有折扣信息
     */
    public void requestCardBin(PayInfo.BankCardPayTypeInfo mBankPayType) {
        // With no stored result, any type chosen earlier is dropped and the lookup goes out as ID;
        // with a result, the type set through setCurCredentialName is kept.
        if (mCardBinResult == null) {
            mCurCredentialName = ID;
        }
        mBankCardPayTypeInfo = mBankPayType;
        // Saved to the bundle so onCashierCreate can restore the card entry after the cashier is
        // rebuilt.
        getGlobalContext().getCashierBundle().saveBankCardPayTypeInfo(mBankPayType);
        CardBinParam request = new CardBinParam();
        request.payToken = getDataSource().getBizInfo().payToken;
        // A guarantee cashier sends the guarantee price; otherwise the remaining amount to pay is
        // sent.
        if (getGlobalContext().isGuaranteeCashier()) {
            request.amount = getPayCalculator().getGuaranteePrice().toString();
        } else {
            request.amount = getPayCalculator().getRemainPayAmount().toString();
        }
        request.cardNo = mBankCardPayTypeInfo.cCardNo;
        request.domain = getDataSource().getPayInfo().domain;
        request.insurance = getDataSource().getPayInfo().insurance ? "Y" : "N";
        request.orderNo = getDataSource().getBizInfo().qOrderId;
        request.userId = UCUtils.getInstance().getUserid();
        request.venderList = mBankPayType.venderId;
        request.wrapperId = getDataSource().getBizInfo().wrapperIdforCardBin;

        if (getPaySelector().getCheckedState() == 2) {
            request.payMode = "01";
        }
        //===================混合收银逻辑=============================
        if (getLogicManager().mHybridCashierLogic.isHybridCashier()) {// hybrid interface
            request.hbToken = getDataSource().getPayInfo().hbToken;
            request.fKey = getDataSource().getPayInfo().fKey;
        }
        request.orderExtraInfo = getLogicManager().mCommonLogic.getOrderExtraInfoJsonStr();
        // The reduce flag is sent only when bank discount info exists; otherwise the field stays
        // unset.
        if (getLogicManager().mBankDiscountLogic.containBankCardDiscountInfo()) {
            request.isSupportReduce = "Y";
        }
        // setCardBinResult stamps the current type into the response, so changing the type between
        // request and response labels the result with the new type.
        request.identityType = mCurCredentialName;
        NetworkParam params = Request.getRequest(request, PayServiceMap.TTS_CARD_BIN);
        params.dataBuilder = PayDataBuilder.createDataBuilder(params, getDataSource().getCardBinUrl(), true);
        params.progressMessage = "正在获取数据...";
        // ext carries the pay type entry with the task, so the callback can tie the response to
        // the card that was looked up.
        params.ext = mBankCardPayTypeInfo;
        Request.startRequest(getTaskCallback(), params, RequestFeature.BLOCK, RequestFeature.ADD_CANCELSAMET);
    }

    /**
     * getCurCardBinData returns null when no result is stored and is dereferenced here, so call
     * this only after setCardBinResult; for a cashier that is neither mini nor max, nothing opens.
     */
    public void startBankPayFrame() {
        //卡bin结果中有无卡支付项时，打开银行卡支付页
        if (getCurCardBinData().nocardPayItem != null) {
            FrameFragmentAct activity = getLocalFrameFragment();
            if (getGlobalContext().isMiniCashier()) {
                activity.startFrame(BankCardPayFrame.class, FrameAnim.ANIM_RIGHT_TO_VISIBLE);
            } else if (getGlobalContext().isMaxCashier()) {
                activity.startFrame(MaxBankPayFrame.class);
            }
        }
    }

    /**
     * Clearing makes the next requestCardBin fall back to ID; the bundle copy is untouched, so
     * isElseIDInvalid and onCashierCreate still see it.
     */
    public void clearCredentialData() {
        if (mCardBinResult != null) {
            mCardBinResult = null;
        }
    }

    public void setCurCredentialName(String name) {
        mCurCredentialName = name;
    }

    public String getCurCredentialName() {
        return mCurCredentialName;
    }

    /**
     * cardBinResult and its data must be non-null, because the credential type is written into
     * data before the result is stored.
     */
    public void setCardBinResult(CardBinResult cardBinResult) {
        cardBinResult.data.cCurCredentialName = mCurCredentialName;
        this.mCardBinResult = cardBinResult;
        if (ID.equals(mCurCredentialName)) {
            getGlobalContext().getCashierBundle().saveCardBinResultByIdType(cardBinResult);
        }
    }

    public CardBinResult getCurCardBinResult() {
        return mCardBinResult;
    }

    public CardBinResult.CardBinData getCurCardBinData() {
        if (null != mCardBinResult) {
            return mCardBinResult.data;
        }
        return null;
    }

    /**
     * Throws if no pay type entry was ever set by onCashierCreate or requestCardBin.
     */
    public String getCardNo() {
        return mBankCardPayTypeInfo.cCardNo;
    }

    public PayInfo.BankCardPayTypeInfo getBankCardPayTypeInfo() {
        return mBankCardPayTypeInfo;
    }

    public void setCurCredentialIndex(int index) {
        mCurCredentialIndex = index;
    }

    public int getCurCredentialIndex() {
        return mCurCredentialIndex;
    }

    /**
     * Reads the bundle's cached ID result, not mCardBinResult; returns true only when that result
     * has a no-card pay item carrying bank card reduce info, and false when any part is missing.
     */
    public boolean isElseIDInvalid() {
        boolean isElseId = false;
        CardBinResult binResult = getGlobalContext().getCashierBundle().getCardBinResultByIdType();
        if (binResult != null && binResult.data != null) {
            isElseId = binResult.data.nocardPayItem != null && binResult.data.nocardPayItem.bankCardReduceInfo != null;
        }
        return isElseId;
    }
}
