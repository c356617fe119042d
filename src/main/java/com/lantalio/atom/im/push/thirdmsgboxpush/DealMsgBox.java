/*
 * Turns a message-box push payload into a visible notice and a tap broadcast. dealMsgbox logs the
 * raw payload and hands it to showMsg. showMsg parses it into a PushMessage through
 * getPushMessage. It then shows an in-app banner via QimNotificationManager when that manager
 * reports foreground, or otherwise posts a system notification through showNotify. Both paths send
 * taps as an ACTION_NOTIFY intent built by wrapperClickEvent, and every shown message is logged by
 * id through UELog.
 */
package com.lantalio.atom.im.push.thirdmsgboxpush;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.im.entry.uc.PushMessage;
import com.lantalio.atom.im.push.tuski.QNotification;
import com.lantalio.atom.im.push.utils.PushUtils;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.qimsdk.push.QimNotificationInfo;
import com.lantalio.qimsdk.push.QimNotificationManager;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.log.UELog;

public class DealMsgBox {
    /**
     * Broadcast action for taps on either kind of notice; wrapperClickEvent builds every intent
     * with it.
     */
    public static final String ACTION_NOTIFY = "com.lantalio.atom.push.notify";
    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_ID = "id";
    public static final String KEY_TYPE = "type";
    /**
     * Extra key for the message content, which is added even when the content is null.
     */
    public static final String KEY_UE_DATA = "ue_data";
    public static final String KEY_URL = "url";
    public String Tag = "DealMsgBox";

    public void dealMsgbox(Object obj) {
        QLog.i(Tag, "DealMsgBox:  " + JSON.toJSON(obj));
        showMsg(obj);
    }

     public void showMsg(final Object obj) {
        final PushMessage msg = getPushMessage(obj);
        if (QimNotificationManager.getInstance(QApplication.getContext()).isForeground()) {
            QimNotificationInfo notification = new QimNotificationInfo();
            notification.type = "MSGBOX";
            notification.sid = "";
            notification.title = msg.title;
            notification.message = msg.content;
            notification.editEnable = false;
            // The same listener fills both click slots of show, so either one sends the tap
            // broadcast and logs a press for this msgid.
            View.OnClickListener onclick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QApplication.getContext().sendBroadcast(wrapperClickEvent(msg.msgid, msg.url, msg.content));
                    UELog uelog = new UELog(QApplication.getContext());
                    uelog.log("im_push","MessageCenter_push: Press_msgid: " + msg.msgid);
                    return;
                }
            };
            QimNotificationManager.getInstance(QApplication.getContext()).show(notification, onclick, onclick);
        } else {
            showNotify(msg, msg.title);
        }
        // The show log sits after the branch, so a message is counted once whether the banner or
        // the system notification was used, apart from any taps.
        UELog uelog = new UELog(QApplication.getContext());
        uelog.log("im_push","MessageCenter_push: Show_msgid: " + msg.msgid);
    }

    /**
     * The payload is nested: the outer object's "content" is a JSON string that is parsed again,
     * and every field, including a second "content", is read from that inner object. For example,
     * {"content":"{\"id\":\"7\",\"title\":\"Hi\",\"content\":\"Body\"}"} gives msgid "7", title
     * "Hi" and content "Body". obj must be a JSONObject for the cast to succeed.
     */
    public PushMessage getPushMessage(Object obj) {
        JSONObject content = (JSONObject) obj;
        String messageStr = PushUtils.getJsonString(content, "content");
        content = PushUtils.getJsonObject(messageStr);
        String message = PushUtils.getJsonString(content, "content");
        QLog.i(Tag, "message " + message);
        String messageType = PushUtils.getJsonString(content, "messageType");
        String messageID = PushUtils.getJsonString(content, KEY_ID);
        int readType = PushUtils.getJsonInt(content, "readtype");
        String url = PushUtils.getJsonString(content, KEY_URL);
        String time = PushUtils.getJsonString(content, "time");
        String title = PushUtils.getJsonString(content, "title");
        String pushType = PushUtils.getJsonString(content, KEY_TYPE);
        String publishName = PushUtils.getJsonString(content, "publishname");
        int publishno = PushUtils.getJsonInt(content, "publishno");
        PushMessage pushMessage = new PushMessage();
        pushMessage.msgid = messageID;
        pushMessage.content = message;
        pushMessage.title = title;
        pushMessage.type = pushType;
        pushMessage.url = url;
        pushMessage.readtype = readType;
        pushMessage.time = time;
        pushMessage.messageType = messageType;
        pushMessage.publishname = publishName;
        pushMessage.publishno = publishno;
        return pushMessage;
    }

    public Intent wrapperClickEvent(String messageID, String url, String message) {
        Intent intent = new Intent(ACTION_NOTIFY);
        // setPackage limits delivery to receivers inside this app's own package.
        intent.setPackage(QApplication.getContext().getPackageName());
        // Id and url are added only when non-empty, so receivers find them absent rather than
        // empty.
        if (!TextUtils.isEmpty(messageID)){
            intent.putExtra(KEY_ID, messageID);
        }
        if (!TextUtils.isEmpty(url)){
            intent.putExtra(KEY_URL, url);
        }
        intent.putExtra(KEY_UE_DATA, message);
        return intent;
    }
    /**
     * The system notification carries the same intent from wrapperClickEvent as the in-app tap, so
     * receivers handle both paths the same way.
     */
    private void showNotify(final PushMessage msg, String title) {
        new QNotification(QApplication.getContext()).notifyWithBroadcast(QNotification.NotifyType.GPush, title,
                msg.content, wrapperClickEvent(msg.msgid, msg.url, msg.content), 28);
    }
}
