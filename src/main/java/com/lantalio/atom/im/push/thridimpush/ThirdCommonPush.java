/*
 * Turns a third-party push payload into a message the user can see. dealCommonMsg logs the payload
 * and passes it to showMsg. showMsg reads it into a PushMessage through getPushMessage. It then
 * shows an in-app banner when the app is in the foreground, or posts a system notification through
 * QNotification otherwise. In both paths a tap sends the same broadcast, built by
 * wrapperClickEvent, with action ACTION_NOTIFY and limited to this app's package. getMyIntent
 * builds a separate intent that points at the message box or at a stored message-center URL.
 */
package com.lantalio.atom.im.push.thridimpush;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.im.entry.uc.PushMessage;
import com.lantalio.atom.im.push.tuski.QNotification;
import com.lantalio.atom.im.push.utils.PushUtils;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.qimsdk.push.QimNotificationInfo;
import com.lantalio.qimsdk.push.QimNotificationManager;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.log.UELog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ThirdCommonPush {
    /**
     * Extra keys read by the receiver of the ACTION_NOTIFY broadcast. getMyIntent writes "id" and
     * "url" as literal strings, so renaming these constants does not change what that method
     * sends.
     */
    public static final String KEY_URL = "url";
    public static final String KEY_ID = "id";
    public static final String KEY_UE_DATA = "ue_data";
    public static final String ACTION_NOTIFY = "com.lantalio.atom.push.notify";
    public String Tag = "ThirdCommonPush";

    public void dealCommonMsg(Object o) {
        QLog.i(Tag, "dealCommonMsg:  " + JSON.toJSON(o));
        showMsg(o);
    }

    public void showMsg(Object o) {
        try {
            // The payload must be a fastjson JSONObject. Any other type throws a
            // ClassCastException, which the catch below logs, and then nothing is shown and no
            // show event is logged.
            JSONObject jsonObject = (JSONObject) o;
            final PushMessage msg = getPushMessage(jsonObject);
            // In the foreground the message appears as an in-app banner instead of a system
            // notification. The same listener is passed for both click callbacks, so either one
            // sends the click broadcast and logs the press.
            if (QimNotificationManager.getInstance(QApplication.getContext()).isForeground()) {
                QimNotificationInfo info = new QimNotificationInfo();
                info.type = "COMMON";
                info.sid = "";
                info.title = msg.title;
                info.message = msg.content;
                info.editEnable = false;

                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QApplication.getContext().sendBroadcast(wrapperClickEvent(msg.msgid, msg.url, msg.content));
                        new UELog(QApplication.getContext()).log("im_push", "MessageCenter_push: Press_msgid: " + msg.msgid);
                    }
                };
                QimNotificationManager.getInstance(QApplication.getContext()).show(info, clickListener, clickListener);
            } else {
                showNotify(msg, msg.title);
            }
            // Runs after either branch, so the show event is logged once for each message that
            // reached this point without an exception.
            new UELog(QApplication.getContext()).log("im_push", "MessageCenter_push: Show_msgid: " + msg.msgid);
        } catch (Exception e) {
            QLog.e(Tag, e);
        }
    }

    /**
     * Missing fields come back as null from PushUtils.getJsonString. A missing isHandleClickBySelf
     * becomes false, because unboxing a null Boolean throws inside getJsonBoolean and its catch
     * returns false.
     */
    public PushMessage getPushMessage(JSONObject message) {
        QLog.i(Tag, "message " + JSON.toJSONString(message));
        String content = PushUtils.getJsonString(message, "content");
        String msgid = PushUtils.getJsonString(message, "msgid");
        String url = PushUtils.getJsonString(message, "url");
        String title = PushUtils.getJsonString(message, "title");
        String type = PushUtils.getJsonString(message, "type");
        boolean isHandleClickBySelf = PushUtils.getJsonBoolean(message, "isHandleClickBySelf");
        PushMessage pushMessage = new PushMessage();
        pushMessage.msgid = msgid;
        pushMessage.content = content;
        pushMessage.title = title;
        pushMessage.type = type;
        pushMessage.url = url;
        pushMessage.isHandleClickBySelf = isHandleClickBySelf;
        return pushMessage;
    }

    public Intent wrapperClickEvent(String msgid, String url, String ueData) {
        // setPackage keeps the broadcast inside this app. The id and url extras are added only
        // when they are non-empty, so receivers must treat them as optional. ue_data is always
        // added, even when it is null, and callers in this class pass the message content as
        // ueData.
        Intent intent = new Intent(ACTION_NOTIFY);
        intent.setPackage(QApplication.getContext().getPackageName());
        if (!TextUtils.isEmpty(msgid)) {
            intent.putExtra(KEY_ID, msgid);
        }
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra(KEY_URL, url);
        }
        intent.putExtra(KEY_UE_DATA, ueData);
        return intent;
    }

    private void showNotify(PushMessage msg, String title) {
        // A tap on the system notification fires the same broadcast as a click on the in-app
        // banner.
        new QNotification(QApplication.getContext()).notifyWithBroadcast(QNotification.NotifyType.GPush, title, msg.content,
                wrapperClickEvent(msg.msgid, msg.url, msg.content), 28);
    }

    public Intent getMyIntent(PushMessage msg) {
        // When the message asks to handle its own click, an empty Intent with no action or extras
        // is returned.
        if (msg.isHandleClickBySelf) {//是否是本人处理
            return new Intent();
        }
        Intent intent = new Intent("com.lantalio.atom.push.notify");
        intent.setPackage(QApplication.getContext().getPackageName());
        intent.putExtra("sID", msg.msgid);
        intent.putExtra("id", msg.msgid);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // By default the target is the message box. With msg.url "a b" the result is the scheme
        // followed by "://msgbox/main?url=a+b". If msg.url is empty, the url extra is this prefix
        // with nothing after "url=".
        String url = GlobalEnv.getInstance().getScheme() + "://msgbox/main?url=";
        if (!TextUtils.isEmpty(msg.url)) {
            try {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(QApplication.getContext());
                String home_mc_url = sp.getString("home_message_center_url", "");
                // A stored message-center URL with this prefix takes over. The encoded link is
                // appended as JSON, for example "&param={"url":"a+b"}".
                if (!TextUtils.isEmpty(home_mc_url) && home_mc_url.startsWith(GlobalEnv.getInstance().getScheme() + "://msgcenter/mainmessagecenter")) {
                    Map<String, String> param = new HashMap<>();
                    param.put("url", URLEncoder.encode(msg.url, "Utf-8"));
                    url = home_mc_url + "&param=" + JSON.toJSONString(param);
                } else {
                    url += URLEncoder.encode(msg.url, "Utf-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        intent.putExtra("url", url);
        intent.putExtra("ifFromNotify", true);
        intent.putExtra("isPush", true);
        // Here ue_data carries the title, while the callers of wrapperClickEvent fill it with the
        // content.
        intent.putExtra("ue_data", msg.title);
        return intent;
    }
}
