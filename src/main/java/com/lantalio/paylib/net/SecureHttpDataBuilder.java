/*
 * Turns a request's parameters into an encrypted form body and decrypts the matching response.
 * buildHttpEntityString stores a fresh random seed in param.ext and builds a query string of the
 * parameters, a sign over their values, and device, location and sensor fields. It AES-encrypts
 * that string with the seed and sends the seed RSA-encrypted under two public keys.
 * buildHttpResultString must then get the same param: it reads the seed back, restores the
 * caller's original ext and decrypts respData with that seed.
 */
package com.lantalio.paylib.net;

import android.location.Location;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.paylib.data.DataContainer;
import com.lantalio.paylib.utils.AESUtils;
import com.lantalio.paylib.utils.Base64;
import com.lantalio.paylib.utils.Globals;
import com.lantalio.paylib.utils.PLUtils;
import com.lantalio.paylib.constants.PayLibConstants;
import com.lantalio.paylib.utils.RSAUtils;
import com.lantalio.tools.log.QLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.Map;

import org.json.JSONObject;

import qunar.lego.utils.Goblin;
import qunar.sdk.location.LocationFacade;

public class SecureHttpDataBuilder implements NetworkParam.DataBuilder {

    /**
     * Keys under which the seed and the caller's original ext sit in the DataContainer that
     * replaces param.ext between request and response.
     */
    public static final String NETWORKPARAM_RANDOM = "NETWORKPARAM_RANDOM";
    public static final String NETWORKPARAM_EXT = "NETWORKPARAM_EXT";

	/**
	 * Joins the five fields of the request body.
	 */
	public static final String SEPARATING_CHARACTER = "0====0";
	/** 是否需要按字母排序 */
	private boolean					needAlphabetSort				= false;

	public SecureHttpDataBuilder(boolean needAlphabetSort) {
		this.needAlphabetSort = needAlphabetSort;
	}

	@Override
	public String buildHttpEntityString(NetworkParam param) {
        // Wraps the caller's ext so the response side can recover both it and this request's own
        // seed.
        param.ext = new DataContainer().putData(NETWORKPARAM_EXT, param.ext)
                                       .putData(NETWORKPARAM_RANDOM, randomSeed());

		// The key order of this map sets both the sign input and the query string order.
		Map<String, String> map = (Map<String, String>) JSON.toJSON(param.param);
		// 如果排序属性为true，则对map按字母排序
		if (needAlphabetSort) {
			map = PLUtils.sortMapByKey(map);
		}
		// 生成url以及 加密原文
        StringBuffer url = new StringBuffer();
        StringBuffer source = new StringBuffer();
        String isAppSupportBind = null;
		if (map != null) {
			// Values are joined into source in key order with no separator. Null values are left
			// out of both source and url. isAppSupportBind is kept out of the sign and appended
			// later without encoding.
			for (final String key : map.keySet()) {
	            if("isAppSupportBind".equals(key)){
	                isAppSupportBind = map.get(key);
	                continue;
	            }
	            String v2 = null;
	            String v = map.get(key);
	            if (v == null) {
	                continue;
	            } else {
	                v2 = v;
	            }
		        source.append(v2);
                try {
                    String encodingValue = v2;
                    // cardHolderName is URL-encoded twice: "A B" becomes "A+B" here and "A%2BB" in
                    // the query.
                    if(key.equalsIgnoreCase("cardHolderName")){
                        encodingValue = URLEncoder.encode(v2, "UTF-8");
                    }
                    url.append("&");
                    url.append(key);
                    url.append("=");
                    url.append(URLEncoder.encode(encodingValue, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    QLog.e(e);
                }
			}
		}
        // Gives "longitude,latitude" from the newest cached fix, or an empty string when none is
        // cached.
        Location location = LocationFacade.getNewestCacheLocation();
        String locationStr = "";
        if(null != location){
            locationStr = location.getLongitude() + "," + location.getLatitude();
        }
        if(!TextUtils.isEmpty(isAppSupportBind)){
            url.append("&isAppSupportBind=");
            url.append(isAppSupportBind);
        }
        // The sign is computed over the concatenated values only; the fields after it are appended
        // unsigned.
        url.append("&sign=");
        url.append(Goblin.es(source.toString()));
        url.append("&did=");
        url.append(GlobalEnv.getInstance().getUid());
        url.append("&gid=");
        url.append(GlobalEnv.getInstance().getGid());
        url.append("&location=");
        url.append(locationStr);
        url.append("&platform=");
        url.append(GlobalEnv.getInstance().getVid());
        url.append("&channel=");
        url.append(GlobalEnv.getInstance().getCid());
        url.append("&avers=");
        url.append("20130408");
        url.append("&registerPhone=");
        url.append(UCUtils.getInstance().getPhone());
        url.append("&pid=");
        url.append(GlobalEnv.getInstance().getPid());
        url.append("&cvid=");
        url.append(Globals.getInstance().getPayComponentId());

		// SensorData
        url.append("&gyroscope=");
        url.append(SensorDataContainer.getInstance().getGyroscopeData());

        url.append("&riskTermInfo=");
        url.append(Globals.getInstance().getRiskInfo());
        QLog.e("request","url="+param.hostPath);
        QLog.e("request","isRelease="+GlobalEnv.getInstance().isRelease());
        // Plaintext and sign are logged only outside release builds.
        if (!GlobalEnv.getInstance().isRelease()){
            QLog.e("request","SecureHttpDataBuilder=encrypt:" + source.toString() +" \nsign "+ Goblin.es(source.toString())+" \nurl "+url.toString());
        }
        // 生成最终在post body里直接写入的内容
        StringBuffer buf = new StringBuffer();
        try {
            // Reads back the seed stored at the top of this method.
            String seed = String.valueOf(((DataContainer) param.ext).getData(NETWORKPARAM_RANDOM));
            String encodeData = "" + "20130408";
            // 版本号
            buf.append(encodeData);
            buf.append(SEPARATING_CHARACTER);
            encodeData = GlobalEnv.getInstance().getVid();
            buf.append(encodeData);
            buf.append(SEPARATING_CHARACTER);
            // key rsa_pay
            RSAPublicKey nrsa = RSAUtils.getPublicKey(Goblin.getPayKey(), "65537");
            // Both RSA fields carry the same 16 seed bytes, each under a different public key; the
            // AES key for the payload is those same bytes.
            encodeData = RSAUtils.encryptByPublicKey(getSixteenBytes(seed), nrsa);
            buf.append(encodeData);
            buf.append(SEPARATING_CHARACTER);
            // key rsa_data
            nrsa = RSAUtils.getPublicKey(PayLibConstants.DATA, "65537");
            encodeData = RSAUtils.encryptByPublicKey(getSixteenBytes(seed), nrsa);
            buf.append(encodeData);
            buf.append(SEPARATING_CHARACTER);
            encodeData = Base64.encode(AESUtils.encrypt(url.toString(), getSixteenBytes(seed)));
            buf.append(encodeData);
            // Body layout: version, vid, seed under the pay key, seed under the data key, Base64
            // AES ciphertext of url, joined by SEPARATING_CHARACTER and URL-encoded as one reqData
            // value.
            return "reqData=" + URLEncoder.encode(buf.toString(), "UTF-8");
        } catch (Exception e) {
            QLog.e("error", e.getLocalizedMessage(), e);
            // Any failure in key setup or encryption gives null rather than a partial body.
            return null;
        }
	}

	/**
	 * Draws 16 characters from 62 letters and digits, so the seed is always exactly 16 ASCII
	 * bytes.
	 */
	private static String randomSeed() {
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		SecureRandom random = new SecureRandom();
		StringBuilder sb = new StringBuilder(16);
		for (int i = 0; i < 16; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	/**
	 * 加密种子只取其后16位
	 */
	private byte[] getSixteenBytes(final String data) {
		byte[] dataBytes = data.getBytes(Charset.forName("UTF-8"));
		byte[] result = new byte[16];
		// Longer input keeps its last 16 bytes. Shorter input is copied to the front and the rest
		// stays zero, e.g. "abc" gives 3 bytes then 13 zeros.
		if (dataBytes.length >= 16) {
			System.arraycopy(dataBytes, dataBytes.length - 16, result, 0, 16);
		} else {
			System.arraycopy(dataBytes, 0, result, 0, dataBytes.length);
		}
		return result;
	}

	@Override
	public BaseResult buildHttpResultString(NetworkParam param, byte[] data) {
	    BaseResult result = null;
		try {
		    // The seed must be read before ext is replaced, since the replacement drops the
		    // container that holds it.
		    String seed = String.valueOf(((DataContainer)param.ext).getData(NETWORKPARAM_RANDOM));
            param.ext = ((DataContainer)param.ext).getData(NETWORKPARAM_EXT);
            String strResult = new String(data, 0, data.length, "utf-8");
	        JSONObject json = new JSONObject(strResult);
			// Only flag "true" with status "0" is decrypted. Any other response, or any parse or
			// decrypt exception, leaves result null.
			if ("true".equals(json.getString("flag")) && "0".equals(json.getString("status"))) {
				strResult = json.getString("respData");
				strResult = AESUtils.decrypt(Base64.decode(strResult), getSixteenBytes(seed));
				QLog.e("response","isRelease="+GlobalEnv.getInstance().isRelease());
				if(!GlobalEnv.getInstance().isRelease()){
				    QLog.e("response" ,"SecureHttpDataBuilder=" + strResult);
				}
				// Decrypts with the same seed bytes as the request, then binds the JSON to the
				// class from param.key.
				result = JSON.parseObject(strResult, param.key.getClazz());
			}else{
                QLog.e("The SecureHttpTask buildHttpResultString error!", strResult);
		    }
        } catch (Exception e) {
            QLog.e("The SecureHttpTask buildHttpResultString paser data error!", e);
        }
		return result;
	}
}
