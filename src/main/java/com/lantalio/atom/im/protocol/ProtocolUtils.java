/*
 * Shared HTTP helpers. They provide a no-op callback, a Cookie header built from UCUtilsProxy
 * cookies plus an optional ckey, a scheme normalizer, and a GET wrapper. Callers pass the
 * makeQVTHeader output straight into doGetRequest.
 */
package com.lantalio.atom.im.protocol;

import android.text.TextUtils;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.imsdk.core.protocol.HttpRequestCallback;
import com.lantalio.imsdk.core.protocol.HttpUrlConnectionHandler;
import com.lantalio.imsdk.core.protocol.Protocol;
import com.lantalio.imsdk.proxy.UCUtilsProxy;
import com.lantalio.tools.log.QLog;

import java.io.InputStream;

public class ProtocolUtils {
	
	/**
	 * 创建一个什么也不做的回调对象。用于一些不关心服务器返回内容的地方
	 * @return
	 */
    public static HttpRequestCallback makeNothingCallback() {
        return (new HttpRequestCallback() {
            @Override
            public void onComplete(InputStream inputstream) {
            
            }
            @Override
            public void onFailure(Exception exception) {
            	
            }
        });
    }
    
    /**
     * 生成表头。如果服务器需要登录信息，则提供此表头
     * @return
     */
    public static String[] makeQVTHeader() {
    	String _tcookie = UCUtilsProxy.getInstanse().get_tcookie();
    	
        // A flat name/value pair: element 0 is the header name and element 1 is its value, built
        // as "_q=...;_v=...;_t=...".
        String [] headers = {
                "Cookie",
                "_q=" + UCUtilsProxy.getInstanse().get_qcookie() 
                + ";_v=" + UCUtilsProxy.getInstanse().get_vcookie() 
                + ";_t=" + _tcookie };
        
        String ckey = Protocol.getCKEY();
        // q_ckey is appended only when Protocol has a non-empty ckey.
        if(!TextUtils.isEmpty(ckey)){
        	headers[1] += ";q_ckey=" + ckey;
        }
        
        return headers;
    }
    
    /**
	 * 确保 uri 带有 qunaraphone 协议头
	 * @return：return qunaraphone+url
	 */
	public static String makesureAdrSchema(String uri) {
		if (!TextUtils.isEmpty(uri)) {
			if (uri.startsWith("://")) {
				uri = "qunaraphone" + uri;
			} else if (-1 == uri.indexOf("://")) {
				uri = "qunaraphone://" + uri;
			}
		}
		return uri;
	}
    
    /**
     * 请求网络数据
     * @param url 请求地址
     */
    public static void doGetRequest(String url, String[] headers, HttpRequestCallback callback){
		// The URL is logged only in the dev environment; the request is sent in every case.
		if(GlobalEnv.getInstance().isDev()){
			QLog.d("protocol_utils", url);
		}
		HttpUrlConnectionHandler.executeGetWithHeader(url, headers,
				callback);
	}
}
