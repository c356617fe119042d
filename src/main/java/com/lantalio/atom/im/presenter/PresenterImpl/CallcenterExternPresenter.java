/*
 * Fetches call-center robot data over HTTP and hands the results to an attached view. setView must
 * come first: getCommonQuestions returns early without a view, and the other callbacks read the
 * view field only when the response arrives. getCommonQuestions and getRobotStart build GET URLs
 * on the image server base URL, append environment ids, and send headers from
 * ProtocolUtils.makeQVTHeader. triggerRequestUrl sends a GET and ignores the response. It adds
 * those headers only when isImageServerUrl finds that the target shares the image server's host
 * and scheme.
 */
package com.lantalio.atom.im.presenter.PresenterImpl;

import android.net.Uri;
import android.text.TextUtils;

import com.lantalio.atom.im.jsonPojo.CommonQuestion;
import com.lantalio.atom.im.presenter.ICallcenterExternPresenter;
import com.lantalio.atom.im.presenter.ICallcenterExternView;
import com.lantalio.atom.im.protocol.ProtocolUtils;
import com.lantalio.atom.im.protocol.response.RobotStartResponce;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.imsdk.core.common.CurrentPreference;
import com.lantalio.imsdk.core.protocol.HttpRequestCallback;
import com.lantalio.imsdk.core.protocol.HttpUrlConnectionHandler;
import com.lantalio.imsdk.core.protocol.Protocol;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.imsdk.core.util.LogUtil;
import com.lantalio.imsdk.core.util.QtalkStringUtils;
import com.lantalio.imsdk.env.ImEnv;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class CallcenterExternPresenter implements ICallcenterExternPresenter
{
    /**
     * The field is read inside asynchronous callbacks, so a later setView changes which view
     * receives a pending result.
     */
    private ICallcenterExternView view = null;

    private static String logTag = "CallcenterExternPresenter";

    @Override
    public void setView(ICallcenterExternView view)
    {
        this.view = view;
    }

    @Override
    public void getCommonQuestions(String robotSessionId)
    {
        if (view == null) {
            return;
        }
        // For example, session "s1" with only vid "v" set gives
        // "<imageServer>/robotplus/presale.do?robotSessionId=s1&vid=v".
        String requestUrl = ImEnv.getInstance().getImageServerUrl()
                + "/robotplus/presale.do" + "?" + "robotSessionId"
                + "=" + robotSessionId;
        // Each optional id is added only when non-empty, and its value is appended as-is.
        if (!TextUtils.isEmpty(GlobalEnv.getInstance().getVid()))
        {
            requestUrl += "&vid=" + GlobalEnv.getInstance().getVid();
        }
        if (!TextUtils.isEmpty(GlobalEnv.getInstance().getPid()))
        {
            requestUrl += "&pid=" + GlobalEnv.getInstance().getPid();
        }
        if (!TextUtils.isEmpty(GlobalEnv.getInstance().getUid()))
        {
            requestUrl += "&deviceId=" + GlobalEnv.getInstance().getUid();
        }
        if (!TextUtils.isEmpty(GlobalEnv.getInstance().getGid()))
        {
            requestUrl += "&gid=" + GlobalEnv.getInstance().getGid();
        }
        if (!TextUtils.isEmpty(GlobalEnv.getInstance().getCid()))
        {
            requestUrl += "&cid=" + GlobalEnv.getInstance().getCid();
        }

        String[] headers = ProtocolUtils.makeQVTHeader();
        // The callback cannot capture requestUrl because it is reassigned above, so this final
        // copy is kept for the error log.
        final String tmpRequestUrl = requestUrl;
        ProtocolUtils.doGetRequest(requestUrl, headers, new HttpRequestCallback()
        {

            // A failed request leaves the view untouched.
            @Override
            public void onFailure(Exception e)
            {

            }

            @Override
            public void onComplete(InputStream inputStream)
            {
                String paramString = "";
                try
                {
                    paramString = Protocol.parseStream(inputStream);
                    // An empty body skips showCommonQuestions, so the view gets no call at all.
                    if (!TextUtils.isEmpty(paramString))
                    {
                        List<CommonQuestion> commonQuestions = JsonUtils.getGson().fromJsonArray(paramString, CommonQuestion.class);
                        view.showCommonQuestions(commonQuestions);
                    }

                } catch (Exception e)
                {
                    // This logs parse and read errors with the URL and raw body; paramString is
                    // still "" if parseStream itself threw.
                    LogUtil.e(e.getMessage());
                    LogUtil.e("getCommonQuestions", "url:"+tmpRequestUrl+";" + "res:"+paramString);
                }

            }
        });
    }

    @Override
    public void triggerRequestUrl(String requestUrl)
    {
        // Headers from makeQVTHeader go only to image-server URLs; any other host gets an empty
        // header array.
        String[] headers = isImageServerUrl(requestUrl) ? ProtocolUtils.makeQVTHeader() : new String[]{};
        HttpUrlConnectionHandler.executeGetWithHeader(requestUrl, headers, new HttpRequestCallback()
        {

            @Override
            public void onFailure(Exception ioexception)
            {
            }

            @Override
            public void onComplete(InputStream in)
            {
            }
        });
    }

    private static boolean isImageServerUrl(String url)
    {
        String serverUrl = ImEnv.getInstance().getImageServerUrl();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(serverUrl))
        {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri server = Uri.parse(serverUrl);
        return target.getHost() != null && target.getHost().equalsIgnoreCase(server.getHost())
                && target.getScheme() != null && target.getScheme().equalsIgnoreCase(server.getScheme());
    }

    @Override
    public void getRobotStart(String sessionId, String businesId, String chatData)
    {
        LogUtil.d(logTag, "send wel");
        String[] headers = ProtocolUtils.makeQVTHeader();
        String url = ImEnv.getInstance().getImageServerUrl()
                + "/robot/robotStart.do";
        // Unlike getCommonQuestions, every parameter is appended even when empty, so vid and pid
        // may be sent with no value.
        url += "?" + "robotSessionId" + "=" + sessionId;
        url += "&" + "from" + "=" + QtalkStringUtils.userId2Jid("third_callcenter_robot1");

        url += "&" + "to" + "=" + QtalkStringUtils.userId2Jid(CurrentPreference.getInstance().getUserId());
        url += "&" + "chatData" + "=" + chatData;
        url += "&" + "businessId" + "=" + businesId;
        url += "&" + "vid" + "=" + GlobalEnv.getInstance().getVid();
        url += "&" + "pid" + "=" + GlobalEnv.getInstance().getPid();


        ProtocolUtils.doGetRequest(url, headers, new HttpRequestCallback()
        {
            @Override
            public void onComplete(InputStream inputStream)
            {
                try
                {
                    String result = Protocol.parseStream(inputStream);
                    LogUtil.e("QImChatRoomActivity", "getRobotStart-" + result);
                    RobotStartResponce robotstart = null;
                    // A non-empty body that parses to an object passes its data and returns. An
                    // empty body or an IOException falls through to startChating(null). A body
                    // that parses to null returns without notifying the view.
                    if (!TextUtils.isEmpty(result))
                    {
                        robotstart = JsonUtils.getGson().fromJson(result, RobotStartResponce.class);
                        if (robotstart != null)
                        {
                            view.startChating(robotstart.data);
                        }
                        return;

                    }

                } catch (IOException e)
                {
                    e.printStackTrace();
                }

                view.startChating(null);

            }

            @Override
            public void onFailure(Exception exception)
            {
                LogUtil.e("QImChatRoomActivity", "getRobotStart-onFailure");
                // Failure also reports null, so the view can go on without robot data.
                view.startChating(null);
            }
        });
    }
}
