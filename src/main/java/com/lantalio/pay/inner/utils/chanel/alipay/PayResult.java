/*
 * Wraps the result map returned by a payment channel SDK and checks its signature. The constructor
 * picks resultStatus, result and memo out of the map. checkPayResult then verifies the signed part
 * of result against a public key via Rsa.doCheck, using the JSON (V2) check when result parses as
 * JSON and the ampersand-separated (V1) check when it does not. The only state the check changes
 * is resultStatus: a success status whose signature fails is rewritten to
 * STATUS_RESULT_SIGN_FAILED, so callers should read getResultStatus after calling checkPayResult.
 */
package com.lantalio.pay.inner.utils.chanel.alipay;

import android.text.TextUtils;

import com.lantalio.pay.inner.utils.ExceptionUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResult {

    /**
     * Status codes as the channel reports them in resultStatus; the checks below compare only
     * against the success value, written there as a literal.
     */
    public static final String STATUS_SUCCESS = "9000";
    public static final String STATUS_NET_UNKNOWN = "6004";
    public static final String STATUS_CANCEL = "6001";
    public static final String STATUS_ONPAY = "8000";
    public static final String STATUS_FAIL = "4000";
    public static final String STATUS_NET_ERROR = "6002";

    public static final String STATUS_RESULT_SIGN_FAILED = "-502";//自定义结果,标识验签失败

    private String resultStatus;//处理结果的状态码
    private String memo;//状态码描述
    private String result;//处理成功后的信息

    public PayResult(Map<String, String> result) {
        // A null or empty map leaves all three fields null.
        if (result == null || result.size() == 0)
            return;
        // Keys other than these three are ignored.
        for (String key : result.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = result.get(key);
            } else if(TextUtils.equals(key, "result")) {
                this.result = result.get(key);
            } else if(TextUtils.equals(key, "memo")) {
                memo = result.get(key);
            }
        }
    }

    public void checkPayResult(String aliPublicKey) {
        try {
            // A V1 result string is not valid JSON, so the JSONException sends it to the V1 check;
            // anything that parses goes to the V2 check.
            JSONObject rootJson = new JSONObject(result);
            checkV2PayResult(aliPublicKey, rootJson); //如果能转成json则校验V2
        } catch (JSONException e) {
            checkV1PayResult(aliPublicKey); //如果不能转成json则校验V1
        }
    }

    // 得到处理结果的状态码
    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        StringBuilder value = new StringBuilder();
        value.append("resultStatus={").append(resultStatus).append("};");
        value.append("memo={").append(memo).append("};");
        value.append("result={").append(result).append("}");
        return value.toString();
    }

    private void checkV1PayResult(String aliPublicKey) { //格式为 success=true&sign_type="RSA"&sign="xxx"
        try {
            boolean mResult = false;
            String success = "";
            String strRlt = "";
            String sign = null;
            String sign_type = null;

            if(!TextUtils.isEmpty(result)){
                // Splits result on & into key/value pairs; the signed content is everything before
                // "&sign_type=", so for success="true"&sign_type="RSA"&sign="..." it is
                // success="true".
                JSONObject jsonObject = AlipayUtils.string2JSON(result, "&");

                success = jsonObject.getString("success");
                // Quotes are stripped from success before it is compared with true, and from sign
                // before it is Base64-decoded during verification.
                success = success.replace("\"","");

                //sign_type=\"RSA\"&sign=\"xxxxxxxx\"
                int signBeginIndex = result.indexOf("&sign_type=");
                strRlt = result.substring(0,signBeginIndex);

                sign_type = jsonObject.getString("sign_type");
                sign = jsonObject.getString("sign");

                // 去掉sign中的引号
                sign = sign.replace("\"","");
            }

            // All three must hold for a pass: a success status, success equal to true ignoring
            // case, and a valid signature.
            if ("9000".equals(resultStatus) && success.equalsIgnoreCase("true") &&
                    Rsa.doCheck(strRlt, sign,aliPublicKey,sign_type)) {
                mResult = true;
            }

            // 如果返回状态码是“9000”, 验签失败则返回状态码为"-502"
            if(!mResult && "9000".equals(resultStatus)) {
                resultStatus = STATUS_RESULT_SIGN_FAILED;
            }

        }catch (Exception e) {
            ExceptionUtils.printLog(e);
        }
    }

    private void checkV2PayResult(String aliPublicKey, JSONObject rootJson) { //格式为 {"":"",,"sign":"","sign_type":""}
        try {
            String sign, sign_type, signContent = null;
            if (rootJson != null) {
                // The signed content is the raw JSON text of the first of these three response
                // objects that is present; if none is present, signContent stays null, doCheck
                // returns false, and a success status becomes STATUS_RESULT_SIGN_FAILED.
                if (rootJson.has("alipay_trade_app_pay_response")) { //单一签名
                    signContent = rootJson.getString("alipay_trade_app_pay_response");
                }else if (rootJson.has("alipay_trade_app_merge_pay_response")){ //合并签名
                    signContent = rootJson.getString("alipay_trade_app_merge_pay_response");
                }else if(rootJson.has("alipay_fund_auth_order_app_freeze_response")) {
                    signContent = rootJson.getString("alipay_fund_auth_order_app_freeze_response");
                }
                sign = rootJson.getString("sign");
                sign_type = rootJson.getString("sign_type");
            }else {
                sign = null;
                sign_type = null;
            }

            boolean mResult = false;
            if ("9000".equals(resultStatus) && Rsa.doCheck(signContent, sign,aliPublicKey,sign_type)) {
                mResult = true;
            }

            // 如果返回状态码是“9000”,验签失败则返回状态码为"-502"
            if(!mResult && "9000".equals(resultStatus)) {
                resultStatus = STATUS_RESULT_SIGN_FAILED;
            }
        }catch (Exception e){
            ExceptionUtils.printLog(e);
        }
    }
}
