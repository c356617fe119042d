/*
 * Handles businessType 1 jobs from the bridge by action name and replies through ResultCallback2.
 * It keeps one static mobileToken string, shared by all instances, which "setMobileToken" writes
 * and "getMobileToken" reads back. "HYBRID_UBT", "setMobileToken" and "show_feedback_prompt" end
 * with a plain success and null data, and unknown actions get no reply.
 */
package ctrip.android.view.h5.jsbridge;

import ctrip.android.view.h5.view.H5Fragment;

import org.json.JSONException;
import org.json.JSONObject;

public class MiscHybridHandler extends HybridHandler {
    /**
     * Static, so a token set through one handler instance is seen by later ones; it starts empty.
     */
    private static String mobileToken = "";

    @Override
    public void handle(String action, H5Fragment fragment, JSONObject jsonParam, ResultCallback2 resultCallback2) {
        super.handle(action, fragment, jsonParam, resultCallback2);
        JSONObject jsdata = null;
        if (action.equals("HYBRID_UBT")) {
            String pageId = jsonParam.optString("actionname", "HYBRID_UBT");
        } else if (action.equals("setMobileToken")) {
            // A missing "MobileToken" key resets the token to "".
            mobileToken = jsonParam.optString("MobileToken", "");
        } else if (action.equals("getMobileToken")) {
            try {
                // Replies e.g. {"MobileToken":"abc"} with success and returns before the shared
                // success call.
                jsdata = new JSONObject().put("MobileToken", mobileToken);
                resultCallback2.onResult(ResultCode.BusinessResultCode_Sucess, jsdata, null);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        } else if (action.equals("read_ubt_page_meta")) {
            try {
                // A missing "pageID" makes getString throw; the catch still reports success, with
                // null data.
                String meta_info = jsonParam.getString("pageID");
                if (meta_info != null) {
                    jsdata = new JSONObject().put("meta_info", meta_info);
                    resultCallback2.onResult(ResultCode.BusinessResultCode_Sucess, jsdata, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                resultCallback2.onResult(ResultCode.BusinessResultCode_Sucess, null, null);
            }
            return;
        } else if (action.equals("show_feedback_prompt")) {
            // answered below with a plain success result
        } else {
            // Unknown actions return without calling the callback, so the page gets no answer.
            return;
        }

        resultCallback2.onResult(ResultCode.BusinessResultCode_Sucess, jsdata, null);
    }

}
