/*
 * Converts a page's navigation-bar description into the layout taken by the host web view's
 * nav-bar plugin, applies it, and replies. refresh returns without a reply when the message has no
 * JSON object. Otherwise, on the handler's thread, it wraps left and center into one-element
 * arrays and rewrites each right item. It adds the callback tag and an isHyPlugin flag, passes the
 * text to the web view's nav-bar plugin when a host fragment exists, and sends success. A JSON
 * error while reading the right items sends ret false with the error message instead.
 */
package ctrip.android.view.h5.jsbridge;

import android.webkit.JavascriptInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavBarPlugin extends JsBridgeBase {

  @JavascriptInterface
  public void refresh(String msg) {
    final MessageParser parser = new MessageParser(msg);
    if (parser.getJsonObject() == null) return;
    handler.post(new Runnable() {
      @Override
      public void run() {
        JSONObject paramsObj = parser.getJsonObject();
        JSONObject leftObj = paramsObj.optJSONObject("left");
        JSONObject centerObj = paramsObj.optJSONObject("center");
        try {
          // A missing "right" key gives an empty array; a value that is not an array throws and
          // takes the error branch.
          JSONArray rightArr = paramsObj.has("right") ? paramsObj.getJSONArray("right") : new JSONArray();
          JSONArray rightArrNew = new JSONArray();
          JSONArray leftArrNew = new JSONArray();
          JSONArray centerArrNew = new JSONArray();
          // When left or center is absent, optJSONObject returns null, and that null is still put
          // into its array.
          leftArrNew.put(leftObj);
          centerArrNew.put(centerObj);
          for (int i = 0; i < rightArr.length(); i++) {
            JSONObject obj = rightArr.getJSONObject(i);
            String imgPath = obj.optString("imageURL");
            JSONObject newObj = new JSONObject();
            newObj.put("tagname", obj.optString("tagname"));
            newObj.put("color", obj.optString("color"));
            // Any imageURL starting with "http", including "https", goes to httpImageUrl, other
            // values such as "icon_share" go to imagePath, and title becomes value.
            if (imgPath.startsWith("http")) {
              newObj.put("httpImageUrl", obj.optString("imageURL"));
            } else {
              newObj.put("imagePath", obj.optString("imageURL"));
            }
            newObj.put("value", obj.optString("title"));
            rightArrNew.put(newObj);
          }
          JSONObject allObj = new JSONObject();
          allObj.put("left", leftArrNew);
          allObj.put("right", rightArrNew);
          allObj.put("center", centerArrNew);
          allObj.put("callback_tagname", parser.getCallbackTagName());
          allObj.put("isHyPlugin", "true");
          // The success reply below is sent even when there is no host fragment and nothing was
          // refreshed.
          if (hostFragment != null) {
            hostFragment.webView.getH5NavBarPlugin().refresh(allObj.toString());
          }
          JSONObject obj = new JSONObject();
          try {
            obj.put("ret", true);
            obj.put("data", "");
            obj.put("errmsg", "");
            obj.put("errcode", 0);
          } catch (JSONException e) {
            e.printStackTrace();
          }
          sendCallback(parser.getCallbackTagName(), obj);
        } catch (JSONException e) {
          e.printStackTrace();
          JSONObject errObj = new JSONObject();
          try {
            errObj.put("ret", false);
            errObj.put("data", "");
            // The error reply has no errcode field.
            errObj.put("errmsg", String.valueOf(e.getMessage()));
          } catch (JSONException ex) {
            ex.printStackTrace();
          }
          sendCallback(parser.getCallbackTagName(), errObj);
        }
      }
    });
  }

}
