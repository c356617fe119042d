/*
 * Holds request codes for results that come back to an activity, plus helpers to convert pixels to
 * dip and to launch the camera into a new image file whose path the caller keeps.
 */
package com.lantalio.qimsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.qimsdk.base.utils.FileUtils;

import java.io.File;

public class QWebUtil {

    /**
     * 打开Camera
     */
    public static final int REQUEST_CODE_OPEN_CAMERA = 10001;
    /**
     * 打开相册
     */
    public static final int REQUEST_CODE_OPEN_PHOTO_ALBUM = 1002;
    /**
     * 打开大图
     */
    public static final int REQUEST_CODE_OPEN_LARGE_IMG = 1003;
    /**
     * 打开资料页
     */
    public static final int REQUEST_CODE_OPEN_SESSION_INFO = 1004;
    /**
     * 选择地址
     */
    public static final int REQUEST_CODE_OPEN_CHOOSE_LOCATION = 1005;
    /**
     * 打开收银台
     */
    public static final int REQUEST_CODE_OPEN_CASHIER = 1006;
    /**
     * 发送文件
     */
    public static final int REQUEST_CODE_SEDN_FILE = 1007;
    /**
     * 发送语音
     */
    public static final int REQUEST_CODE_SEDN_VOICE = 1008;

    /**
     * Divides by display density without rounding, so 300 px at density 3.0 gives 100.0.
     */
    public static float px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return  (pxValue / scale);
    }
    
    public static Uri openCamera(Context context, Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dir = FileUtils.getImFileDir();
        // The current-millis prefix gives each capture its own file name in the IM file directory.
        File imgFile = new File(dir, System.currentTimeMillis() + "_origin" + ".jpg");

        Uri imgUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authorities = QApplication.getContext().getPackageName();
            if (TextUtils.isEmpty(authorities)) {
                authorities = "com.Qunar";
            }
            // The authority must match a FileProvider declared for this package, or getUriForFile
            // throws IllegalArgumentException.
            imgUri = FileProvider.getUriForFile(QApplication.getContext().getApplicationContext(), authorities + ".qunarim.authority", imgFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//增加读权限
        } else {
            imgUri = Uri.fromFile(imgFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        activity.startActivityForResult(intent, REQUEST_CODE_OPEN_CAMERA);

        return Uri.fromFile(imgFile);
    }
}
