/*
 * Builds the form-encoded request body and parses the JSON response for the library's calls. The
 * request fields become a map, optionally sorted by key. Each non-null value is URL-encoded into
 * the body and also concatenated, in the same order, into the string that produces the sign.
 * Device, environment, location and risk fields come after the sign and are not part of it.
 */
package com.lantalio.paylib.net;

import android.location.Location;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.paylib.utils.Globals;
import com.lantalio.paylib.utils.PLUtils;
import com.lantalio.tools.log.QLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import qunar.lego.utils.Goblin;
import qunar.sdk.location.LocationFacade;

public class SecureDataBuilder  implements NetworkParam.DataBuilder {

    /**
     * When true, keys are sorted first, so the signed concatenation follows a fixed key order
     * instead of the map's own iteration order.
     */
    private boolean needAlphabetSort = false;

    public SecureDataBuilder(boolean needAlphabetSort){
        this.needAlphabetSort = needAlphabetSort;
    }

    @Override
    public String buildHttpEntityString(NetworkParam np) {

        // fastjson turns the request object's fields into map entries; if this yields null, the
        // body holds only the fixed fields that follow.
        Map<String, String> paramMap = (Map) JSON.toJSON(np.param);

        // Example: fields b=2 and a=1, once sorted, give the signed string 12 and a body starting
        // &a=1&b=2.
        if (needAlphabetSort) {
            paramMap = PLUtils.sortMapByKey(paramMap);
        }
        StringBuffer paramBuff = new StringBuffer();
        StringBuffer paramEncryptBuff = new StringBuffer();
        // isAppSupportBind 不参与签名，单独追加到末尾
        String isAppSupportBind = null;
        if (null != paramMap) {

            Iterator<String> paramKeys = paramMap.keySet().iterator();

            while (paramKeys.hasNext()) {
                String key = paramKeys.next();
                if ("isAppSupportBind".equals(key)) {
                    isAppSupportBind = paramMap.get(key);
                    continue;
                }
                String value = paramMap.get(key);
                // Null values are left out of both the body and the signed string, so both skip
                // the same keys.
                if (value != null) {
                    paramEncryptBuff.append(value);

                    try {
                        if (key.equalsIgnoreCase("cardHolderName")) { //cardHolderName encode
                            value = URLEncoder.encode(value, "UTF-8");
                        }
                        // Every pair starts with &, so the finished body begins with an ampersand,
                        // as in &a=1&b=2&sign=...
                        paramBuff.append("&");
                        paramBuff.append(key);
                        paramBuff.append("=");
                        paramBuff.append(URLEncoder.encode(value, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        QLog.e(e);
                    }
                }
            }
        }

        // Only the newest cached location is used, longitude first: 116.4 and 39.9 give
        // 116.4,39.9, and no cached location gives an empty value.
        Location location = LocationFacade.getNewestCacheLocation();
        String locationStr = "";
        if (null != location) {
            locationStr = location.getLongitude() + "," + location.getLatitude();
        }

        // A missing or empty value adds nothing.
        if (!TextUtils.isEmpty(isAppSupportBind)) {
            paramBuff.append("&");
            paramBuff.append("isAppSupportBind");
            paramBuff.append("=");
            paramBuff.append(isAppSupportBind);
        }
        paramBuff.append("&");
        paramBuff.append("sign");
        paramBuff.append("=");
        // The sign is Goblin.es applied to the values joined without separators, so any change in
        // their order or in the set of signed fields alters what is signed.
        paramBuff.append(Goblin.es(paramEncryptBuff.toString()));
        paramBuff.append("&");
        paramBuff.append("did");
        paramBuff.append("=");
        paramBuff.append(GlobalEnv.getInstance().getUid());
        paramBuff.append("&");
        paramBuff.append("gid");
        paramBuff.append("=");
        paramBuff.append(GlobalEnv.getInstance().getGid());
        paramBuff.append("&");
        paramBuff.append("location");
        paramBuff.append("=");
        paramBuff.append(locationStr);
        paramBuff.append("&");
        paramBuff.append("platform");
        paramBuff.append("=");
        paramBuff.append(GlobalEnv.getInstance().getVid());
        paramBuff.append("&");
        paramBuff.append("channel");
        paramBuff.append("=");
        paramBuff.append(GlobalEnv.getInstance().getCid());
        paramBuff.append("&");
        paramBuff.append("avers");
        paramBuff.append("=");
        paramBuff.append("20130408");
        paramBuff.append("&");
        paramBuff.append("registerPhone");
        paramBuff.append("=");
        paramBuff.append(UCUtils.getInstance().getPhone());
        paramBuff.append("&");
        paramBuff.append("pid");
        paramBuff.append("=");
        paramBuff.append(GlobalEnv.getInstance().getPid());

        paramBuff.append("&");
        paramBuff.append("cvid");
        paramBuff.append("=");
        paramBuff.append(Globals.getInstance().getPayComponentId());

        paramBuff.append("&");
        paramBuff.append("gyroscope"); //陀螺仪
        paramBuff.append("=");
        paramBuff.append(SensorDataContainer.getInstance().getGyroscopeData());

        paramBuff.append("&");
        paramBuff.append("riskTermInfo");
        paramBuff.append("=");
        paramBuff.append(Globals.getInstance().getRiskInfo());
        QLog.e("request","url=" + np.hostPath);
        QLog.e("request","isRelease=" + GlobalEnv.getInstance().isRelease());
        if (!GlobalEnv.getInstance().isRelease()){
            QLog.e("request","SecureDataBuilder="+"encrypt:" + paramEncryptBuff.toString() + " \nsign " + Goblin.es(paramEncryptBuff.toString()) + " \nurl " + paramBuff.toString());
        }

        return paramBuff.toString();
    }

    /**
     * Any failure while decoding the bytes as UTF-8 or parsing them into np.key.getClazz() is
     * logged and gives null, so callers must handle a null result.
     */
    @Override
    public BaseResult buildHttpResultString(NetworkParam np, byte[] suc) {
        try {
            String flightsString = new String(suc, 0, suc.length, "utf-8");
            QLog.e("response","isRelease=" + GlobalEnv.getInstance().isRelease());
            if (!GlobalEnv.getInstance().isRelease()){
                QLog.e("response","SecureDataBuilder="+flightsString);
            }
            return JSON.parseObject(flightsString, np.key.getClazz());

        } catch (Exception ex) {
            QLog.e(ex);
        }

        return null;
    }

   
}
