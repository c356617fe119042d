/*
 * A JavaScript interface for pages in the web container. Each @JavascriptInterface method takes a
 * JSON message string, parses it with MessageParser, and answers through sendCallback using the
 * callback tag name from that message. Several methods post their work to `handler`, so it runs on
 * that handler's thread rather than the bridge thread. Two flows span calls. Contact picking saves
 * the callback id, asks for the contacts permission, and onContactPicked later replies with
 * buildContactJson's result. getDeviceInfo saves the parser and asks for the phone-state
 * permission, and sendDeviceInfo replies later. doBusinessJob sends work by businessType to a
 * HybridHandler, and sendBusinessResult turns its ResultCode into an error string. The logging
 * methods forward their text to QRCodeSender.sendExceptionLog.
 */
package ctrip.android.view.h5.jsbridge;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import ctrip.android.basebusiness.utils.ContactUtils;
import ctrip.android.pay.base.h5.job.PayH5BusinessHandler;
import ctrip.android.pay.qrcode.request.QRCodeSender;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager.MobileConfigModel;
import ctrip.android.view.h5.jsbridge.HybridHandler.ResultCode;
import ctrip.foundation.util.Logger2;
import ctrip.foundation.util.StringUtils2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HybridJsBridge extends BaseBridge {
    private String lastRequestId = null;

    /**
     * Saved by chooseContactFromAddressbook and read by onContactPicked; a second request before
     * the first is answered overwrites it.
     */
    private String contactCallbackId = null;

    // ===========================private methods=====================================
    private String describeResultCode(ResultCode resultCode) {
        if (resultCode == null) {
            return "";
        }
        String result = "";
        if (resultCode == ResultCode.BusinessResultCode_BusinessCode_Not_Exist) {
            result = "(-202) businessCode不支持";
        } else if (resultCode == ResultCode.BusinessResultCode_Faild) {
            result = "(-203) 业务处理失败";
        }
        return result;
    }

    // ===========================public methods=====================================

    public void pickContact() {
        // The pick result goes to the host fragment with request code 0xff01; nothing starts when
        // hostFragment is null.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        if (hostFragment != null)
            hostFragment.startActivityForResult(intent, 0xff01);
    }

    @SuppressWarnings("unchecked")
    private HashMap<String, String> jsonToStringMap(JSONObject json) {
        if (json == null) return null;
        HashMap<String, String> map = new HashMap<String, String>();
        if (json != null) {
            Iterator<String> it = json.keys();
            if (it != null) {
                try {
                    while (it.hasNext()) {
                        String key = it.next();
                        Object obj = json.get(key);
                        String value = obj.toString();
                        map.put(key, value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }

    public void onMessage(MessageParser parser) {

    }


    @JavascriptInterface
    public void checkAppPackageInfo(String message) {
        debugLog(message);
        final MessageParser parser = new MessageParser(message);
        final String callbackID = parser.getCallbackTagName();
        // Replies at once with no data; nothing in the message beyond its callback tag is used.
        sendCallback(callbackID, null);

    }

    /**
     * 获取通讯录信息
     */
    @JavascriptInterface
    public void chooseContactFromAddressbook(String message) {
        debugLog(message);
        MessageParser parser = new MessageParser(message);
        // Saved before the permission request so the later onContactPicked reply reaches this page
        // callback; with no hostFragment, no reply is ever sent.
        contactCallbackId = parser.getCallbackTagName();
        if (hostFragment != null)
            hostFragment.requestPermission(5, new String[]{Manifest.permission.READ_CONTACTS});
    }

    /**
     * H5业务事件处理
     */
    @JavascriptInterface
    public void doBusinessJob(String message) {
        debugLog(message);
        final MessageParser parser = new MessageParser(message);
        handler.post(new Runnable() {
            public void run() {
                // A message with no JSON body is dropped without a callback.
                JSONObject json = parser.getJsonObject();
                if (json == null)
                    return;
                // Type 1 goes to MiscHybridHandler and type 4 to PayH5BusinessHandler; other types
                // get error -201. A missing jsonParam skips the switch entirely, so handler stays
                // null and no reply is sent.
                int businessType = json.optInt("businessType", 0);
                String businessCode = json.optString("businessCode", "");
                // Echoed in every result so the page can match replies to requests.
                final String sequenceId = json.optString("sequenceId", "");
                JSONObject jsonParam = json.optJSONObject("jsonParam");
                HybridHandler handler = null;
                if (jsonParam != null) {
                    switch (businessType) {
                        case 1:
                            handler = new MiscHybridHandler();
                            break;
                        case 4:
                            handler = new PayH5BusinessHandler();
                            break;
                        default:
                            sendCallback(parser.getCallbackTagName(), "(-201) businessType不支持", null);
                            break;
                    }
                }
                if (handler != null) {
                    // Each result goes through sendBusinessResult with this request's sequence id
                    // and callback tag.
                    handler.handle(businessCode, hostFragment, jsonParam, new HybridHandler.ResultCallback2() {
                        @Override
                        public void onResult(ResultCode code, JSONObject jsdata, String errorInfo) {
                            sendBusinessResult(sequenceId, parser.getCallbackTagName(), code, jsdata, errorInfo);
                        }
                    });
                    handler.handle(businessCode, fragment, jsonParam, new HybridHandler.ResultCallback2() {
                        @Override
                        public void onResult(ResultCode code, JSONObject jsdata, String errorInfo) {
                            sendBusinessResult(sequenceId, parser.getCallbackTagName(), code, jsdata, errorInfo);
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds the reply for a business job. A non-empty errorInfo gives "(-204)" plus that text,
     * even on success. Otherwise a non-success code is described by describeResultCode, and
     * success alone gives a null error. For example, BusinessResultCode_Faild with no errorInfo
     * sends the -203 message. An empty callback drops the result.
     */
    private void sendBusinessResult(String sequenceId, String callback, ResultCode resultCode, JSONObject jsdata, String errorInfo) {
        if (StringUtils2.isEmptyString(callback))
            return;
        if (jsdata == null) {
            // An object is always sent so that sequenceId can be added; a jsdata passed in by the
            // caller is modified in place.
            jsdata = new JSONObject();
        }
        try {
            jsdata.put("sequenceId", sequenceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String errMsg = null;
        if (!StringUtils2.isEmptyString(errorInfo)) {
            errMsg = "(-204)" + errorInfo;
        } else if (resultCode != ResultCode.BusinessResultCode_Sucess) {
            errMsg = describeResultCode(resultCode);
        }
        postCallbackToWeb(callback, errMsg, jsdata);
    }

    private void postCallbackToWeb(final String callback, final String errMsg, final JSONObject jsdata) {
        // Posting again even from the handler's own thread makes the callback run after the
        // current task.
        handler.post(new Runnable() {
            public void run() {
                sendCallback(callback, errMsg, jsdata);
            }
        });
    }

    @SuppressWarnings("unchecked")
    @NonNull
    private HashMap<String, Object> jsonToObjectMap(JSONObject json) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (json != null) {
            Iterator<String> it = json.keys();
            if (it != null) {
                try {
                    while (it.hasNext()) {
                        String key = it.next();
                        map.put(key, json.get(key));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }

    /**
     * 获取移动配置
     */
    @JavascriptInterface
    public void getMobileConfig(final String message) {
        MessageParser parser = new MessageParser(message);
        final JSONObject params = parser.getJsonObject();
        final MessageParser finalparser = parser;
        handler.post(new Runnable() {
            public void run() {
                String category = null;
                try {
                    // A missing "category" makes getString throw; the catch leaves category null,
                    // so the -404 reply below handles it.
                    category = params != null ? params.getString("category") : null;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (StringUtils2.isEmptyString(category)) {
                    sendCallback(finalparser.getCallbackTagName(), "(-404)category参数为空", null);
                    return;
                }
                // The first lookup may load the config list from storage.
                MobileConfigModel model = CtripMobileConfigManager.findConfig(category);
                HashMap<String, String> hashMap = new HashMap<String, String>();
                if (model != null) {
                    hashMap.put("content", model.content);
                    sendCallback(finalparser.getCallbackTagName(), hashMap);
                } else {
                    // An unknown category is not an error: the reply carries a null content.
                    hashMap.put("content", null);
                    sendCallback(finalparser.getCallbackTagName(), hashMap);
                }
            }
        });
    }

    /**
     * 发送UBT事件
     */
    @JavascriptInterface
    public void sendUBTEvent(final String message) {
        debugLog(message);
        final MessageParser parser = new MessageParser(message);
        handler.post(new Runnable() {
            public void run() {
                JSONObject json = parser.getJsonObject();
                if (json == null)
                    return;
                String code = json.optString("code", "");
                JSONObject tags = json.optJSONObject("userInfo");
                HashMap<String, Object> map = jsonToObjectMap(tags);
                // Logs only when userInfo is an object, as code directly followed by the tags'
                // JSON; e.g. "click" with {"a":1} sends click{"a":1}. The callback is sent either
                // way.
                if (tags != null) {
                    QRCodeSender.INSTANCE.sendExceptionLog(code + tags.toString());
                }
                sendCallback(parser.getCallbackTagName(), null);
            }
        });
    }

    /**
     * 发送UBT Metrics 事件
     */
    @JavascriptInterface
    public void sendUBTMetrics(final String message) {
        debugLog(message);
        final MessageParser parser = new MessageParser(message);
        handler.post(new Runnable() {
            public void run() {
                JSONObject json = parser.getJsonObject();
                if (json == null)
                    return;
                JSONObject tags = json.optJSONObject("tags");
                String metricsName = json.optString("metricsName", "");
                // Defaults to 0 when missing or not numeric; metricsName "load", numValue 1.5 and
                // tags {"p":"x"} send load 1.5 {"p":"x"}.
                double numValue = json.optDouble("numValue", 0);
                HashMap<String, String> map = jsonToStringMap(tags);
                if (tags != null) {
                    QRCodeSender.INSTANCE.sendExceptionLog(metricsName + " " + numValue + " " + tags.toString());
                }
                sendCallback(parser.getCallbackTagName(), null);
            }
        });
    }

    /**
     * 发送UBT Trace 事件
     */
    @JavascriptInterface
    public void sendUBTTrace(final String message) {
        debugLog(message);
        final MessageParser parser = new MessageParser(message);
        handler.post(new Runnable() {
            public void run() {
                JSONObject json = parser.getJsonObject();
                if (json == null)
                    return;
                JSONObject tags = json.optJSONObject("tags");
                String traceName = json.optString("traceName", "");
                HashMap<String, String> map = jsonToStringMap(tags);
                if (tags != null) {
                    // Sends traceName and the tags' JSON, separated by a space.
                    QRCodeSender.INSTANCE.sendExceptionLog(traceName + " " + tags.toString());
                }
                sendCallback(parser.getCallbackTagName(), null);
            }
        });
    }

    /**
     * 记录JS日志
     */
    @JavascriptInterface
    public void trackUBTJSLog(final String message) {
        debugLog(message);
        MessageParser parser = new MessageParser(message);
        // Runs on the calling thread without posting, unlike the other UBT methods.
        JSONObject json = parser.getJsonObject();
        if (json == null)
            return;
        String code = json.optString("code", "");
        JSONObject tags = json.optJSONObject("tags");
        jsonToStringMapLenient(tags);
        if (tags != null) {
            QRCodeSender.INSTANCE.sendExceptionLog(code + tags.toString());
        }
        // Only code "domain_lookup" gets a callback, with an empty error string; other codes are
        // logged with no reply.
        if ("domain_lookup".equals(code)) {
            sendCallback(parser.getCallbackTagName(), "");
            return;
        }
    }

    /**
     * 获取设备信息
     */
    @JavascriptInterface
    public void getDeviceInfo(String message) {
        debugLog(message);
        // Assigns the `parser` field rather than a local, so sendDeviceInfo can reply after the
        // permission result; a later request overwrites an earlier pending one.
        parser = new MessageParser(message);
        if (hostFragment != null) {
            hostFragment.requestPermission(3, new String[]{Manifest.permission.READ_PHONE_STATE});
        }

    }

    /**
     * Answers getDeviceInfo once the phone-state permission is granted.
     */
    public void sendDeviceInfo(MessageParser parser) {
        // With no saved parser, nothing is sent.
        if (parser != null) {
            sendCallback(parser.getCallbackTagName(), UserBridge.buildUserInfo(context));
        }
    }

    /**
     * optString turns every value into a string without throwing, so unlike jsonToStringMap no key
     * is lost partway; a null input returns null.
     */
    private static HashMap<String, String> jsonToStringMapLenient(JSONObject json) {
        if (json == null) return null;
        HashMap<String, String> map = new HashMap<String, String>();
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            String key = it.next();
            String value = json.optString(key, "");
            map.put(key, value);
        }
        return map;
    }

    public void onContactPicked(Uri result) {
        // A null result, such as a cancelled pick, still answers the page, with null data.
        if (result == null) {
            sendCallback(contactCallbackId, null);
            return;
        }
        JSONObject object = buildContactJson(hostActivity, result);
        sendCallback(contactCallbackId, object);
    }

    /**
     * Uses ids[0] for the name and phone number and ids[1] for the emails and postal address.
     * Result shape: {"name", "phoneList":[{"电话":phone}], "emailList":[{label:email}], "address"}.
     */
    public static JSONObject buildContactJson(Context context, Uri data) {
        JSONObject object = new JSONObject();

        Context activity = context;
        long[] ids = ContactUtils.getContactIds(activity, data);
        try {
            String name = ContactUtils.getDisplayName(activity, String.valueOf(ids[0]));
            // putOpt leaves out a null name instead of storing it.
            object.putOpt("name", name);
            String phoneString = ContactUtils.getPhoneNumber(activity, String.valueOf(ids[0]));
            JSONArray phoneList = new JSONArray();
            JSONObject phone = new JSONObject();
            phone.put("电话", phoneString);
            phoneList.put(phone);
            object.put("phoneList", phoneList);
            List<ContactUtils.ContactDataItem> mails = ContactUtils.getEmails(activity, ids[1]);
            JSONArray mailList = new JSONArray();
            Logger2.debugWithTag("Business_a", "mails :" + mails.size());
            for (ContactUtils.ContactDataItem mail : mails) {
                Logger2.debugWithTag("Business_a", "mail :" + mail);
                if (!TextUtils.isEmpty(mail.data)) {
                    String key = mail.label;
                    if (TextUtils.isEmpty(key)) key = "email";
                    JSONObject json = new JSONObject();
                    json.put(key, mail.data);
                    mailList.put(json);
                }
            }
            object.put("emailList", mailList);
            String[] addressArray = ContactUtils.getPostalAddress(activity, ids[1]);

            // Only the first address entry is used, and only when it is non-empty.
            if (addressArray != null && (!TextUtils.isEmpty(addressArray[0])))
                object.putOpt("address", addressArray[0]);

        } catch (JSONException e) {
            // A JSON error stops the build midway; fields put before it stay in the returned
            // object.
            e.printStackTrace();
            Logger2.debugWithTag("Business_a", "callbackAddressToHybrid()--->JSON Exception");
        }
        Logger2.debugWithTag("Business_a", "callbackAddressToHybrid()--->JSON :" + object.toString());
        return object;
    }
}
