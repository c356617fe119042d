/*
 * Works out and applies a deduction in Ctrip coins inside the mini cashier. onCashierCreate loads
 * the coin pay type, its gold rule and the combine mode, and restores the checked flag.
 * needShowCtripCoin and calculateDiscount then decide whether the selected pay type can carry
 * coins and how much they deduct. The result is stored on the shared rule, where hasDeductWorked,
 * getDeductAmount and getCombineInfos read it. The checked flag is kept in the cashier bundle, and
 * the payment result dialog triggers a fresh pay-info request.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.model.PayDecimal;
import com.lantalio.pay.inner.data.param.core.CombineInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.view.customview.TipsDialog;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.tools.ArrayUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 携程币支付逻辑
 */
public class CtripCoinPayLogic extends BaseLogic {

    //携程币支持的单支付类型
    private static final int[] ALL_SUPPORT_TYPE = {
        3, //其他快捷
    };

    //是否勾选了携程币
    private boolean isCtripCoinChecked = false;
    //携程币支付类型 信息
    private PayInfo.CtripCoinTypeInfo mCtripCoinTypeInfo;
    //聚合支付信息
    private PayInfo.CombineMode mCombineMode;

    /**
     * Coin info (pay type 34) and the combine mode are only loaded in the mini cashier. In other
     * cashiers both stay null, so every coin check below returns false or 0. The checked flag is
     * restored in every cashier, from what setCtripCoinChecked last saved.
     */
    @Override
    public void onCashierCreate() {
        if (getGlobalContext().isMiniCashier()) {
            //初始化 携程币 信息
            mCtripCoinTypeInfo = (PayInfo.CtripCoinTypeInfo) getPaySelector()
                    .findPayType(34);
            mCombineMode = getDataSource().getPayThrough().combineMode;
        }
        isCtripCoinChecked = getGlobalContext().getCashierBundle().isCtripCoinChecked();
    }

    /**
     * 是否支持携程币
     */
    public boolean isPayTypeSupport(int payType) {
        return ArrayUtils.contains(ALL_SUPPORT_TYPE, payType);
    }

    /**
     * 是否包含有携程币
     */
    public boolean containCtripCoinDiscount() {
        return mCtripCoinTypeInfo != null && mCtripCoinTypeInfo.ctripGoldRule != null;
    }

    /**
     * 是否需要展示携程币
     */
    public boolean needShowCtripCoin(PayInfo.PayTypeInfo payTypeInfo) {
        // The key built by getCombineKeyIndex always has at least one underscore when non-empty,
        // which the trimming in the other overload relies on.
        return needShowCtripCoin(payTypeInfo, getCombineKeyIndex(payTypeInfo));
    }

    /**
     * 是否需要展示携程币
     */
    public boolean needShowCtripCoin(PayInfo.PayTypeInfo payTypeInfo,
                                     String combineIndex) {
        if (getGlobalContext().isMiniCashier() && payTypeInfo != null && isPayTypeSupport(payTypeInfo.type)
                && containCtripCoinDiscount()) {
            String combineKeyIndex;
            if (!TextUtils.isEmpty(combineIndex)) {
                // The last segment is trimmed, so "A_3_5" becomes "A_3" and "A_3" becomes "A". The
                // combine mode matches if it lists either the trimmed key or the full key, so
                // listing a pay type also covers each of its cards.
                combineKeyIndex = combineIndex.substring(0, combineIndex.lastIndexOf("_"));
            } else {
                combineKeyIndex = null;
            }
            return mCombineMode != null && (mCombineMode.containPayType(combineKeyIndex) ||
                    mCombineMode.containPayType(combineIndex));
        }
        return false;
    }

    /**
     * 组合支付 每种支付方式都有一个唯一的key 便于查找
     */
    @NotNull
    private String getCombineKeyIndex(PayInfo.PayTypeInfo payTypeInfo) {
        if (payTypeInfo == null) {
            return "";
        }
        // The key has the form payCombineType_type, with _cardIndex added for type 3 when a card
        // is present.
        StringBuilder builder = new StringBuilder(payTypeInfo.payCombineType);
        builder.append("_").append(payTypeInfo.type);
        if (payTypeInfo.type == 3) {
            // Type 3 is read as a card payment, and its card index gives each card its own key.
            PayInfo.BankCard bankCard =
                    ((PayInfo.CommonCardPayTypeInfo) payTypeInfo).cBankCard;
            if (bankCard != null) {
                builder.append("_").append(bankCard.cardIndex);
            }
        }
        return builder.toString();
    }

    /**
     * 计算携程币优惠
     *
     * @return 携程币最多优惠金额
     */
    public double calculateDiscount(PayInfo.PayTypeInfo payTypeInfo, double payAmount) {
        if (getGlobalContext().isMiniCashier() && payTypeInfo != null && isPayTypeSupport(payTypeInfo.type)
                && containCtripCoinDiscount()) {
            // A rule value that fails to parse, or is null, ends in the catch and yields 0.
            try {
                PayInfo.CtripGoldRule ctripGoldRule = mCtripCoinTypeInfo.ctripGoldRule;
                //最低消费多少可用
                int minPay = Integer.valueOf(ctripGoldRule.minPay);
                //折扣金额不能大于的最大值
                int maxDeduct = Integer.valueOf(ctripGoldRule.maxDeduct);
                //每单位携程币的价值
                double worthPerUnit = Double.valueOf(ctripGoldRule.worthPerUnit);
                //抵扣的携程币数量
                int ctripCoinDeductAmount =
                        (int) (Math.max(0, Math.min(payAmount - minPay, maxDeduct)) / worthPerUnit);
                // The amount above minPay is capped at maxDeduct, floored at 0 and turned into
                // whole coins by truncation. For example, payAmount 125, minPay 100, maxDeduct 30
                // and worthPerUnit 2 give min(25, 30) = 25 and 25 / 2 = 12.5, so 12 coins and
                // cDeductAmount 24.
                ctripGoldRule.cDeductEntity = ctripCoinDeductAmount;
                ctripGoldRule.cDeductAmount = ctripCoinDeductAmount * worthPerUnit;
                // The values are written before this check because hasDeductWorked reads
                // cDeductAmount. They stay on the rule even when 0 is returned, so getDeductAmount
                // sees the latest computation.
                return hasDeductWorked() ? ctripGoldRule.cDeductAmount : 0;
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * 是否有折扣生效
     */
    public boolean hasDeductWorked() {
        // Eligibility follows the currently selected single pay type, not the type passed to
        // calculateDiscount. The short-circuit ensures the rule exists before it is dereferenced.
        return needShowCtripCoin(getPaySelector().getSinglePayTypeInfo()) &&
                isCtripCoinChecked && mCtripCoinTypeInfo.ctripGoldRule.cDeductAmount != 0;
    }

    /**
     * 获取抵扣金额
     */
    public PayDecimal getDeductAmount() {
        double deductAmount = 0;
        // This gives the last stored deduction whenever a rule exists, whatever the checked flag
        // says.
        if (containCtripCoinDiscount()) {
            deductAmount = mCtripCoinTypeInfo.ctripGoldRule.cDeductAmount;
        }
        return new PayDecimal(deductAmount);
    }

    /**
     * 获取提示语
     */
    public String getCtripCoinTip() {
        if (mCombineMode != null) {
            return mCombineMode.getCtripCoinTip();
        }
        return "";
    }

    /**
     * 获取携程币信息
     */
    public PayInfo.CtripCoinTypeInfo getCtripCoinTypeInfo() {
        return mCtripCoinTypeInfo;
    }

    /**
     * 携程币是否勾选
     */
    public boolean isCtripCoinChecked() {
        return isCtripCoinChecked;
    }

    /**
     * 设置携程币勾选状态
     *
     * @param ctripCoinChecked 是否勾选
     */
    public void setCtripCoinChecked(boolean ctripCoinChecked) {
        // The call is ignored when there is no coin rule. Otherwise the choice is saved to the
        // cashier bundle for onCashierCreate to restore, and a payment change is announced.
        if (containCtripCoinDiscount()) {
            isCtripCoinChecked = ctripCoinChecked;
            getGlobalContext().getCashierBundle().saveCtripCoinStatus(isCtripCoinChecked);
            getGlobalContext().notifyPaymentChanged(null);
        }
    }

    /**
     * 获取聚合支付的信息
     * {@link PayInfo.CombineMode}
     */
    public String getCombineInfos() {
        List<CombineInfo> combineInfos = getGlobalContext().getViewCollection().getCombineInfos();
        // The coin entry is appended only when the discount applies and other combine entries
        // exist. Its amount is the last computed deduction.
        if (hasDeductWorked() && !ArrayUtils.isEmpty(combineInfos)) {
            // The coin entry copies the coin pay type's identifiers and carries the rule,
            // including the computed coin count.
            CombineInfo infos = new CombineInfo();
            infos.type = mCtripCoinTypeInfo.type;
            infos.payAmount = getDeductAmount().toString();
            infos.venderId = mCtripCoinTypeInfo.venderId;
            infos.payType = mCtripCoinTypeInfo.payType;
            infos.ctripGoldRule = mCtripCoinTypeInfo.ctripGoldRule;
            combineInfos.add(infos);
        }
        // When the deduction does not apply, the list is serialized unchanged.
        return JSON.toJSONString(combineInfos);
    }

    /**
     * 展示 一些支付结果
     */
    public void showMsgAndRefresh(final TTSPayResult payResult, final boolean isBackHome) {
        // The dialog cannot be cancelled, so only the confirm button moves on.
        new TipsDialog.Builder(getContext())
                .setTitle(R.string.pub_pay_notice)
                .setMessage(payResult.statusmsg)
                .setCancelable(false)
                .setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // When asked, the flow returns to the mini home frame before pay info is
                        // requested again with this result.
                        if (isBackHome) {
                            getGlobalContext().getFrameGroup().backToMiniHomeFrame();
                        }
                        getLogicManager().mRefreshPayInfoLogic
                                .startRequestForPayInfo(payResult);
                    }
                }).show();
    }
}
