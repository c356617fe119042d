/*
 * Records a key step of the payment flow both in the local log and as a request to the busiTrack
 * endpoint. doRecordKeyLogRequest fills the request with the step name, a token and cashier name
 * chosen by hybrid versus app cashier, the cashier type, order and user ids, a JSON extInfo with
 * launchMode and optional data, and, once the context is initialized, the comma-joined vendor ids
 * of the checked pay types.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.fragment.ArrayUtils;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.inner.constants.ConfigConstants;
import com.lantalio.pay.inner.data.param.RecordKeyLogParam;
import com.lantalio.pay.inner.data.response.CardBinResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.net.RequestEx;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.utils.ExceptionUtils;
import com.lantalio.pay.inner.utils.LogEngine;

import java.util.List;

/**
 * <p/>
 * 关键步骤日志Logic
 *
 */
public class RecordKeyLogLogic extends BaseLogic {
    // 记录高柜是正常版还是极简版
    public static final String IS_MAX_CASHIER = "6";
    /**
     * Values sent as cashierType: the max cashier gets IS_MAX_CASHIER, every other cashier
     * IS_MINI_CASHIER.
     */
    public static final String IS_MINI_CASHIER = "1";
    public static final String IS_NORMAL_CASHIER = "0";
    /**
     * Values sent as cashierName, chosen by whether the hybrid cashier logic is active.
     */
    public static final String HYBIRD_CASHIER = "hybird";
    public static final String APP_CASHIER = "app";

    public void doRecordKeyLogRequest(String trackName) {
        // No extra object, so extInfo carries only launchMode.
        doRecordKeyLogRequest(trackName, null);
    }

    public void doRecordKeyLogRequest(String trackName, Object extObj){
        // The local log is written first, before any request field is built.
        LogEngine.getInstance(getGlobalContext()).log(trackName, extObj);
        RecordKeyLogParam param = new RecordKeyLogParam();
        param.trackName = trackName;
        // 区分hybrid收银台和app收银台
        if (getLogicManager().mHybridCashierLogic.isHybridCashier()) {
            param.token = getDataSource().getPayInfo().hbToken;
            param.cashierName = HYBIRD_CASHIER;
        } else {
            param.token = getDataSource().getBizInfo().payToken;
            param.cashierName = APP_CASHIER;
        }
        //区分高柜的类型
        if (getGlobalContext().isMaxCashier()) {
            param.cashierType = IS_MAX_CASHIER;
        } else {
            param.cashierType = IS_MINI_CASHIER;
        }
        // Anything thrown inside is only printed; the request is still sent with whichever fields
        // were set before the failure.
        try {
            param.orderNo = getDataSource().getBizInfo().qOrderId;
            param.userId = UCUtils.getInstance().getUserid();
            JSONObject json = new JSONObject();
            // launchMode is "1" when the front cashier goes straight to the pay-select frame, else
            // "0".
            json.put("launchMode",
                    getGlobalContext().getDataSource().getFrontCashier().isDirect2SelectPayFrame() ? "1" : "0");
            if(extObj != null){
                // The extra object is nested under "data" and serialized along with the rest by
                // toJSONString.
                json.put("data", extObj);
            }
            param.extInfo = json.toJSONString();
            // Vendor ids are read only after the global context is initialized.
            if(getGlobalContext().isInitialized()) {
                // 记录已选支付方式的支付通道，可能有多个，以逗号分隔
                List<PayInfo.PayTypeInfo> vList = getGlobalContext().getPaySelector().getCheckedPayTypes();
                if(!ArrayUtils.isEmpty(vList)) {
                    StringBuffer sb = new StringBuffer();
                    for(PayInfo.PayTypeInfo info : vList) {
                        // Card pay types use their bank card's vendor id, bank-card types use the
                        // current card-bin result and are skipped without one, and all others use
                        // their own vendor id.
                        if(info instanceof PayInfo.CommonCardPayTypeInfo) {
                            sb.append(((PayInfo.CommonCardPayTypeInfo)info).cBankCard.venderId);
                            sb.append(",");
                        } else if(info instanceof PayInfo.BankCardPayTypeInfo) {
                            CardBinResult.CardBinData binData = getLogicManager().mCardBinLogic.getCurCardBinData();
                            if(binData != null) {
                                sb.append(binData.nocardPayItem.venderId);
                                sb.append(",");
                            }
                        } else {
                            sb.append(info.venderId);
                            sb.append(",");
                        }
                    }
                    // Drops the trailing comma, turning "12,34," into "12,34"; when nothing was
                    // appended, substring throws and the catch leaves venderId unset.
                    String vencderIds = sb.substring(0, sb.length() - 1);
                    param.venderId = vencderIds;
                }
            }
        } catch (Exception e) {
            ExceptionUtils.printLog(e);
        }
        NetworkParam netParam = Request.getRequest(param, PayServiceMap.RECORD_KEY_LOG);
        // The endpoint is the configured pay URL plus the busiTrack path.
        netParam.dataBuilder = PayDataBuilder.createDataBuilder(netParam, ConfigConstants.getPayUrl() + "/wlCashier/busiTrack", true);
        // No callback is passed, so the response is not handled here.
        RequestEx.startRequestEx(null, netParam);
    }

    @Override
    public void onCashierCreate() {
        
    }
}
