/*
 * Renders call-center hint messages as a row of styled text in the time-text slot, while hiding
 * the regular chat body. processTimeText parses the message's ext JSON and, when its "tp" is 1024,
 * hands off to processTimeTextFro1024, which reads each hint's nested "event" object and builds
 * its span through processHint; otherwise it reads the older "hints" layout (hintType, hintText,
 * url) inline. Each hint becomes plain text or a clickable NoLineClickSpan. Links are blue and
 * active only when the message time is at or after the view's history time; otherwise they are
 * gray and ignore taps. A tap can send a GET request, with a Cookie header for hosts listed in
 * Hosts, post CallcenterEvent messages on the EventBus, or dispatch a scheme.
 */
package com.lantalio.atom.im.view.callcenter;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.im.R;
import com.lantalio.atom.im.activity.QImChatRoomActivity;
import com.lantalio.atom.im.presenter.IConsultView;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.hy.constants.Hosts;
import com.lantalio.hy.util.UrlUtils;
import com.lantalio.imsdk.adapter.ChatViewAdapter;
import com.lantalio.imsdk.core.protocol.HttpRequestCallback;
import com.lantalio.imsdk.core.protocol.HttpUrlConnectionHandler;
import com.lantalio.imsdk.core.protocol.Protocol;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.imsdk.core.util.LogUtil;
import com.lantalio.imsdk.event.EventBus;
import com.lantalio.imsdk.proxy.UCUtilsProxy;
import com.lantalio.imsdk.view.baseView.IMessageItem;
import com.lantalio.imsdk.view.baseView.processor.DefaultMessageProcessor;
import com.lantalio.qav.trigger.QTrigger;
import com.lantalio.qav.uelog.QAVOpenApi;
import com.lantalio.tools.log.QLog;

import java.io.InputStream;
import java.util.Map;

/**
 * 呼叫中心 问答提示处理器
 */
public class CallCenterHitsProcessor extends DefaultMessageProcessor {
    @Override
    public void processChatView(ViewGroup viewGroup, IMessageItem item) {
        // Messages of this type show no chat body; all of their content goes into the time-text
        // view.
        viewGroup.setVisibility(View.GONE);
    }

    @Override
    public void processTimeText(TextView textView, IMessageItem item, ChatViewAdapter adapter) {
        String ext = item.getMessage().getExt();
        // The item's context must implement IConsultView, or this cast throws a
        // ClassCastException.
        long limit = ((IConsultView) item.getContext()).getHistoryTime();
        // Hints on messages older than the history limit stay visible but inert. For example, with
        // a limit of 1000 and a message time of 999, enabled is false, so links are gray and taps
        // are ignored.
        final boolean enabled = item.getMessage().getTime().getTime() >= limit;

        Map<String, Object> respMap = JsonUtils.getGson().json2Map(ext);
        boolean isNewStyle = false;
        if(respMap.get("tp") != null){
            try {
                // If tp was parsed as anything other than an Integer, the cast throws. The error
                // is logged in the catch and rendering falls through to the older hints layout
                // below.
                isNewStyle =(Integer) respMap.get("tp") == 1024;
                if(isNewStyle){
                    processTimeTextFro1024(textView,item,enabled);
                    return;
                }
            }catch (Exception e){
                QLog.e("tp error",e);
            }

        }
        // In the older layout, each element of "hints" carries hintType, hintText and, for links,
        // url.
        JSONArray array = (JSONArray) respMap.get("hints");
        SpannableStringBuilder textWithLink = new SpannableStringBuilder();
        // The raw Iterable cast lets the JSONArray be walked as JSONObjects; each element is cast
        // only when it is assigned to eventJson.
        for (JSONObject eventJson : (Iterable<JSONObject>) (Iterable) array) {
            final String url;
                String type = (String) eventJson.get("hintType");
                String hintText = (String) eventJson.get("hintText");
                // Lower-casing makes type matching case-insensitive. A null or empty type matches
                // neither branch, so that hint is skipped.
                if (!TextUtils.isEmpty(type)) {
                    type = type.toLowerCase();
                }
                if ("interface".equals(type)) {
                    url = (String) eventJson.get("url");
                    int color = enabled ? item.getContext().getResources().getColor(R.color.atom_im_link_blue) :
                            item.getContext().getResources().getColor(R.color.atom_im_aeaeae_gray);
                    NoLineClickSpan span = new NoLineClickSpan(url, color, new NoLineClickSpan.ProcessHyperLinkClick() {
                        @Override
                        public void process(String url) {
                            if (!enabled) return;
                            // findServer is posted on every enabled tap, before the request is
                            // sent and whatever its outcome.
                            EventBus.getDefault().post(new CallcenterEvent.findServer());
                            String _tcookie = UCUtilsProxy.getInstanse().get_tcookie();
                            // The Cookie header is attached only when the URL's host is known to
                            // Hosts; for other hosts the request goes out with no extra headers.
                            HttpUrlConnectionHandler.executeGetWithHeader(url, Hosts.hasHost(UrlUtils.getHostByUrl(url)) ? new String[]{"Cookie", "_q=" + UCUtilsProxy.getInstanse().get_qcookie() +
                                    ";_v=" + UCUtilsProxy.getInstanse().get_vcookie() + ";_t=" + _tcookie} : null, new HttpRequestCallback() {
                                @Override
                                public void onComplete(final InputStream inputStream) {
                                    try {
                                        String response = Protocol.parseStream(inputStream);
                                        Map<String, Object> map = JsonUtils.getGson().json2Map(response);
                                        // The response must hold a "data" object with sessionId
                                        // and agentId. If any lookup or cast fails, the exception
                                        // is caught below and no startQueue event is posted.
                                        JSONObject data = (JSONObject) map.get("data");
                                        String sessionId = (String) data.get("sessionId");
                                        String agentId = (String) data.get("agentId");
                                        String notReal = "";
                                        // notReal is optional and defaults to an empty string.
                                        if(data.containsKey("notReal")){
                                            notReal = (String) data.get("notReal");
                                        }
                                        EventBus.getDefault().post(new CallcenterEvent.startQueue(sessionId,agentId,notReal));
                                        LogUtil.e("t2human", response);
                                        // This line requires the context to be a
                                        // QImChatRoomActivity; the trigger log is written only
                                        // when statisticsStr is set.
                                        String statisticsStr = ((QImChatRoomActivity) item.getContext()).statisticsStr;
                                        if(statisticsStr != null){
                                            // The logged value is "#", the hint text, ";", and the
                                            // statistics string; for example, hint "Agent" with
                                            // stats "a=1" gives "#Agent;a=1".
                                            QTrigger.newLogTrigger(item.getContext()).log("CALLCENTER_ADR","#"+""+hintText+";"+statisticsStr);
                                        }
                                    } catch (Exception e) {
                                        LogUtil.e(e.getMessage());
                                    }
                                }

                                // A failed request produces no event and no log entry.
                                @Override
                                public void onFailure(Exception e) {
                                }
                            });
                        }
                    });
                    SpannableString ss = new SpannableString(hintText);
                    // The span covers the whole hint. Exclusive bounds keep text appended
                    // afterwards from joining the link.
                    ss.setSpan(span, 0, hintText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textWithLink.append(ss);
                    // Each interface hint sets the custom key on the same textView, using its own
                    // hint text.
                    QAVOpenApi.setCustomKey(textView, "corp/callcenterrobot/" + hintText);
                } else if ("text".equals(type)) {
                    textWithLink.append(new SpannableString(hintText));
                }
        }
        textView.setText(textWithLink);
        textView.setClickable(true);
        // LinkMovementMethod is what routes taps on the text to its click spans; without it, the
        // links would not react.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Handles the tp 1024 layout. It re-parses ext itself, reads each hint's visible text from
     * "text", and reads type, msgText and url from the nested "event" object.
     */
    public void processTimeTextFro1024(TextView textView, IMessageItem item,boolean enabled){
        // enabled has the same meaning as in processTimeText.
        final boolean isAfterHistory = enabled;
        String ext = item.getMessage().getExt();
        Map<String, Object> respMap = JsonUtils.getGson().json2Map(ext);

        JSONArray array = (JSONArray) respMap.get("hints");
        SpannableStringBuilder textWithLink = new SpannableStringBuilder();
        for (JSONObject eventJson : (Iterable<JSONObject>) (Iterable) array) {
            JSONObject event = eventJson.getJSONObject("event");
            // Hints with no event object are skipped entirely.
            if(event == null) continue;
            String type = (String) event.get("type");
            final String msgText = (String) event.get("msgText");
            final String hintText = (String) eventJson.get("text");
            final String url = (String)event.get("url");
            if (!TextUtils.isEmpty(type)) {
                type = type.toLowerCase();
            }
            processHint(url, type, hintText, msgText, item.getContext(), textWithLink, isAfterHistory);
        }

        textView.setText(textWithLink);
        textView.setClickable(true);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Appends one hint to textWithLink. A null type appends nothing. "interface" links send a GET
     * request, "text" appends plain text, and any other type, including an empty string, becomes a
     * link that dispatches a scheme.
     */
    private void processHint(String url,String type,String hintText ,String msgText ,Context context,SpannableStringBuilder textWithLink,boolean isAfterHistory) {
        if (type == null)
            return;
        // These final copies are what the anonymous click handlers capture.
        final String urlStr = url;
        final boolean enabled = isAfterHistory;
        final String msgStr = msgText;
        if ("interface".equals(type)) {
            int color = enabled ? context.getResources().getColor(R.color.atom_im_link_blue)
                    : context.getResources().getColor(R.color.atom_im_aeaeae_gray);
            NoLineClickSpan span = new NoLineClickSpan(url, color, new NoLineClickSpan.ProcessHyperLinkClick() {
                @Override
                public void process(String url) {
                    if (!enabled) return;
                    String _tcookie = UCUtilsProxy.getInstanse().get_tcookie();
                    String[] headers = Hosts.hasHost(UrlUtils.getHostByUrl(urlStr)) ? new String[]{"Cookie", "_q=" + UCUtilsProxy.getInstanse().get_qcookie() +
                            ";_v=" + UCUtilsProxy.getInstanse().get_vcookie() + ";_t=" + _tcookie} : null;
                    // The showMsg event is posted before the request, and only when msgText is
                    // non-empty. The request's response and failures are both ignored.
                    if (!TextUtils.isEmpty(msgStr)) {
                        EventBus.getDefault().post(new CallcenterEvent.showMsg(msgStr));
                    }
                    HttpUrlConnectionHandler.executeGetWithHeader(urlStr, headers, new HttpRequestCallback() {
                        @Override
                        public void onComplete(InputStream inputStream) {

                        }

                        @Override
                        public void onFailure(Exception e) {
                        }
                    });
                }
            });
            // An empty hint text appends nothing, even though its span has already been built.
            if (!TextUtils.isEmpty(hintText)) {
                SpannableString ss = new SpannableString(hintText);
                ss.setSpan(span, 0, hintText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textWithLink.append(ss);
            }
        } else if ("text".equals(type)) {
            if (!TextUtils.isEmpty(hintText)) {
                textWithLink.append(new SpannableString(hintText));
            }
        } else {
            // For any other type, a tap dispatches urlStr as a scheme when it is non-empty, then
            // posts msgText when it is non-empty.
            final Context ctx = context;
            int color = enabled ? context.getResources().getColor(R.color.atom_im_link_blue)
                    : context.getResources().getColor(R.color.atom_im_aeaeae_gray);
            NoLineClickSpan span = new NoLineClickSpan(urlStr, color, new NoLineClickSpan.ProcessHyperLinkClick() {
                @Override
                public void process(String url) {
                    if (!enabled) return;
                    if(!TextUtils.isEmpty(urlStr)){
                        SchemeDispatcher.sendScheme(ctx, urlStr);
                    }
                    if (!TextUtils.isEmpty(msgStr)) {
                        EventBus.getDefault().post(new CallcenterEvent.showMsg(msgStr));
                    }
                }
            });
            if (!TextUtils.isEmpty(hintText)) {
                SpannableString ss = new SpannableString(hintText);
                ss.setSpan(span, 0, hintText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textWithLink.append(ss);
            }
        }
    }

}
