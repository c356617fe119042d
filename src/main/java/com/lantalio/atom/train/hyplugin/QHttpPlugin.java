/*
 * Runs a network request on behalf of JS ("train.qunarRequest") and sends the parsed reply back.
 * The plugin is also the request's IServiceMap and is set as the NetworkParam key, so getDesc
 * reports the "serviceType" of the latest message and getTaskType selects PatchHotdogConductor.
 * The data builder turns the JS "param" object into the request body. When bytes come back it
 * parses them twice: once as a generic JSON object for the JS success callback, and once into
 * BaseResult for the network layer. Failures reach JS through onNetError, and the other listener
 * callbacks are empty.
 */
package com.lantalio.atom.train.hyplugin;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchHotdogConductor;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.plugin.annotation.QPlugin;

/**
 * @description JS网络请求
 */
@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class QHttpPlugin extends BaseHyPlugin implements IServiceMap {

    // Service type of the most recent message; a later message overwrites the value that getDesc
    // returns.
    private String mType;

    @Override
    @PluginAnnotation(name = "train.qunarRequest")
    public void receiveJsMsg(final JSResponse jsResponse, String s) {
        super.receiveJsMsg(jsResponse, s);
        final ContextParam contextParam = jsResponse.getContextParam();
        // Without context or data the method returns silently and no request starts.
        if (contextParam != null && contextParam.data != null) {
            mType = contextParam.data.getString("serviceType");
            NetworkParam param = new NetworkParam();
            param.key = this;
            param.dataBuilder = new NetworkParam.DataBuilder() {
                @Override
                public String buildHttpEntityString(NetworkParam netParam) {
                    JSONObject paramObj = contextParam.data.getJSONObject("param");
                    if (paramObj == null) {
                        // A missing "param" object gives an empty body string rather than "{}".
                        return "";
                    } else {
                        return paramObj.toJSONString();
                    }
                }

                @Override
                public BaseResult buildHttpResultString(NetworkParam netParam, byte[] bytes) {
                    // Decodes the reply with the platform default charset, since none is passed.
                    String data = new String(bytes);
                    jsResponse.success(JSON.parseObject(data));
                    return JSON.parseObject(data, BaseResult.class);
                }
            };

            // Handler bound to the main looper, handed to the request layer along with the other
            // params.
            param.handler = new Handler(Looper.getMainLooper());
            Request.startRequest(new PatchTaskCallback(new NetworkListener() {

                @Override
                public void onNetStart(NetworkParam netParam) {
                }

                @Override
                public void onNetEnd(NetworkParam netParam) {
                }

                @Override
                public void onNetError(NetworkParam netParam) {
                    // If no result was parsed, JS gets code -1 with "onNetError"; otherwise it
                    // gets the server's code and description from bstatus.
                    BaseResult baseResult = netParam.result;
                    if (baseResult == null) {
                        jsResponse.error(-1, "onNetError", null);
                    } else {
                        jsResponse.error(baseResult.bstatus.code, baseResult.bstatus.des, null);
                    }
                }

                @Override
                public void onCacheHit(NetworkParam netParam) {
                }

                @Override
                public void onNetCancel(NetworkParam netParam) {
                }

                @Override
                public void onMsgSearchComplete(NetworkParam netParam) {
                }
            }), param, RequestFeature.ADD_ONORDER);
        }
    }

    @Override
    public Class<? extends BaseResult> getClazz() {
        return null;
    }

    @Override
    public Class<? extends AbsConductor> getTaskType() {
        return PatchHotdogConductor.class;
    }

    @Override
    public String name() {
        return null;
    }

    @Override
    public String getDesc() {
        return mType;
    }

}
