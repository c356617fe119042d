/*
 * Uploads a local file to an HTTP server as a multipart form POST on behalf of a React Native
 * caller, reporting the outcome through a success or a failure Callback. upload validates the
 * parameter map, decodes the server address and accepts it only for the configured domain, then
 * copies the request into instance fields. If storage permissions are already granted it sends at
 * once; otherwise it asks for them, and onRequestPermissionsResult resumes from those fields.
 * Image types are first scaled, rotated and recompressed to a temporary JPEG. The request carries
 * the cookie from the runtime's cookie handler and is sent asynchronously on a shared OkHttp-based
 * client.
 */
package com.lantalio.react.modules.fileupload;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.PermissionChecker;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.facebook.react.modules.permissions.QRequestCodeConstant;
import com.lantalio.network.okhttp.QOkHttpClient;
import com.lantalio.react.base.QRNRuntime;
import com.lantalio.react.base.YRNCookieManagerHandler;
import com.lantalio.react.exp.ErrorMessageFactory;
import com.lantalio.react.utils.QBitmapUtil;
import com.lantalio.react.utils.Storage;
import com.lantalio.tools.ToastCompat;
import com.cyvabex.core.log.Timber;
import com.cyvabex.core.permission.QRNPermissionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Registered as its own PermissionListener, so one instance carries one pending request at a time:
 * the fields below are overwritten by each call to upload that passes validation.
 */
public class FileUpload implements PermissionListener{
    /**
     * 拍照照片存放临时目录
     */
    public static final String TEMP_DIR = "RnPhoto";
    /**
     * 请求参数中服务器地址域名的限制
     */
    public static final String DOMAIN = "mainsite.example";
    /**
     * One client per module instance, reused by every upload; the server gets 10 seconds to accept
     * the connection and the body and 30 seconds to answer.
     */
    private final QOkHttpClient client = new QOkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private ReactApplicationContext mReactContext;

    /**
     * Snapshot of the last validated upload call, kept so requestUpload can replay it after the
     * permission dialog returns; written only in upload, just before the permission check.
     */
    private Callback successCallBack;
    private Callback failCallBack;
    private String requestURL;
    private String fileKey;
    private String fileType;
    private String file;
    private Map<String, String> param;
    private int maxWidth;
    private int maxHeight;
    private int maxPixel;
    private int quality;

    /**
     * Code of the pending permission request, -1 until one is made; onRequestPermissionsResult
     * compares against it to ignore results meant for other listeners.
     */
    private int requestCode = -1;
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;


    public FileUpload(ReactApplicationContext reactContext) {
        mReactContext = reactContext;
    }

    /**
     * Replays the stored request, so it relies on upload having filled the fields first.
     */
    private void requestUpload() {
        uploadFile(successCallBack, failCallBack, file, fileType, fileKey, requestURL, param, maxWidth, maxHeight, quality);
    }

    private void onSucess(Callback successCallBack, String message) {
        if (successCallBack == null) {
            return;
        }
        successCallBack.invoke(message);
    }

    /**
     * 失败result == reject
     *
     * @param failCallBack
     * @param errorCode
     * @param message
     * @param errDetail
     */
    private void onFailed(Callback failCallBack, int errorCode, String message, String errDetail) {
        // A null callback drops the error. Example: code 10009, message 网络请求失败! and detail
        // "timeout" give "msg: 网络请求失败!, errDetail: timeout" to ErrorMessageFactory; an empty
        // detail passes the message alone.
        if (failCallBack == null) {
            return;
        }
        failCallBack.invoke(ErrorMessageFactory.create(errorCode, TextUtils.isEmpty(errDetail) ? message :
                String.format(Locale.US, "msg: %s, errDetail: %s", message, errDetail)));
    }

    /**
     * Missing values fail with 10003, out-of-range ones with 10002, and any exception while
     * reading the map with 10011. Once validation passes the work continues asynchronously, so the
     * callbacks may fire after this returns.
     */
    public void upload(String defFileType, String uriStr, ReadableMap params, final Callback successCallBack, final Callback failCallBack) {
        if (TextUtils.isEmpty(uriStr) || params == null) {
            onFailed(failCallBack, 10003, "params can't be null!", null);
            return;
        }
        if (!params.hasKey("fileType") && TextUtils.isEmpty(defFileType)) {
            onFailed(failCallBack, 10003, "params-fileType can't be null!", null);
            return;
        }
         // A fileType in params overrides the default passed in.
         defFileType = params.hasKey("fileType") ? params.getString("fileType") : defFileType;
        final String finalFileType = defFileType;
        // The path may be null when the URI cannot be resolved; uploadFile later reports that as
        // 10005.
        final String file = QBitmapUtil.getRealFilePath(mReactContext, uriStr);
        String requestURL;
        Map<String, String> value = new HashMap<>();
        int quality = 100;
        int maxWidth = -1;
        int maxHeight = -1;
        String fileKey = "file";
        try {
            if (TextUtils.isEmpty(uriStr)) {
                onFailed(failCallBack, 10003, "uri can't be null!", null);
                return;
            }
            //设置url地址等参数
            if (!params.hasKey("serverAddress")) {
                onFailed(failCallBack, 10003, "server address can't be null!", null);
                return;
            }
            //字符串解码一下
            requestURL = URLDecoder.decode(params.getString("serverAddress"), "UTF-8");

            //request提交的参数
            if (params.hasKey("serverParams")) {
                // Each value is read with getString, so an entry that is not a string throws and
                // fails the whole call with 10011 rather than being skipped.
                ReadableMap serviceParams = params.getMap("serverParams");
                ReadableMapKeySetIterator iterator = serviceParams.keySetIterator();
                while (iterator.hasNextKey()) {
                    String key = String.valueOf(iterator.nextKey());
                    String paramValue = serviceParams.getString(key);
                    value.put(key, paramValue);
                }
            }
            if (params.hasKey("fileKey"))
                fileKey = params.getString("fileKey");
             if (params.hasKey("quality")) {
                // Only a numeric quality is accepted; the range check then admits 0 through 100
                // inclusive.
                if (!(params.getType("quality") == ReadableType.Number)) {
                    onFailed(failCallBack, 10002, "quality只能为int!", null);
                    return;
                }
                int qualityValue = params.getInt("quality");
                if (qualityValue < 0 || qualityValue > 100) {
                    onFailed(failCallBack, 10002, "quality参数只能在1-100之间!", null);
                    return;
                }
                quality = qualityValue;
            }
            // A value below 1 is rejected; an absent key leaves -1.
            if (params.hasKey("maxWidth")) {
                 int maxWidthValue = params.getInt("maxWidth");
                if (maxWidthValue < 1) {
                    onFailed(failCallBack, 10002, "maxWidt不能小于1!", null);
                    return;
                }
                maxWidth = maxWidthValue;
            }
            if (params.hasKey("maxHeight")) {
                int maxHeightValue = params.getInt("maxHeight");
                if (maxHeightValue < 1) {
                    onFailed(failCallBack, 10002, "maxHeight不能小于1!", null);
                    return;
                }
                maxHeight = maxHeightValue;
            }
        } catch (Exception e) {
            onFailed(failCallBack, 10011, "native发生异常!", e.getMessage());
            return;
        }
        URL url;
        try {
            url = new URL(requestURL);
        } catch (MalformedURLException e) {
            onFailed(failCallBack, 10011, "url地址错误!", e.getMessage());
            return;
        }
        String host = url.getHost();
        // The host must be DOMAIN itself or end with a dot plus DOMAIN: a.mainsite.example passes,
        // while mainsite.example.org and xmainsite.example are refused.
        if(!host.equals(DOMAIN) && !host.endsWith("." + DOMAIN)){
            onFailed(failCallBack, 10011, "非mainsite域，不允许调用!", null);
            return;
        }
        // Fields are written only after every check passes, so a rejected call leaves the previous
        // request intact.
        this.successCallBack = successCallBack;
        this.failCallBack = failCallBack;
        this.file = file;
        this.fileType = finalFileType;
        this.fileKey = fileKey;
        this.requestURL = requestURL;
        this.param = value;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.maxPixel = maxPixel;
        this.quality = quality;

        // Both read and write storage permissions must already be granted for the immediate path;
        // if either is missing, both are requested together.
        if (PermissionChecker.checkSelfPermission(mReactContext, PERMISSION_READ_EXTERNAL_STORAGE)
                == PermissionChecker.PERMISSION_GRANTED &&
                PermissionChecker.checkSelfPermission(mReactContext, PERMISSION_WRITE_EXTERNAL_STORAGE)
                        == PermissionChecker.PERMISSION_GRANTED){
            requestUpload();
        }else {
            try {
                // A fresh code is drawn for each request so this listener can recognize its own
                // result.
                this.requestCode = QRequestCodeConstant.getRequestCodeAndAdd();
                // A current activity that is not a PermissionAwareActivity makes the cast throw,
                // which is caught below and reported as 10011.
                QRNPermissionUtils.requestPermissions(getPermissionAwareActvity(),
                        new String[]{PERMISSION_READ_EXTERNAL_STORAGE, PERMISSION_WRITE_EXTERNAL_STORAGE},
                        true, this.requestCode, this);
            } catch (Exception e){
                Timber.e(e);
                onFailed(failCallBack, 10011, "获取权限发生错误!", e.getMessage());
            }
        }
    }

    /**
     * 上传服务器(RequestBody)
     *
     * @param filePath
     * @param params
     */
    private void uploadFile(final Callback successCallBack, final Callback failCallBack, String filePath, String fileType, String fileKey, String requestURL, Map<String, String> params, int maxWidth, int maxHeight, int quality) {
        // Only types beginning with "image" go through processPicture; other files are sent as
        // they are. A null path ends with a toast and 10005.
        if (filePath != null) {
            File file = new File(filePath);
            if (fileType.startsWith("image")) {
                try {
                    // processPicture returns the original path when it cannot write the copy, so
                    // that does not stop the upload; the catch is reached by exceptions such as
                    // new File on the null it returns for an empty path.
                    filePath = processPicture(filePath, maxHeight, maxWidth, quality);
                    file = new File(filePath);
                } catch (Exception e) {
                    onFailed(failCallBack, 10011, "文件处理后不存在!", e.getMessage());
                    ToastCompat.showToast(Toast.makeText(mReactContext, "文件不存在", Toast.LENGTH_LONG));
                    return;
                }
            }
            uploadFile(successCallBack, failCallBack, file, fileKey, requestURL, params);
        } else {
            ToastCompat.showToast(Toast.makeText(mReactContext, "文件不存在", Toast.LENGTH_LONG));
            onFailed(failCallBack, 10005, "文件不存在!", null);
        }
    }

    /**
     * 上传服务器(RequestBody)
     *
     * @param file
     * @param params
     */
    private void uploadFile(final Callback successCallBack, final Callback failCallBack, File file, String fileKey, String requestURL, Map<String, String> params) {
        // A file that no longer exists is reported as 10005 instead of being sent.
        if (file != null && file.exists()) {
            // The boundary string is fixed; the form lists the server params first, then the file
            // part under fileKey.
            MultipartBody.Builder mMultipartBody = new MultipartBody.Builder("AaB03x").setType(MultipartBody.FORM);
            if (params != null && params.size() > 0) {
                Iterator it = params.keySet().iterator();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    // Null values are sent as empty strings so every key still appears in the
                    // form.
                    String value = params.get(key) == null ? "" : params.get(key);
                    mMultipartBody.addFormDataPart(key, value);
                }
            }
            // The media type comes from the fileType field set by upload, not from a parameter,
            // and stays the declared type even after an image was recompressed to JPEG.
            mMultipartBody.addFormDataPart(fileKey, file.getName(), RequestBody.create(MediaType.parse(fileType), file));
            MultipartBody multipartBody = mMultipartBody.build();

            // Without a cookie handler configured in the runtime the upload is refused with 10011
            // before any network call.
            YRNCookieManagerHandler cookieManagerHandler = QRNRuntime.getInstance().getQRNConfigure().getCookieManagerHandler();
            if (cookieManagerHandler == null){
                onFailed(failCallBack, 10011, "请实现YRNCookieManagerHandler接口并在QRNConfigure中配置!", null);
                return;
            }
            String cookie = cookieManagerHandler.getCookie(requestURL);
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(requestURL);
            // A null cookie simply omits the header.
            if (cookie != null) {
                requestBuilder.addHeader("Cookie", cookie);
            }
            requestBuilder.post(multipartBody);
            requestBuilder.build();
            Request request = requestBuilder.build();
            // OkHttp delivers both outcomes on its own worker thread, so the callbacks reach
            // JavaScript from there rather than from the calling thread.
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    onFailed(failCallBack, 10009, "网络请求失败!", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Any status outside 2xx closes the response and fails with 10009, carrying
                    // for example "code is 500 and message is Internal Server Error".
                    if (!response.isSuccessful()) {
                        response.close();
                        onFailed(failCallBack, 10009, "网络请求失败!",
                                String.format(Locale.US,"code is %s and message is %s", response.code(), response.message()));
                    } else {
                        new JSONObject();
                        // The raw body text is handed to JavaScript unparsed.
                        String responseResult = response.body().string();
                        onSucess(successCallBack, responseResult);
                    }
                }
            });
        } else {
            ToastCompat.showToast(Toast.makeText(mReactContext, "文件不存在", Toast.LENGTH_LONG));
            onFailed(failCallBack, 10005, "文件不存在!", null);
        }
    }


    /**
     * Maps a quality name to a JPEG quality: high gives 90, middle 70, low 50; empty, original or
     * any other name gives 100.
     */
    private int swithQuality(String quality) {
        int result;
        if (TextUtils.isEmpty(quality)) {
            result = 100;
        } else {
            switch (quality) {
                case "original":
                default:
                    result = 100;
                    break;
                case "high":
                    result = 90;
                    break;
                case "middle":
                    result = 70;
                    break;
                case "low":
                    result = 50;
                    break;
            }
        }
        return result;
    }

    /**
     * Scales the image, rotates it by the angle read from the file and writes it as JPEG into
     * TEMP_DIR under the app's file directory. The name is a hash of the source path, so uploading
     * the same source again overwrites its earlier copy.
     */
    private String processPicture(String filePath, int maxWidth, int maxHeight, int quality) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        Bitmap scaleImage = null;
        Bitmap rotateBitmap = null;
        FileOutputStream fos = null;
        try {
            scaleImage = QBitmapUtil.scaleImage(filePath, maxHeight, maxWidth);
            File dirFile = new File(Storage.getFileDir(mReactContext), TEMP_DIR);
            File newFile = new File(dirFile, QBitmapUtil.hashKeyForDisk(filePath) + ".jpg");
            if (!dirFile.exists()) {
                if (!dirFile.mkdirs()) {
                    // If the folder can't be created the untouched original is used.
                    return filePath;
                }
            }
            fos = new FileOutputStream(newFile);
            rotateBitmap = QBitmapUtil.rotateBitmap(scaleImage, QBitmapUtil.readPictureDegree(filePath));
            // quality is the 0 to 100 value validated in upload, 100 by default.
            rotateBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            return newFile.getAbsolutePath();
        } catch (Exception e) {
            // fall back to the original file
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
            // The bitmaps are recycled whenever they were created, after the JPEG is written or on
            // failure, to release their pixel memory.
            if (null != scaleImage) {
                scaleImage.recycle();
            }
            if (null != rotateBitmap) {
                rotateBitmap.recycle();
            }
        }
        // Reached after any exception, handing the caller the original file.
        return filePath;
    }

    private PermissionAwareActivity getPermissionAwareActvity() {
        return ((PermissionAwareActivity) mReactContext.getCurrentActivity());
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes return false so other listeners can handle them.
        if(this.requestCode == requestCode){
            // Only the first grant result, for read storage, decides whether the stored upload
            // runs; a denied or empty result fails with 10005.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ){
                requestUpload();
            }else {
                onFailed(failCallBack, 10005, "获取权限失败!", null);
            }
            return true;
        }
        return false;
    }
}
