/*
 * Handles a call from a hybrid web page by opening a face liveness detection screen through a
 * scheme URL, then turning the result that screen returns into a JSON reply for the page.
 * receiveJsMsg registers the plugin for page callbacks and starts the screen with request code
 * 666, and onActivityResult later reads the returned "result" string. That string either ends the
 * call with an error, or it is parsed from an in-memory holder found by reflection on the main
 * thread, or it is parsed from two files on a background thread. Both success paths reply with
 * data.faceData (two frames of image, quality and rect) and data.clientInfo (device model and OS
 * version), through the inherited mJsResponse.
 */
package com.lantalio.atom.train.face.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.common.manager.WatcherManager;
import com.lantalio.atom.train.common.utils.ConvertUtil;
import com.lantalio.atom.train.common.utils.ReflectUtil;
import com.lantalio.atom.train.common.utils.StringUtil;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.hyplugin.BaseHyPlugin;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.hy.context.IHyPageStatus;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.plugin.annotation.QPlugin;
import com.lantalio.tools.log.QLog;

import java.io.FileInputStream;

@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class GetFacePlusPlugin extends BaseHyPlugin implements IHyPageStatus {

    // onActivityResult only acts on results that carry this request code.
    private final int TRAIN_FACELIVENESS_REQCODE = 666;//活体检测页面的请求码

    @Override
    @PluginAnnotation(name = "train.getFaceInfoByFacePlus")
    public void receiveJsMsg(final JSResponse response, String param) {
        super.receiveJsMsg(response, param);
        WatcherManager.sendMonitor("face_plus_open");
        Activity activity = (Activity) mHyWebView.getContext();
        // Registration routes the page's later callbacks, including onActivityResult where the
        // detection result arrives, to this plugin; it happens before the data check, so it also
        // runs for calls that are dropped.
        mHyWebView.addHyPageStatus(this);
        ContextParam contextParam = response.getContextParam();
        // A missing context or data object ends the call without any reply to the page.
        if (contextParam == null || contextParam.data == null) {
            return;
        }
        String step = contextParam.data.getString("step");
        String skipVerify = contextParam.data.getString("skipVerify");
        if (StringUtil.isEmpty(step)) {
            step = "1";
        }
        if (StringUtil.isEmpty(skipVerify)) {
            skipVerify = "1";
        }
        // The token is "train_" plus this UUID; parseResultFromMemory rebuilds the same token for
        // its reflective lookup, so both must stay in step. With defaults the URL ends
        // "token=train_<uuid>&step=1&skipVerify=1&ext={'hideTips':true}", and nothing in it is
        // URL-encoded.
        String token = UCUtils.getInstance().getUuid();
        SchemeDispatcher.sendSchemeForResult(activity, VDNSDispatcher.PHONE_SCHEME + "finance/facelivenessdetector?token=train_" + token +
                "&step=" + step +
                "&skipVerify=" + skipVerify +
                "&ext={'hideTips':true}", TRAIN_FACELIVENESS_REQCODE
        );
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TRAIN_FACELIVENESS_REQCODE && data != null && data.getExtras() != null) {
            final String result = data.getExtras().getString("result");
            // The checks are case-sensitive substring tests: "faceData" does not contain "data". A
            // rejected result is classified by its raw text, for example {"returnCode":"8"} gives
            // "cancel", "4" gives "handleFaceTimeout" and anything else, including an empty
            // string, gives "error".
            if (TextUtils.isEmpty(result) || !(result.contains("faceData") || result.contains("data"))) {
                if (result != null && result.contains("\"returnCode\":\"8\"")) {
                    mJsResponse.error(-1, "cancel", null);
                } else if (result != null && result.contains("\"returnCode\":\"4\"")) {
                    mJsResponse.error(-1, "handleFaceTimeout", null);
                } else {
                    mJsResponse.error(-1, "error", null);
                }
                return;
            }
            boolean isSuccess = false;
            // Any occurrence of "data" selects the memory path; a result holding only "faceData"
            // goes straight to the file path.
            if(result.contains("data")) {
                try {
                    // The monitor event is sent before parsing, so it is recorded even when the
                    // parse then throws.
                    WatcherManager.sendMonitor("face_plus_success");
                    // parseResultFromMemory either returns true or throws, so isSuccess stays
                    // false only when "data" was absent.
                    isSuccess = parseResultFromMemory(result);
                } catch (Exception e) {
                    mJsResponse.error(-2, "crash[1]:" + e.getMessage(), null);
                    return;
                }
            }
            // A completed or failed in-memory parse ends here. Otherwise the file path is
            // tried.
            if (isSuccess) return;
            // File reading runs on a new thread; an exception there is reported from this worker
            // thread as "crash[2]".
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        WatcherManager.sendMonitor("face_plus_success");
                        parseResultFromSDcard(result);
                    } catch (Exception e) {
                        mJsResponse.error(-2, "crash[2]:" + e.getMessage(), null);
                    }
                }
            }).start();
        } else if (requestCode == TRAIN_FACELIVENESS_REQCODE) {
            // Reached when this request's result has no data or no extras.
            mJsResponse.error(-1, "cancel", null);
        }
    }

    /**
     * 人脸数据保存在内存中，通过反射读取
     */
    private boolean parseResultFromMemory(String resultInMemory) throws Exception {
        QLog.e("parseResultFromMemory", "result:" + resultInMemory);
        JSONObject dataJson = ConvertUtil.strToJson(resultInMemory);
        JSONObject data = dataJson.getJSONObject("data");
        // The value has the form "ClassName_methodName": "a.b.Holder_getFaces" gives class
        // "a.b.Holder" and method "getFaces". Extra "_" parts are ignored, and a value without "_"
        // throws, which the caller reports as "crash[1]".
        String clazz_method = data.getString("faceDataClazz");
        String[] clazz_method_array = clazz_method.split("_");
        String className = clazz_method_array[0];
        String methodName = clazz_method_array[1];
        Class clazz = Class.forName(className);
        //反射单例
        Object instance = ReflectUtil.invokeStaticMethod(clazz, "getInstance", null, null);
        //反射得到faceImages的json字段，供h5使用
        String token = "train_" + UCUtils.getInstance().getUuid();
        // The named method takes the token as its one String argument and must return a JSON array
        // string.
        String faceImageStrings = (String) ReflectUtil.invoke(clazz, instance, methodName, new Class[]{String.class}, new Object[]{token});
        JSONArray faceImages = JSONArray.parseArray(faceImageStrings);
        // At least two frames are needed; only the first two are used, and fewer throws.
        JSONObject frame1 = faceImages.getJSONObject(0);
        JSONObject frame2 = faceImages.getJSONObject(1);
        String image1 = frame1.getString("image");
        String image2 = frame2.getString("image");
        String rect1 = frame1.getString("rect");
        String rect2 = frame2.getString("rect");
        String quality1 = frame1.getString("quality");
        String quality2 = frame2.getString("quality");
        // Only image, quality and rect are copied into each reply frame; any other fields are
        // dropped.
        JSONObject frameOne = new JSONObject();
        frameOne.put("image", image1);
        frameOne.put("quality", quality1);
        frameOne.put("rect", rect1);
        JSONObject frameTwo = new JSONObject();
        frameTwo.put("image", image2);
        frameTwo.put("quality", quality2);
        frameTwo.put("rect", rect2);
        JSONArray framesArray = new JSONArray();
        framesArray.add(frameOne);
        framesArray.add(frameTwo);
        JSONObject clientInfo = new JSONObject();
        clientInfo.put("model", Build.MODEL);
        clientInfo.put("os", "android");
        clientInfo.put("osVer", Build.VERSION.RELEASE);
        JSONObject jData = new JSONObject();
        jData.put("faceData", framesArray);
        jData.put("clientInfo", clientInfo);
        JSONObject resultData = new JSONObject();
        resultData.put("data", jData);
        // The reply is sent on the thread that called onActivityResult.
        mJsResponse.success(resultData);
        return true;
    }

    /**
     * 人脸数据保存在SD卡文件中，从文件读取
     */
    private boolean parseResultFromSDcard(String resultInSDcard) {
        boolean isSuccess = false;
        JSONObject dataJson = ConvertUtil.strToJson(resultInSDcard);
        // This path expects a top-level "faceData" array whose "image" values are file paths.
        JSONArray data = dataJson.getJSONArray("faceData");
        JSONObject frame1 = data.getJSONObject(0);
        JSONObject frame2 = data.getJSONObject(1);
        String image1Url = frame1.getString("image");
        String image2Url = frame2.getString("image");
        String rect1 = frame1.getString("rect");
        String rect2 = frame2.getString("rect");
        String quality1 = frame1.getString("quality");
        String quality2 = frame2.getString("quality");
        FileInputStream fileInputStream = null;
        FileInputStream fileInputStream2 = null;
        String image1 = null;
        String image2 = null;
        try {
            // Each file is read in 10 KB chunks until read returns -1, and the bytes are decoded
            // with the platform default charset, so the reply carries the file contents as text.
            fileInputStream = new FileInputStream(image1Url);
            byte[] buffer = new byte[10 * 1024];
            StringBuilder sb = new StringBuilder();
            int hasRead = 0;
            while ((hasRead = fileInputStream.read(buffer)) > 0) {
                sb.append(new String(buffer, 0, hasRead));
            }
            image1 = sb.toString();
            // The second file is opened only after the first is fully read.
            fileInputStream2 = new FileInputStream(image2Url);
            byte[] buffer2 = new byte[10 * 1024];
            StringBuilder sb2 = new StringBuilder();
            int hasRead2 = 0;
            while ((hasRead2 = fileInputStream2.read(buffer2)) > 0) {
                sb2.append(new String(buffer2, 0, hasRead2));
            }
            image2 = sb2.toString();
        } catch (Exception e) {
            // Any read failure is rethrown unchecked, and the worker thread reports it as
            // "crash[2]".
            throw new RuntimeException(e);
        } finally {
            try {
                // If opening failed, a stream is still null and close throws; the empty catch
                // swallows that.
                fileInputStream.close();
                fileInputStream2.close();
            } catch (Exception e2) {
            }
        }
        JSONObject frameOne = new JSONObject();
        frameOne.put("image", image1);
        frameOne.put("quality", quality1);
        frameOne.put("rect", rect1);
        JSONObject frameTwo = new JSONObject();
        frameTwo.put("image", image2);
        frameTwo.put("quality", quality2);
        frameTwo.put("rect", rect2);
        JSONArray framesArray = new JSONArray();
        framesArray.add(frameOne);
        framesArray.add(frameTwo);
        JSONObject clientInfo = new JSONObject();
        clientInfo.put("model", Build.MODEL);
        clientInfo.put("os", "android");
        clientInfo.put("osVer", Build.VERSION.RELEASE);
        JSONObject jData = new JSONObject();
        jData.put("faceData", framesArray);
        jData.put("clientInfo", clientInfo);
        JSONObject resultData = new JSONObject();
        resultData.put("data", jData);
        final JSONObject result = resultData;
        // The reply is posted to the main thread; a throw inside success becomes "crash[3]".
        UIUtil.postToMain(new Runnable() {
            @Override
            public void run() {
                try {
                    mJsResponse.success(result);
                } catch (Exception e) {
                    mJsResponse.error(-2, "crash[3]:" + e.getMessage(), null);
                }
            }
        });
        // True is returned once the reply is queued, not once it is delivered.
        isSuccess = true;
        return isSuccess;
    }

    // The page visibility callbacks required by IHyPageStatus do nothing in this plugin.
    @Override
    public void onBeforeHide() {

    }

    @Override
    public void onBeforeShow() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }
}
