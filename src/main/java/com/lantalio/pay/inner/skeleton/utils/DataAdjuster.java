/*
 * Normalizes the payment data held by the shared DataSource before it is shown: tags pay types by
 * how they may be combined, drops or unchecks ones the order amount or device cannot support, and
 * fixes a countdown deadline. It also rebuilds loan instalment schedules into display copies,
 * trims the zone cashier's selectable list and checks that the core order fields are present.
 * Every method reads and mutates the same DataSource objects in place, so the effects of one call
 * are visible to the next.
 */
package com.lantalio.pay.inner.skeleton.utils;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.DataSource;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.utils.ExceptionUtils;
import com.lantalio.pay.inner.utils.MinApkUtils;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 数据校正器
 *
 */
public class DataAdjuster {

    /**
     * Holds the cashier mode flags and the client checks; the data source is read from it once, in
     * the constructor.
     */
    private final GlobalContext mGlobalContext;
    private final DataSource mDataSource;

    public DataAdjuster(final GlobalContext context) {
        this.mGlobalContext = context;
        this.mDataSource = context.getDataSource();
    }

	/*
     * 为白条、白条零钱、携程 视觉上不能合并的支付方式增加标签
	 */
    public void adjustCombineType() {
        // Types not listed keep whatever payCombineType they already had.
        if (!ArrayUtils.isEmpty(mDataSource.getPayTypeList())) {
            for (PayInfo.PayTypeInfo payChanel : mDataSource.getPayTypeList()) {
                switch (payChanel.type) {
                    case 16:
                    case 17:
                        payChanel.payCombineType = "loanCombineMode";
                        break;
                    case 28:
                        payChanel.payCombineType = "ctripCombineMode";
                        break;
                    case 5:
                    case 8:
                    case 9:
                    case 29:
                    case 31:
                    case 35:
                        payChanel.payCombineType = "unCombineMode";
                        break;
                    default:
                        break;
                }
            }
        }
    }

	/*
	 * 根据支付金额判断各个支付方式是否可用
	 */
    public void adjustPayTypeExist() {
        double realOrderPrice;
        // A guarantee cashier compares against the guarantee price parsed from a string instead of
        // the order price.
        if (mGlobalContext.isGuaranteeCashier()) {
            realOrderPrice = BusinessUtils.parseDouble(mDataSource.getBizInfo().guaranteePrice);
        } else {
            realOrderPrice = mDataSource.getBizInfo().orderPrice;
        }
        if (!ArrayUtils.isEmpty(mDataSource.getPayTypeList())) {
            Iterator<PayInfo.PayTypeInfo> iterator = mDataSource.getPayTypeList().iterator();
            while (iterator.hasNext()) {
                PayInfo.PayTypeInfo payType = iterator.next();
                // 白条或白条零钱
                if (16 == payType.type || 17 == payType.type) {
                    PayInfo.LoanPayTypeInfo loanInfo = (PayInfo.LoanPayTypeInfo) payType;
                    // Example: price 500 against loanAmount 300 exceeds the limit, so a usable
                    // entry is removed and an unusable one is only unchecked.
                    if (realOrderPrice > loanInfo.loanAmount) {// 超过金额
                        if (mGlobalContext.isFrameCashier()) {
                            // In the frame cashier an appointFlag of "prepost" keeps the entry
                            // untouched even when the amount is exceeded.
                            if (!"prepost".equals(loanInfo.appointFlag)) {
                                if (loanInfo.isUseAble()) {
                                    // Removal goes through the iterator so the list can shrink
                                    // while it is walked.
                                    iterator.remove();
                                } else {
                                    loanInfo.cIsChecked = false;
                                }
                            }
                        } else {// 收银台
                            if (loanInfo.isUseAble()) {
                                iterator.remove();
                            } else {
                                loanInfo.cIsChecked = false;
                            }
                        }
                    }
                }
                // 未安装银联时移除
                if (31 == payType.type || 35 == payType.type) {
                    if (!MinApkUtils.isUnionPayInstalled()) {
                        iterator.remove();
                    }
                }
            }
        }
    }


    public void adjustStopTime() {
        try {
            // The deadline is set only while cStopTimeMills is 0, so calling again does not push
            // it later.
            if (mDataSource.getPayThrough() != null && mDataSource.getPayThrough().orderCountdown > 0
                    && mDataSource.getPayThrough().cStopTimeMills == 0) {
                // orderCountdown is in seconds: 900 gives elapsedRealtime() plus 900000 ms, on a
                // clock that wall-clock changes do not move.
                mDataSource.getPayThrough().cStopTimeMills = SystemClock.elapsedRealtime()
                        + mDataSource.getPayThrough().orderCountdown * 1000L;
            }
        } catch (final Exception e) {
            // Failures are logged and leave the deadline unchanged.
            ExceptionUtils.printLog(e);
        }
    }

    public void adjustFoldList() {
        if (!ArrayUtils.isEmpty(mDataSource.getPayTypeList())) {
            for (PayInfo.PayTypeInfo info : mDataSource.getPayTypeList()) {
                switch (info.type) {
                    case 1:
                    case 3:
                    case 6:
                    case 7:
                        // Falls through to default, which only breaks, so types 1, 3, 6 and 7 are
                        // marked shown and the rest are left as they were.
                        info.isShowed = "Y";
                    default:
                        break;
                }
            }
        }
    }


	/*
	 * 对白条分期进行预处理
	 */
    public void adjustLoanTerms() {
        // Only the first type 16 or 17 entry gets converted schedules.
        PayInfo.LoanPayTypeInfo info = findLoanPayTypeInfo();
        if (info == null) {
            return;
        }
        List<PayInfo.LoanPayItemInstalmentSch> instalmentSch = info.instalmentSch;
        // The list is replaced on every call, so repeated calls rebuild it rather than append.
        info.cInstalmentSchConvert = new ArrayList<PayInfo.LoanPayItemInstalmentSchConvert>();
        if (!ArrayUtils.isEmpty(instalmentSch)) {
            for (PayInfo.LoanPayItemInstalmentSch instalSch : instalmentSch) {
                PayInfo.LoanPayItemInstalmentSchConvert itemConvert = new PayInfo.LoanPayItemInstalmentSchConvert();
                itemConvert.amount = instalSch.amount;
                itemConvert.noSupportInsDesc = instalSch.noSupportInsDesc;
                // Each schedule's amount is also copied into every converted term.
                itemConvert.terms = getConvertInstalmentsSchList(instalSch);
                info.cInstalmentSchConvert.add(itemConvert);
            }
        }
    }

    /**
     * Returns the first entry of type 16 or 17, cast to the loan subclass, or null when there is
     * none or the list is empty.
     */
    public PayInfo.LoanPayTypeInfo findLoanPayTypeInfo() {
        if (!ArrayUtils.isEmpty(mDataSource.getPayTypeList())) {
            for (PayInfo.PayTypeInfo info : mDataSource.getPayTypeList()) {
                if (info.type == 16 || info.type == 17) {
                    PayInfo.LoanPayTypeInfo loanInfo = (PayInfo.LoanPayTypeInfo) info;
                    return loanInfo;
                }
            }
        }
        return null;
    }

    public List<PayInfo.InstalmentSchItemConvert> getConvertInstalmentsSchList(final PayInfo.LoanPayItemInstalmentSch instalSch) {
        List<PayInfo.InstalmentSchItemConvert> itemConvertList = new ArrayList<PayInfo.InstalmentSchItemConvert>();
        if (!ArrayUtils.isEmpty(instalSch.terms)) {
            for (PayInfo.InstalmentSchItem item : instalSch.terms) {
                PayInfo.InstalmentSchItemConvert convert = new PayInfo.InstalmentSchItemConvert();
                convert.termNo = item.termNo;
                convert.isDefault = item.isDefault;
                convert.termText = item.termText;
                convert.termDetailText = item.termDetailText;
                // termDetailAmt comes from the enclosing schedule, not from the term itself.
                convert.termDetailAmt = instalSch.amount;
                convert.tppCode = item.tppCode;
                convert.showInfo = item.showInfo;
                convert.activityShowInfo = item.activityShowInfo;
                convert.dataInfo = item.dataInfo;
                convert.payButtonText = item.payButtonText;
                convert.repayDesc = item.repayDesc;
                convert.feeDesc = item.feeDesc;
                itemConvertList.add(convert);
            }
        }
        return itemConvertList;
    }


    /**
     * Expects getPayThrough() and the pay type list to be non-null, as both are dereferenced
     * without a check.
     */
    public void adjustForFinishMiniCasheir() {
        mDataSource.getPayThrough().frontCashier = null;
        for (PayInfo.PayTypeInfo info : mDataSource.getPayTypeList()) {
            // Only entries PaySelector reports as third-party plugin types are unchecked.
            if (PaySelector.isThirdPluginType(info)) {
                PaySelector.setChecked(info, false);
            }
        }
    }


    public boolean checkDataValidate() {
        // The checks short-circuit in order, so each later getter is reached only when the earlier
        // objects exist; an orderPrice of 0 fails.
        return mDataSource != null && mDataSource.getPayInfo() != null
                && !ArrayUtils.isEmpty(mDataSource.getPayTypeList()) && mDataSource.getBizInfo() != null
                && !TextUtils.isEmpty(mDataSource.getBizInfo().qOrderId) && mDataSource.getBizInfo().orderPrice > 0;
    }

    public void adjustClientPayData() {
        // Return values are not used here.
        mGlobalContext.checkWXAPI();
        mGlobalContext.checkAliPayInstalled();
        mGlobalContext.checkUnPayInstalled();
    }

    public void adjustMaxSelectPayList() {
        PayInfo.ZoneCashier zoneCashier = mDataSource.getZoneCashier();
        if (zoneCashier == null) {
            return;
        }
        // Candidates come from the card zone's inner list, or from its outer list only when the
        // inner one is empty.
        ArrayList<PayInfo.DefaultPayType> outerPayTypeList = null;
        if (zoneCashier.cardZone != null) {
            outerPayTypeList = zoneCashier.cardZone.outerPayTypeList;
        }
        ArrayList<PayInfo.DefaultPayType> innerPayTypeList = null;
        if (zoneCashier.cardZone != null) {
            innerPayTypeList = zoneCashier.cardZone.innerPayTypeList;
        }
        ArrayList<PayInfo.DefaultPayType> selectPayTypeList = null;
        if (zoneCashier.notCardZone != null) {
            selectPayTypeList = zoneCashier.notCardZone.selectPayTypeList;
        }
        Set<PayInfo.DefaultPayType> selectPayTypeSet = new HashSet<PayInfo.DefaultPayType>();
        if (!ArrayUtils.isEmpty(innerPayTypeList)) {
            for (PayInfo.DefaultPayType payType : innerPayTypeList) {
                // Copies carry only the type field.
                PayInfo.DefaultPayType cPayType = new PayInfo.DefaultPayType();
                cPayType.type = payType.type;
                selectPayTypeSet.add(cPayType);
            }
        } else if (!ArrayUtils.isEmpty(outerPayTypeList)) {
            for (PayInfo.DefaultPayType payType : outerPayTypeList) {
                PayInfo.DefaultPayType cPayType = new PayInfo.DefaultPayType();
                cPayType.type = payType.type;
                selectPayTypeSet.add(cPayType);
            }
        }
        if (!ArrayUtils.isEmpty(selectPayTypeList)) {
            for (PayInfo.DefaultPayType payType : selectPayTypeList) {
                // When checkWXAPI() fails, the first entry of type 8 or 13 is removed from the
                // zone data itself.
                if (payType.type == 8 || payType.type == 13) {
                    if (!mGlobalContext.checkWXAPI()) {
                        selectPayTypeList.remove(payType);
                        // The break ends the loop right after the removal, so only that one entry
                        // is dropped and the for-each does not continue over the changed list.
                        break;
                    }
                }
            }
        }
        if (!ArrayUtils.isEmpty(selectPayTypeList)) {
            for (PayInfo.DefaultPayType payType : selectPayTypeList) {
                PayInfo.DefaultPayType cPayType = new PayInfo.DefaultPayType();
                cPayType.type = payType.type;
                selectPayTypeSet.add(cPayType);
            }
        }
        // Whether copies with equal type collapse depends on DefaultPayType's equals and hashCode,
        // and HashSet gives the result no fixed order.
        zoneCashier.cSelectPayTypeList = new ArrayList<PayInfo.DefaultPayType>(selectPayTypeSet);
    }
}
