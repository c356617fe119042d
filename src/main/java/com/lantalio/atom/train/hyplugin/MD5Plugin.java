/*
 * Handles the train.calculateMD5 bridge call: it hashes the page's "toMD5" string with
 * MD5Util.string2MD5 and returns it as {"result": hash}. Missing input is still answered with
 * success, with a null payload, so the page cannot tell it apart from an error by the callback
 * alone.
 */
package com.lantalio.atom.train.hyplugin;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.common.utils.MD5Util;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;
import com.lantalio.tools.log.QLog;

@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class MD5Plugin extends BaseHyPlugin {


     @Override
    @PluginAnnotation(name = "train.calculateMD5")
     public void receiveJsMsg(JSResponse jsResponse, String uri) {
		super.receiveJsMsg(jsResponse, uri);
         ContextParam param = jsResponse.getContextParam();
         if (param != null&&param.data!=null){
             String toMD5=param.data.getString("toMD5");
             String result =MD5Util.string2MD5(toMD5);
             JSONObject data = new JSONObject();
             data.put("result",result);
             jsResponse.success(data);
             // Logs both the input text and its hash.
             QLog.i(TAG,"receiveJsMsg MD5, "+toMD5+" -> "+result);
         }else{
			QLog.w(TAG,"receiveJsMsg , param == null || param.data == null !  param = "+param);
             jsResponse.success(null);
         }

	}
}
