/*
 * Keeps ad files in an "advert" folder under the app's internal files directory, each named from a
 * timestamp key and the last URL segment. getFileNameByUrl builds that name, and
 * ifFileExistReturnPath and downloadFile both use it, so a file is found only under the same key
 * and URL it was fetched with. downloadFile writes to a ".tmp" sibling from an OkHttp callback and
 * renames it only after the body is fully written. clearOldFiles later deletes leftover ".tmp"
 * files and files whose leading timestamp has passed.
 */
package com.lantalio.atom.attemper.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.network.okhttp.QOkHttpClient;
import com.lantalio.tools.log.QLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.acra.ACRA;

/**
 * 广告素材本地下载相关
 */

public class ADDownloadUtil {
    /**
     * Resolved once, when the class loads, from the application context, so QApplication must
     * already have a context before any method here is used.
     */
    private static final String advertDirPath = QApplication.getContext().getFilesDir().getAbsolutePath() + "/advert/";

    public static String sAdImageUrl;

    /**
     * 文件是否存在，若存在，则传完整路径
     */
    public static String ifFileExistReturnPath(String key, String urlStr) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(urlStr)) {
            return null;
        }
        String fileName = getFileNameByUrl(key, urlStr);
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        // Only the final name is checked, so a download still sitting under its ".tmp" name counts
        // as absent and null is returned.
        File file = new File(advertDirPath, fileName);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * 根据url获取文件名
     */
    public static String getFileNameByUrl(String key, String urlStr) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(urlStr)) {
            return "";
        }
        // Takes the text after the last slash: a URL ending in "/img/banner.png" gives
        // "banner.png", while a URL ending in "/" has nothing after it and yields "".
        int index = urlStr.lastIndexOf("/");
        if (index == -1 || urlStr.length() <= index + 1) {
            return "";
        }
        // The key must match this pattern as a local time in the default time zone; a parse
        // failure is logged and turns into an empty name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = null;
        try {
            date = sdf.parse(key);
        } catch (Throwable e) {
            QLog.e(e);
        }
        if (date == null) {
            return "";
        }
        // Example: a key parsing to 1700000000000 ms with the URL above gives
        // "1700000000000_banner.png"; clearOldFiles reads that prefix back as the expiry time.
        return date.getTime() + "_" + urlStr.substring(index + 1);
    }

    public static void downloadFile(String key, String urlStr) {
        String fileName = getFileNameByUrl(key, urlStr);
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        final File realFile = new File(advertDirPath, fileName);
        if (realFile.exists()) {
            return;
        }
        final File tmpFile = new File(advertDirPath, fileName + ".tmp");
        // A ".tmp" of this name means an earlier download has not been renamed yet; it is reported
        // and left alone, so this name stays blocked until clearOldFiles deletes it.
        if (tmpFile.exists()) {
            // 有其他广告在下载
            ACRA.getErrorReporter().handleException(new RuntimeException("other ad tmp File is downloading"));
            return;
        }
        File parentFile = tmpFile.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdir();
        }
        try {
            if (!tmpFile.createNewFile()) {
                QLog.d("can't create a file on this device");
                return;
            }
        } catch (Exception e) {
            QLog.e(e);
        }
        // enqueue returns at once and the file is written later in the callback, so returning from
        // this method does not mean the file exists.
        final Request request = new Request.Builder().url(urlStr).build();
        final Call call = new QOkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            // A network failure only prints the stack trace; the empty ".tmp" created above stays
            // in place.
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[8096];
                int len = 0;
                BufferedOutputStream bos = null;
                try {
                    // A non-success status becomes an IOException so it takes the same catch path,
                    // which removes the partial file.
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected HTTP status " + response.code());
                    }
                    is = response.body().byteStream();
                    bos = new BufferedOutputStream(new FileOutputStream(tmpFile));
                    while ((len = is.read(buf)) != -1) {
                        bos.write(buf, 0, len);
                    }
                    // The rename after flushing is what publishes the complete file under the name
                    // ifFileExistReturnPath looks for.
                    bos.flush();
                    tmpFile.renameTo(realFile);
                    QLog.e("图片下载完成：" + urlStr);
                } catch (Throwable e) {
                    // Removing the ".tmp" on any read or write failure lets a later call try
                    // again.
                    tmpFile.delete();
                    QLog.e(e);
                } finally {
                    if (is != null) is.close();
                    if (bos != null) bos.close();
                }
            }
        });
    }

    public static void clearOldFiles() {
        File rootFile = new File(advertDirPath);
        if (!rootFile.exists()) {
            return;
        }
        File[] files = rootFile.listFiles();
        for (File file : files) {
            // Deletes unnamed entries, any ".tmp" left by an unfinished download, and files whose
            // timestamp prefix lies in the past.
            if (TextUtils.isEmpty(file.getName()) || file.getName().endsWith(".tmp") || isFileExpired(file.getName())) {
                file.delete();
            }
        }
    }

    private static boolean isFileExpired(String fileName) {
        // A name without "_" carries no timestamp and is treated as expired.
        int splitIndex = fileName.indexOf("_");
        if (splitIndex == -1) {
            return true;
        }
        // If the prefix is not a number, expires stays 0 and the file counts as expired;
        // "1700000000000_banner.png" expires once the clock passes 1700000000000 ms.
        long expires = 0;
        try {
            expires = Long.parseLong(fileName.substring(0, splitIndex));
        } catch (Exception e) {
            QLog.e(e);
        }
        return System.currentTimeMillis() > expires ? true : false;
    }

    /**
     * 判断是否使用了WIFI网络
     */
    public static boolean isNetworkWIFI(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when the service is missing or no network is active, and true only when
        // the active network's type is Wi-Fi.
        if (cm != null && cm.getActiveNetworkInfo() != null) {
            if (ConnectivityManager.TYPE_WIFI == cm.getActiveNetworkInfo().getType()) {
                return true;
            }
        }
        return false;
    }
}
