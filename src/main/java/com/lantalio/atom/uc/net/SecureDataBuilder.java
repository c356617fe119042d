/*
 * Turns a request's parameter object into a form-encoded body with a signature and device fields,
 * and turns a response body back into a result object. Parameters are flattened to a map by
 * fastjson. Each non-null value is URL-encoded into a "&key=value" pair while its raw text is also
 * appended to a signing buffer. The signature from Goblin.es over that buffer follows, then fields
 * from GlobalEnv, UCUtils, the location cache and VersionUtils. On the response side the body is
 * decoded as UTF-8 and parsed into the class carried by the request's key.
 */
package com.lantalio.atom.uc.net;

import android.location.Location;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.uc.utils.VersionUtils;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.log.QLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import qunar.lego.utils.Goblin;
import qunar.sdk.location.LocationFacade;

/**
 * 带有签名的数据的请求类
 *
 */
public class SecureDataBuilder implements NetworkParam.DataBuilder {

    @Override
    public String buildHttpEntityString(NetworkParam networkParam) {

        Map<String, String> p = (Map<String, String>) JSON.toJSON(networkParam.param);

        StringBuffer sb = new StringBuffer();
        // Gathers the raw, unencoded values in the map's key order. The sign depends on that order
        // and on null values being skipped.
        StringBuffer sb_sign = new StringBuffer(); // 用于加签名的一个sb
        String isAppSupportBind = null;

        if (p != null) {
            Set<String> keys = p.keySet();
            for (String key : keys) {
                // isAppSupportBind is held back: it adds nothing to the signature and is appended
                // later without URL encoding.
                if ("isAppSupportBind".equals(key)) {
                    isAppSupportBind = p.get(key);
                    continue;
                }
                String valueStr = p.get(key);
                if (valueStr != null) {
                    sb_sign.append(valueStr);
                    try {
                        // cardHolderName is encoded twice, so "A B" becomes "A+B" and then
                        // "A%2BB", while its sign input stays "A B".
                        if ("cardHolderName".equalsIgnoreCase(key)) {
                            //持卡人姓名额外编码一次
                            valueStr = URLEncoder.encode(valueStr, "UTF-8");
                        }
                        // Every pair, including the first, starts with "&", so the body itself
                        // begins with "&".
                        sb.append("&");
                        sb.append(key);
                        sb.append("=");
                        sb.append(URLEncoder.encode(valueStr, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        QLog.e(e);
                    }
                }
            }

        }
        //经纬度
        Location location = LocationFacade.getNewestCacheLocation();
        String latLog = "";
        if (location != null) {
            // Longitude comes before latitude. With no cached location the field is sent empty.
            latLog = location.getLongitude() + "," + location.getLatitude();
        }
        if (!TextUtils.isEmpty(isAppSupportBind)) {
            sb.append("&isAppSupportBind=");
            sb.append(isAppSupportBind);
        }
        sb.append("&sign=");
        sb.append(Goblin.es(sb_sign.toString()));
        sb.append("&did=");
        sb.append(GlobalEnv.getInstance().getUid());
        sb.append("&gid=");
        sb.append(GlobalEnv.getInstance().getGid());
        sb.append("&location=");
        sb.append(latLog);
        sb.append("&platform=");
        sb.append(GlobalEnv.getInstance().getVid());
        sb.append("&channel=");
        sb.append(GlobalEnv.getInstance().getCid());
        sb.append("&avers=20130408");
        sb.append("&registerPhone=");
        sb.append(UCUtils.getInstance().getPhone());
        sb.append("&pid=");
        sb.append(GlobalEnv.getInstance().getPid());
        sb.append("&cvid=");
        sb.append(VersionUtils.getAtomVersion("com.lantalio.atom.uc"));
        QLog.e("request", "isRelease=" + GlobalEnv.getInstance().isRelease());
        // Outside release builds, the sign input, the signature and the whole body are logged.
        if (!GlobalEnv.getInstance().isRelease()) {
            QLog.e("request", "SecureDataBuilder=encrypt:" + sb_sign.toString()
                    + " \nsign " + Goblin.es(sb_sign.toString())
                    + " \nurl "
                    + sb.toString());
        }
        return sb.toString();
    }

    @Override
    public BaseResult buildHttpResultString(NetworkParam networkParam, byte[] body) {
        String str = null;
        try {
            // Any failure in decoding or parsing, including a body that does not fit the target
            // class, is logged and yields null.
            str = new String(body, 0, body.length, "utf-8");
            QLog.e("response", "isRelease=" + GlobalEnv.getInstance().isRelease());
            if (!GlobalEnv.getInstance().isRelease()) {
                QLog.e("response", "SecureDataBuilder=" + str);
            }
            return JSON.parseObject(str, (Class<BaseResult>) networkParam.key
                    .getClazz());
        } catch (Exception e) {
            QLog.e(e);
        }
        return null;
    }

}
