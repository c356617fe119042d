package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.hywebview.HyLoadingWebView;
import com.lantalio.pay.inner.data.model.PayDecimal;
import com.lantalio.pay.inner.data.model.PayDetailItem;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;

import java.util.ArrayList;
import java.util.List;

/**
 * The loan (拿去花) pay type shown as the loan's own web page inside the cashier (hytive): the
 * pay type names the page (naquhuaH5Url, with naquhuaH5Data). The page tells the cashier, through
 * its plug-ins (UpdateDataPlugin), what to show (button, toast and amount texts, price detail
 * lines, the fee its instalment adds) and the instalment chosen, which pays with the loan.
 */
public class HytiveLoanLogic extends BaseLogic {

    /** What the loan page asks the cashier to show. */
    public static class NaquhuaData {
        public String buttonText;
        public String toastText;
        public String amountTip;
        public String feeAmount;
        public List<PayDetailItem> payDetailItems;
    }

    private HyLoadingWebView mWebView;
    private String mLastWebHeight;
    private NaquhuaData mNaquhuaData;
    private String mNaquhuaDataJson;

    @Override
    public void onCashierCreate() {
    }

    @Override
    public void onCashierDestroy() {
        clearH5WebData();
        super.onCashierDestroy();
    }

    private PayInfo.LoanPayTypeInfo findLoanPayTypeInfo() {
        if (getPaySelector() == null) {
            return null;
        }
        PayInfo.PayTypeInfo info = getPaySelector().findPayType(PayInfo.PayTypeInfo.TYPE_PAY_LOAN);
        if (info == null) {
            info = getPaySelector().findPayType(PayInfo.PayTypeInfo.TYPE_GUARANTEE_LOAN);
        }
        return info instanceof PayInfo.LoanPayTypeInfo ? (PayInfo.LoanPayTypeInfo) info : null;
    }

    public boolean isHytiveLoan() {
        PayInfo.LoanPayTypeInfo info = findLoanPayTypeInfo();
        return info != null && !TextUtils.isEmpty(info.naquhuaH5Url);
    }

    /** The loan page's address, its data as the query's "data". */
    public String getH5Url() {
        PayInfo.LoanPayTypeInfo info = findLoanPayTypeInfo();
        if (info == null || TextUtils.isEmpty(info.naquhuaH5Url)) {
            return null;
        }
        if (TextUtils.isEmpty(info.naquhuaH5Data)) {
            return info.naquhuaH5Url;
        }
        return info.naquhuaH5Url + (info.naquhuaH5Url.contains("?") ? "&" : "?") + "data="
                + Uri.encode(info.naquhuaH5Data);
    }

    /**
     * The page's data: the texts and detail lines to show, and under "data" the chosen
     * instalment, which stays empty until the user picks one.
     */
    public void updateNaquhuaData(JSONObject data) {
        if (data == null) {
            return;
        }
        NaquhuaData naquhuaData = new NaquhuaData();
        naquhuaData.buttonText = data.getString("buttonText");
        naquhuaData.toastText = data.getString("toastText");
        naquhuaData.amountTip = data.getString("amountTip");
        naquhuaData.feeAmount = data.getString("feeAmount");
        JSONArray items = data.getJSONArray("payDetailItems");
        if (items != null) {
            naquhuaData.payDetailItems = new ArrayList<PayDetailItem>();
            for (int i = 0; i < items.size(); i++) {
                JSONObject item = items.getJSONObject(i);
                naquhuaData.payDetailItems.add(new PayDetailItem(item.getString("name"), item.getString("amount")));
            }
        }
        mNaquhuaData = naquhuaData;
        Object chosen = data.get("data");
        mNaquhuaDataJson = chosen == null ? null : (chosen instanceof String ? (String) chosen : JSONObject.toJSONString(chosen));
    }

    public NaquhuaData getNaquhuaData() {
        return mNaquhuaData;
    }

    public String getNaquhuaDataJson() {
        return mNaquhuaDataJson;
    }

    public List<PayDetailItem> getPayDetailItems() {
        return isHytiveLoan() && mNaquhuaData != null ? mNaquhuaData.payDetailItems : null;
    }

    /** The fee the chosen instalment adds to the amount, while the loan is the way paid. */
    public PayDecimal getCalculateResult() {
        if (mNaquhuaData == null || TextUtils.isEmpty(mNaquhuaData.feeAmount) || getPaySelector() == null
                || !getPaySelector().isNaquhuaChecked() || !isHytiveLoan()) {
            return new PayDecimal();
        }
        return new PayDecimal(mNaquhuaData.feeAmount);
    }

    public HyLoadingWebView getWebView() {
        return mWebView;
    }

    public void setWebView(HyLoadingWebView webView) {
        mWebView = webView;
    }

    public String getLastWebHeight() {
        return mLastWebHeight;
    }

    public void saveLastWebHeight(String webHeight) {
        mLastWebHeight = webHeight;
    }

    public void clearH5WebData() {
        mWebView = null;
        mLastWebHeight = null;
        mNaquhuaData = null;
        mNaquhuaDataJson = null;
    }
}
