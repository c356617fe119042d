/*
 * Holds two static, settable strings and builds a JavaScript snippet that passes a JSON payload to
 * the page's __bridge_callback function. The payload is Base64-encoded so quotes or newlines in
 * the JSON cannot break the string literal.
 */
package ctrip.android.view.h5.bridge;

import android.util.Base64;

import org.json.JSONObject;

public class BridgeCallbacks {
    public static String bridgeCallbackName = "";
    public static String bridgeCallbackPrefix = "";

    public static String getBridgeCallbackName() {
        return bridgeCallbackName;
    }

    /**
     * Flag 2 is Base64.NO_WRAP, so the encoded text has no line breaks. A null object yields an
     * empty script, and the try/catch keeps a missing page function from raising an error.
     */
    public static String buildCallbackScript(JSONObject object) {
        if (null == object) return "";
        return "try{ __bridge_callback(\"" + Base64.encodeToString(object.toString().getBytes(), 2) + "\");} catch(e){;}";
    }

    public static void setBridgeCallbackName(String bridgeCallbackName) {
        BridgeCallbacks.bridgeCallbackName = bridgeCallbackName;
    }

    public static String getBridgeCallbackPrefix() {
        return bridgeCallbackPrefix;
    }

    public static void setBridgeCallbackPrefix(String bridgeCallbackPrefix) {
        BridgeCallbacks.bridgeCallbackPrefix = bridgeCallbackPrefix;
    }
}
