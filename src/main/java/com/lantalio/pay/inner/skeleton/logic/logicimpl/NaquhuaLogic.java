package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.inner.constants.ConfigConstants;
import com.lantalio.pay.inner.data.param.NaquhuaQueryParam;
import com.lantalio.pay.inner.data.response.BasePayResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.utils.RequestUtils;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.DateTimeUtils;

import java.util.List;

/**
 * The loan (拿去花) pay type's instalments: the pay info holds a schedule for each amount it was
 * asked about; for another amount the server is asked (NAQUHUA_QUERY) to work one out, and the
 * pay info is then fetched again with it.
 */
public class NaquhuaLogic extends BaseLogic {

    @Override
    public void onCashierCreate() {
    }

    /** The terms for this amount, or null when the pay info has none for it. */
    public List<PayInfo.InstalmentSchItemConvert> findLoanTermsData(double amount, PayInfo.LoanPayTypeInfo loanPayTypeInfo) {
        if (loanPayTypeInfo == null || ArrayUtils.isEmpty(loanPayTypeInfo.cInstalmentSchConvert)) {
            return null;
        }
        for (PayInfo.LoanPayItemInstalmentSchConvert sch : loanPayTypeInfo.cInstalmentSchConvert) {
            if (Math.abs(sch.amount - amount) < 0.005) {
                return sch.terms;
            }
        }
        return null;
    }

    public void requestLoanTerms(String amount, String venderId) {
        NaquhuaQueryParam param = new NaquhuaQueryParam();
        param.orderNo = getDataSource().getBizInfo().qOrderId;
        param.payToken = getDataSource().getBizInfo().payToken;
        param.userId = UCUtils.getInstance().getUserid();
        param.amount = amount;
        param.venderId = venderId;
        RequestUtils.startRequest(getTaskCallback(), param, PayServiceMap.NAQUHUA_QUERY,
                ConfigConstants.getPayUrl() + "/naquhua/query", "正在获取分期信息...");
    }

    public void naquhuaQuery(NetworkParam param) {
        BasePayResult result = (BasePayResult) param.result;
        if (result != null && result.flag && BasePayResult.STATUS_OK.equals(result.status)) {
            getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
        } else if (result != null) {
            qShowAlertMessage(com.lantalio.pay.R.string.pub_pay_notice, result.statusmsg);
        }
    }

    /** As PwdInputLogic.doUELog, for the loan's steps. */
    public void doLoanUELog(String method, String scene) {
        String orderNo = getDataSource().getBizInfo().qOrderId;
        String time = DateTimeUtils.printCalendarByPattern(DateTimeUtils.getCurrentDateTime(), "yyyyMMddHHmmss");
        LogEngine.log(getContext(), method, "android-naquhua-" + scene + "-orderId:" + orderNo + "-vid:"
                + GlobalEnv.getInstance().getVid() + "-timestamp:" + time);
    }
}
