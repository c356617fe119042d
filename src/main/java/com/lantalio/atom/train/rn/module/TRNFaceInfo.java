/*
 * Exposes one React Native method that opens a face liveness screen through a scheme URL and later
 * resolves the caller's promise with two face entries. getFaceInfoByFacePlus stores the promise in
 * mPromise, registers this module as an activity listener and sends the URL with request code 666.
 * onActivityResult matches that code and reads a "result" string from the returned extras. When
 * the result contains "data", parseResultFromMemory fetches the faces through reflection; if that
 * is skipped or throws, parseResultFromSDcard reads image files on a new thread. Both paths build
 * data.faceData, holding two image/quality/rect objects, plus data.clientInfo, and failures
 * resolve through resolveFail with code "-1" or "-2".
 */
package com.lantalio.atom.train.rn.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.atom.train.common.manager.WatcherManager;
import com.lantalio.atom.train.common.utils.ConvertUtil;
import com.lantalio.atom.train.common.utils.ReflectUtil;
import com.lantalio.atom.train.common.utils.StringUtil;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.common.utils.ui.FragmentUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.rn.PromiseUtil;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.react.utils.ArgumentsExtend;
import com.lantalio.tools.log.QLog;

import java.io.FileInputStream;

/**
 * Module that provides face plus api.
 */
@ReactModule(name = TRNFaceInfo.NAME)
public class TRNFaceInfo extends ReactContextBaseJavaModule implements ActivityEventListener {
    public static final String NAME = "TRNFaceInfo";

    /**
     * Ties the scheme launch to onActivityResult; results arriving with any other request code are
     * ignored by this module.
     */
    private static final int REQUEST_CODE_FACE_PLUS = 666;

    /**
     * Shared between the launch call and the result callbacks; a second call before a result
     * arrives replaces it, so only the newest promise is resolved.
     */
    private Promise mPromise;

    public TRNFaceInfo(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Without both a valid activity and a context the promise fails at once with "activity is
     * invalid" and nothing is launched. The promise is stored and the listener added before params
     * are checked.
     */
    @ReactMethod
    public void getFaceInfoByFacePlus(final ReadableMap params, final Promise promise) {
        WatcherManager.sendMonitor("face_plus_open");
        Activity activity = getCurrentActivity();
        ReactContext reactContext = getReactApplicationContext();
        if (FragmentUtil.checkFragmentValid(activity) && reactContext != null) {
            this.mPromise = promise;
            reactContext.addActivityEventListener(this);
            JSONObject paramsJson = ArgumentsExtend.fromMapToJson(params);
            if (paramsJson == null) {
                PromiseUtil.resolveFail(mPromise, "-1", "param is error");
                return;
            }
            String step = paramsJson.getString("step");
            String skipVerify = paramsJson.getString("skipVerify");
            // Missing or empty values default to "1", so params {"step":"2"} yield
            // step=2&skipVerify=1.
            step = StringUtil.isEmpty(step) ? "1" : step;
            skipVerify = StringUtil.isEmpty(skipVerify) ? "1" : skipVerify;
            // The token is the UC uuid with a "train_" prefix, the same string
            // parseResultFromMemory passes to the reflected method. For uuid abc the query becomes
            // token=train_abc&step=1&skipVerify=1&ext={'hideTips':true}, with the values appended
            // unencoded.
            String token = UCUtils.getInstance().getUuid();
            String url = VDNSDispatcher.PHONE_SCHEME + "finance/facelivenessdetector?token=train_" + token + "&step=" + step + "&skipVerify=" + skipVerify + "&ext={'hideTips':true}";
            SchemeDispatcher.sendSchemeForResult(activity, url, REQUEST_CODE_FACE_PLUS);
        } else {
            PromiseUtil.resolveFail(promise, "-1", "activity is invalid");
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Our request code with no intent or no extras goes to the last branch and resolves
        // "cancel".
        if (requestCode == REQUEST_CODE_FACE_PLUS && data != null && data.getExtras() != null) {
            final String result = data.getExtras().getString("result");
            // Matching is by case-sensitive substring, and "faceData" does not contain "data". A
            // result holding only a faceData key therefore skips the memory path and goes straight
            // to file reading.
            if (!TextUtils.isEmpty(result) && (result.contains("faceData") || result.contains("data"))) {

                boolean handlerSuccess = false;
                if (result.contains("data")) {
                    try {
                        WatcherManager.sendMonitor("face_plus_success");
                        handlerSuccess = parseResultFromMemory(result);
                    } catch (Exception e) {
                        QLog.e(e);
                    }
                }
                // A successful memory parse has already resolved the promise. An exception, or a
                // result without "data", falls through to the file path.
                if (handlerSuccess) {
                    return;
                }
                // File reading runs off the callback thread; any exception there resolves the
                // promise with "-2" and a "crash[2]:" message.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            WatcherManager.sendMonitor("face_plus_success");
                            parseResultFromSDcard(result);
                        } catch (Exception e) {
                            PromiseUtil.resolveFail(mPromise, "-2", "crash[2]:" + e.getMessage());
                        }
                    }
                }).start();
            } else if (result != null && result.contains("\"returnCode\":\"8\"")) {
                //返回键返回或返回按钮返回
                PromiseUtil.resolveFail(mPromise, "-1", "cancel");
            } else if (result != null && result.contains("\"returnCode\":\"4\"")) {
                //人脸验证超时
                PromiseUtil.resolveFail(mPromise, "-1", "handleFaceTimeout");
            } else {
                //人脸验证错误
                PromiseUtil.resolveFail(mPromise, "-1", "error");
            }
        } else if (requestCode == REQUEST_CODE_FACE_PLUS) {
            //处理未知状态，统一作fail处理
            PromiseUtil.resolveFail(mPromise, "-1", "cancel");
        }
    }

    /**
     * Required by ActivityEventListener; new intents are not used here.
     */
    @Override
    public void onNewIntent(Intent intent) {

    }

    // reads both face images from the file paths given in the result
    private boolean parseResultFromSDcard(String result) throws Exception {
        // The result must hold a "faceData" array. Only the entries at index 0 and 1 are used:
        // extra entries are ignored, and fewer than two makes the index lookup throw.
        JSONObject resultJson = ConvertUtil.strToJson(result);
        JSONArray faceData = resultJson.getJSONArray("faceData");
        final JSONObject firstItem = faceData.getJSONObject(0);
        final JSONObject secondItem = faceData.getJSONObject(1);
        String firstImage = firstItem.getString("image");
        String secondImage = secondItem.getString("image");
        String firstRect = firstItem.getString("rect");
        String secondRect = secondItem.getString("rect");
        String firstQuality = firstItem.getString("quality");
        String secondQuality = secondItem.getString("quality");

        String base64Image1 = null;
        String base64Image2 = null;
        FileInputStream fis1 = null;
        FileInputStream fis2 = null;
        // One 10 KB buffer serves both files. Each file is read until read returns zero or less,
        // and every chunk is decoded with the platform default charset and appended, so a file's
        // text content becomes that face's image value.
        byte[] buf = new byte[1024 * 10];
        try {
            fis1 = new FileInputStream(firstImage);
            int s1 = fis1.read(buf);
            StringBuilder sb = new StringBuilder();
            while (s1 > 0) {
                sb.append(new String(buf, 0, s1));
                s1 = fis1.read(buf);
            }
            base64Image1 = sb.toString();
            fis2 = new FileInputStream(secondImage);
            int s2 = fis2.read(buf);
            sb = new StringBuilder();
            while (s2 > 0) {
                sb.append(new String(buf, 0, s2));
                s2 = fis2.read(buf);
            }
            base64Image2 = sb.toString();
        } catch (Exception e) {
            QLog.e(e);
            // Rethrown so the thread's catch in onActivityResult resolves the promise with "-2".
            throw e;
        } finally {
            try {
                fis1.close();
                fis2.close();
            } catch (Exception e) {
            }
        }

        JSONObject face1 = new JSONObject();
        face1.put("image", base64Image1);
        face1.put("quality", firstQuality);
        face1.put("rect", firstRect);

        JSONObject face2 = new JSONObject();
        face2.put("image", base64Image2);
        face2.put("quality", secondQuality);
        face2.put("rect", secondRect);

        JSONArray faceDataArray = new JSONArray();
        faceDataArray.add(face1);
        faceDataArray.add(face2);

        JSONObject localInfo = new JSONObject();
        // Same clientInfo fields as the memory path: device model, the fixed OS name and the OS
        // release string.
        localInfo.put("model", Build.MODEL);
        localInfo.put("os", "android");
        localInfo.put("osVer", Build.VERSION.RELEASE);

        final JSONObject data = new JSONObject();
        data.put("faceData", faceDataArray);
        data.put("clientInfo", localInfo);
        final JSONObject ret = new JSONObject();
        ret.put("data", data);
        // Resolution is posted to the main thread; if the JSON-to-map conversion throws, the
        // promise resolves with "-2" and "crash[3]:".
        UIUtil.postToMain(new Runnable() {
            @Override
            public void run() {
                try {
                    PromiseUtil.resolveSuccess(mPromise, ArgumentsExtend.fromJsonToMap(ret));
                } catch (Exception e) {
                    PromiseUtil.resolveFail(mPromise, "-2", "crash[3]:" + e.getMessage());
                }
            }
        });
        // Reaching this line means the resolution is queued; errors before it surface only as
        // exceptions.
        return true;
    }

    // fetches the face data by reflection from the class and method named in the result
    private boolean parseResultFromMemory(String result) throws Exception {
        QLog.e("parseResultFromMemory", "result:" + result);
        JSONObject resultJson = ConvertUtil.strToJson(result);
        JSONObject dataJson = resultJson.getJSONObject("data");
        String faceDataClazz = dataJson.getString("faceDataClazz");
        // faceDataClazz is read as "className_methodName": the first piece is the class and the
        // second is the method. A value without an underscore makes the index-1 access throw,
        // which sends control to the file path.
        String[] classAndMethod = faceDataClazz.split("_");
        Class bankFace = Class.forName(classAndMethod[0]);
        String method = classAndMethod[1];
        // The class's static no-argument getInstance supplies the object. The named method is then
        // invoked on it with a single String token and must return a JSON array string.
        Object bankFaceData = ReflectUtil.invokeStaticMethod(bankFace, "getInstance", null, null);
        String token = "train_" + UCUtils.getInstance().getUuid();
        String ret = (String) ReflectUtil.invoke(bankFace, bankFaceData, method, new Class[]{String.class}, new Object[]{token});
        // Images are used as returned, with no file reading; as in the file path, only the first
        // two entries are taken.
        JSONArray faceData = JSONArray.parseArray(ret);
        JSONObject firstItem = faceData.getJSONObject(0);
        JSONObject secondItem = faceData.getJSONObject(1);
        String firstImage = firstItem.getString("image");
        String secondImage = secondItem.getString("image");
        String firstRect = firstItem.getString("rect");
        String secondRect = secondItem.getString("rect");
        String firstQuality = firstItem.getString("quality");
        String secondQuality = secondItem.getString("quality");

        JSONObject face1 = new JSONObject();
        face1.put("image", firstImage);
        face1.put("quality", firstQuality);
        face1.put("rect", firstRect);

        JSONObject face2 = new JSONObject();
        face2.put("image", secondImage);
        face2.put("quality", secondQuality);
        face2.put("rect", secondRect);

        JSONArray faceDataArray = new JSONArray();
        faceDataArray.add(face1);
        faceDataArray.add(face2);

        // model,os,osVer
        JSONObject clientInfo = new JSONObject();
        clientInfo.put("model", Build.MODEL);
        clientInfo.put("os", "android");
        clientInfo.put("osVer", Build.VERSION.RELEASE);

        JSONObject data = new JSONObject();
        data.put("faceData", faceDataArray);
        data.put("clientInfo", clientInfo);
        JSONObject ret2 = new JSONObject();
        ret2.put("data", data);
        // Resolved directly on the callback's thread, unlike the file path. Returning true makes
        // onActivityResult skip the file-reading thread.
        PromiseUtil.resolveSuccess(mPromise, ArgumentsExtend.fromJsonToMap(ret2));

        return true;
    }
}
