/*
 * Static helpers for consult-related HTTP calls: seat redistribution, hot questions, remote
 * configuration and consult tags. Each builds a URL, sends an asynchronous request, parses the
 * JSON body with Gson and reports through a ProtocolCallback.UnitCallback. The host is chosen in
 * one of two ways: by comparing Constants.Config.PUB_NET_XMPP_Host with a fixed string, or by the
 * configuration's isProdEnv flag. The callback rules differ by method. The two redistribution
 * calls use doFailure for errors. Hot questions and remote config report errors as
 * doCompleted(null). getConsultTag calls back only on success.
 */
package com.lantalio.atom.im.protocol;

import android.text.TextUtils;

import com.lantalio.atom.im.protocol.response.RbtHotQuestionJsonResponce;
import com.lantalio.imsdk.core.jsonbean.RemotConfigResponce;
import com.lantalio.imsdk.core.common.CurrentPreference;
import com.lantalio.imsdk.core.common.QunarIMApp;
import com.lantalio.imsdk.core.jsonbean.ConsultTagResult;
import com.lantalio.imsdk.core.jsonbean.Redistribution;
import com.lantalio.imsdk.core.protocol.HttpRequestCallback;
import com.lantalio.imsdk.core.protocol.HttpUrlConnectionHandler;
import com.lantalio.imsdk.core.protocol.Protocol;
import com.lantalio.imsdk.core.protocol.ProtocolCallback;
import com.lantalio.imsdk.core.util.Constants;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.imsdk.core.util.LogUtil;
import com.lantalio.imsdk.core.util.URLBuilder;
import com.lantalio.tools.log.QLog;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsultProtocol
{
    private static final String logTag = "ConsultProtocol";

    /**
     * This sends a GET with shop, seat, product and the current user id, with values appended
     * unencoded. It then calls doCompleted only with a non-null Redistribution, and doFailure on
     * every other outcome.
     */
    public static void judgmentOrRedistribution(String shopId, String seatQName,
            String pdtId, final ProtocolCallback.UnitCallback<Redistribution> callback)
    {
        StringBuilder builder = new StringBuilder();
        // The production URL is used only when the XMPP host equals the fixed string. Any other
        // value, including null, gives the beta URL.
        if (!"chat.example".equals(Constants.Config.PUB_NET_XMPP_Host))
        {
            builder.append("http://admin-beta.example/api/seat/judgmentOrRedistribution.json");
            builder.append("?");
        } else
        {
            builder.append("https://admin.example/api/seat/judgmentOrRedistribution.json");
            builder.append("?");
        }
        builder.append("shopId").append("=").append(shopId);
        builder.append("&").append("seatQName").append("=").append(seatQName);
        builder.append("&").append("pdtId").append("=").append(pdtId);
        builder.append("&").append("userQName").append("=").append(CurrentPreference.getInstance().getUserId());
        HttpUrlConnectionHandler.executeGet(builder.toString(), new HttpRequestCallback()
        {
            @Override
            public void onFailure(Exception exception)
            {
                callback.doFailure();
            }

            @Override
            public void onComplete(InputStream inputStream)
            {
                Redistribution result = null;

                // An empty body leaves result null and ends in doFailure. The return after the
                // catch keeps the callback from firing twice when parsing throws.
                try
                {
                    String jsonString = Protocol.parseStream(inputStream);
                    if (!TextUtils.isEmpty(jsonString))
                    {
                        result = JsonUtils.getGson().fromJson(jsonString, Redistribution.class);
                    }
                } catch (Exception e)
                {
                    LogUtil.e(logTag, e);
                    callback.doFailure();
                    return;
                }
                if (result != null)
                    callback.doCompleted(result);
                else
                    callback.doFailure();
            }
        });
    }

    /**
     * This works like judgmentOrRedistribution but also sends noteArgs (UTF-8 URL-encoded), line
     * and a constant sendNote=1. The parameters are in a different order, which does not matter
     * for query parameters read by name.
     */
    public static void judgmentOrRedistributionEx(String shopId, String seatQName,
            String pdtId, String noteargs, String line, final ProtocolCallback.UnitCallback<Redistribution> callback)
    {
        StringBuilder builder = new StringBuilder();
        if (!"chat.example".equals(Constants.Config.PUB_NET_XMPP_Host))
        {
            builder.append("http://admin-beta.example/api/seat/judgmentOrRedistributionEx.json");
            builder.append("?");
        } else
        {
            builder.append("https://admin.example/api/seat/judgmentOrRedistributionEx.json");
            builder.append("?");
        }
        // UTF-8 is a charset every Java platform must support, so the catch is not expected to
        // run. If it did, the URL would keep only the parameters added before noteArgs.
        try
        {
            builder.append("shopId").append("=").append(shopId);
            builder.append("&").append("seatQName").append("=").append(seatQName);
            builder.append("&").append("userQName").append("=").append(CurrentPreference.getInstance().getUserId());
            builder.append("&").append("pdtId").append("=").append(pdtId);
            builder.append("&").append("noteArgs").append("=").append(URLEncoder.encode(noteargs, "UTF-8"));
            builder.append("&").append("line").append("=").append(line);
            builder.append("&").append("sendNote").append("=").append("1");
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        HttpUrlConnectionHandler.executeGet(builder.toString(), new HttpRequestCallback()
        {
            @Override
            public void onFailure(Exception exception)
            {
                QLog.d("HttpUrlConnectionHandler", "judgmentOrRedistributionEx failed e : " + exception);
                callback.doFailure();
            }

            @Override
            public void onComplete(InputStream inputStream)
            {
                Redistribution result = null;

                try
                {
                    String jsonString = Protocol.parseStream(inputStream);
                    QLog.d("HttpUrlConnectionHandler", "judgmentOrRedistributionEx result : " + jsonString);
                    if (!TextUtils.isEmpty(jsonString))
                    {
                        result = JsonUtils.getGson().fromJson(jsonString, Redistribution.class);
                    }
                } catch (Exception e)
                {
                    LogUtil.e(logTag, e);
                    callback.doFailure();
                    return;
                }
                if (result != null)
                    callback.doCompleted(result);
                else
                    callback.doFailure();
            }
        });
    }

    /**
     * Each optional parameter is added only when non-empty, and m=s is always added last. With
     * only bu="x", the URL is "<base>?bu=x&m=s"; with everything empty, it is "<base>?m=s".
     */
    public static void getHotQuestions(String question, String bu, String pid, String bsid,
            final ProtocolCallback.UnitCallback<RbtHotQuestionJsonResponce> callback)
    {
        String requestUrl;
        String[] headers = ProtocolUtils.makeQVTHeader();

        StringBuilder builder = new StringBuilder();
        if (!"chat.example".equals(Constants.Config.PUB_NET_XMPP_Host))
        {
            builder.append("http://api-beta.example:8008/package/qtapi/rbt/gethotquestions.qunar");
        } else
        {
            builder.append("https://api.example/package/qtapi/rbt/gethotquestions.qunar");

        }
        requestUrl = builder.toString();
        if (!TextUtils.isEmpty(question))
        {
            // requestUrl still equals the builder's contents here. Both base URLs have no '?', so
            // the first parameter appended always gets '?'.
            builder.append(requestUrl.contains("?") ? "&" : "?");
            try
            {
                builder.append("question").append("=").append(URLEncoder.encode(question, "UTF-8"));
            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(bu))
        {
            builder.append(builder.toString().contains("?") ? "&" : "?");
            builder.append("bu").append("=").append(bu);
        }
        if (!TextUtils.isEmpty(pid))
        {
            builder.append(builder.toString().contains("?") ? "&" : "?");
            builder.append("pid").append("=").append(pid);
        }
        if (!TextUtils.isEmpty(bsid))
        {
            builder.append(builder.toString().contains("?") ? "&" : "?");
            builder.append("bsid").append("=").append(bsid);
        }
        // This separator check runs on the full builder, so m=s gets '&' whenever any earlier
        // parameter was added.
        builder.append(builder.toString().contains("?") ? "&" : "?");
        builder.append("m").append("=").append("s");
        requestUrl = builder.toString();
        ProtocolUtils.doGetRequest(requestUrl, headers, new HttpRequestCallback()
        {
            @Override
            public void onFailure(Exception exception)
            {
                // Failure is reported as doCompleted(null), not doFailure, so callers must treat a
                // null response as "no data".
                callback.doCompleted(null);
            }

            @Override
            public void onComplete(InputStream inputStream)
            {

                try
                {
                    String result = Protocol.parseStream(inputStream);
                    RbtHotQuestionJsonResponce response = null;
                    if (!TextUtils.isEmpty(result))
                    {
                        response = JsonUtils.getGson().fromJson(result, RbtHotQuestionJsonResponce.class);
                    }
                    // A null response is logged with the raw body but still passed on. The return
                    // below keeps the catch path's doCompleted(null) from also running.
                    if (response == null)
                        LogUtil.e(logTag, "hot filter error " + result);
                    callback.doCompleted(response);
                    return;
                } catch (Exception e)
                {
                    LogUtil.e(logTag, e);
                }
                callback.doCompleted(null);

            }
        });
    }

    /**
     * This private helper picks the admin host from isProdEnv rather than from the XMPP host
     * comparison used above. Here only getConsultTag calls it.
     */
    private static String getBaseHost()
    {
        return QunarIMApp.getQunarIMApp().getConfiguration().isProdEnv() ? "https://admin.example" : "http://admin-beta.example";
    }

    /**
     * 获取远程配置
     */
    public static void getRemoteConfigs(final ProtocolCallback.UnitCallback<RemotConfigResponce> callback)
    {
        // The endpoint is chosen by isProdEnv. The group is fixed, and debug is the inverse of the
        // production flag.
        URLBuilder builder = URLBuilder.builder().setHost(QunarIMApp.getQunarIMApp().getConfiguration().isProdEnv() ? "https://api.example/package/static/qchat/remoteconfig" : "http://api-beta.example:8008/package/static/qchat/remoteconfig");
        builder.addQuery("group", "qim.bigim");
        builder.addQuery("debug", !(QunarIMApp.getQunarIMApp().getConfiguration().isProdEnv()));
        HttpRequestCallback httpRequestCallback = new HttpRequestCallback()
        {
            @Override
            public void onFailure(Exception exception)
            {
                callback.doCompleted(null);
            }

            @Override
            public void onComplete(InputStream inputStream)
            {
                try
                {
                    String s = Protocol.parseStream(inputStream);
                    // An empty body gives null without calling Gson. Each normal path through this
                    // callback ends in one doCompleted call.
                    RemotConfigResponce responce =
                            (!TextUtils.isEmpty(s)) ? JsonUtils.getGson().fromJson(s, RemotConfigResponce.class) : null;
                    callback.doCompleted(responce);
                } catch (Exception e)
                {
                    callback.doCompleted(null);
                }
            }
        };
        // Remote config is requested with no extra headers, unlike getHotQuestions, which sends
        // makeQVTHeader headers.
        ProtocolUtils.doGetRequest(builder.build(), new String[]{}, httpRequestCallback);
    }


    /**
     * 获取咨询标签数据
     *
     * @param supplierId     供应商id
     * @param busiSupplierId 业务供应商id
     * @param pid            商品id
     * @param busiId         业务商品id
     * @param callback       回调
     */
    public static void getConsultTag(String supplierId, String busiSupplierId, String pid, String busiId, final ProtocolCallback.UnitCallback<List<ConsultTagResult.DataBean>> callback)
    {
        // Sent as a form POST. Null or empty ids become "", so all four keys are always present.
        URLBuilder builder = URLBuilder.builder().setHost(getBaseHost() + "/consultTag/tagList.qunar");
        Map<String, String> map = new HashMap<>();
        map.put("supplierId", TextUtils.isEmpty(supplierId) ? "" : supplierId);
        map.put("busiSupplierId", TextUtils.isEmpty(busiSupplierId) ? "" : busiSupplierId);
        map.put("pid", TextUtils.isEmpty(pid) ? "" : pid);
        map.put("busiId", TextUtils.isEmpty(busiId) ? "" : busiId);
        HttpUrlConnectionHandler.executePostForm(builder.build(), map, new HttpRequestCallback()
        {
            // Failure is ignored, so the caller receives no callback.
            @Override
            public void onFailure(Exception exception)
            {

            }

            @Override
            public void onComplete(InputStream inputStream)
            {
                try
                {
                    String s = Protocol.parseStream(inputStream);
                    LogUtil.d("qchat", "qchat getConsultTag :" + s);
                    final ConsultTagResult result = JsonUtils.getGson().fromJson(s, ConsultTagResult.class);
                    // The callback runs only when ret is true and data is non-null. A null parse
                    // result, a false ret or an exception leaves the caller without any callback.
                    if (result != null && result.ret && result.data != null)
                    {
                        callback.doCompleted(result.data);
                    }

                } catch (Exception e)
                {
                    LogUtil.e(logTag, e);
                }
            }
        });
    }
}
