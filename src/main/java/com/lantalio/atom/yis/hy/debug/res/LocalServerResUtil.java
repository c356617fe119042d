/*
 * Fetches intercepted resources from the local debug server and caches their bytes per URL in a
 * static map shared by all callers until clearRes runs. getRes first checks the cache, then
 * downloads synchronously. It caches only non-empty results and posts a toast on the main thread
 * when a download yields nothing.
 */
package com.lantalio.atom.yis.hy.debug.res;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lantalio.atom.yis.hy.debug.controller.DevController;
import com.lantalio.atom.yis.lib.log.YisLog;
import com.lantalio.atom.yis.lib.util.Common;
import com.lantalio.hy.debug.qp.DownloadUtils;
import com.lantalio.tools.ToastCompat;

import java.util.HashMap;
import java.util.Map;

public class LocalServerResUtil {

    private static final String TAG = "LocalServerRes";

    /**
     * Keyed by the original request URL, not the rewritten one. Only non-empty downloads are
     * stored, so a failed URL is fetched again on the next call.
     */
    private static Map<String, byte[]> resMap = new HashMap<>();

    private LocalServerResUtil() {
    }

    public static void clearRes() {
        resMap.clear();
    }

    private static LocalServerResUtil instance = new LocalServerResUtil();

    public static LocalServerResUtil getInstance() {
        return instance;
    }

    public String getResStr(final String url) {
        byte[] res = getRes(url);
        // new String(byte[]) decodes with the platform default charset, which is UTF-8 on Android.
        return res == null ? null : new String(res);
    }

    public byte[] getRes(final String url) {
        if (!DevController.isNeedIntercept(url)) {
            return null;
        }
        byte[] resContent = null;
        try {
            String localServer = DevController.getInstance().getLocalServer();
            YisLog.perf(url, "getRes：");
            byte[] cacheRes = resMap.get(url);
            if (cacheRes != null) {
                YisLog.perf(url, "getRes has cache");
                resContent = cacheRes;
            }
            if (resContent != null) {
                return resContent;
            }
            // The host yis.vallalia.com is replaced by localServer and https becomes http. For
            // example, with localServer "devbox:8080" the path /a.js is fetched from devbox:8080
            // over plain http.
            String qp = url.replace("yis.vallalia.com", localServer).replace("https://", "http://");
            // Blocks the calling thread until the download returns.
            resContent = DownloadUtils.getInstance().getContentByteSync(qp);
            // Empty content is treated the same as null: it is not cached, null is returned, and
            // the user sees a toast.
            if (resContent == null || resContent.length == 0) {
                resContent = null;
                YisLog.perf(url, "getRes download null");
                toast("资源获取失败" + url);
            } else {
                YisLog.perf(url, "getRes download succ");
                resMap.put(url, resContent);
            }
        } catch (Exception e) {
            YisLog.e(e);
            // Exceptions, including those from the download, are logged and turned into a null
            // result.
            resContent = null;
        }
        return resContent;
    }

    private void toast(final String msg) {
        // Toasts must be shown on the UI thread, and getRes can be called from other threads, so
        // the toast is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastCompat.showToast(Toast.makeText(Common.getContext(), msg, Toast.LENGTH_SHORT));
            }
        });
    }

}
