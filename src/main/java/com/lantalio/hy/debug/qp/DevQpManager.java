/*
 * Downloads a project's package for a beta tag, writes it into the hybrid directory and removes
 * that project's other package files, off the main thread. replaceBetaTagQp runs replace on a new
 * thread and posts its outcome to the main looper, so the callback runs on the UI thread; a null
 * error string from replace means success.
 */
package com.lantalio.hy.debug.qp;

import android.os.Handler;
import android.os.Looper;

import com.lantalio.hy.res.HyResInitializer;
import com.lantalio.hy.res.HybridManager;
import com.lantalio.hy.res.utils.HybridInfoParser;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;

/**
 * Puts the package of a beta tag in place of a project's package, so a developer sees that
 * build of its pages.
 */
public class DevQpManager {

    public static void replaceBetaTagQp(final String betaTag, final String hybridId, final ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String error = replace(betaTag, hybridId);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (error == null) {
                            callback.onSucc();
                        } else {
                            callback.onFail(error);
                        }
                    }
                });
            }
        }).start();
    }

    private static String replace(String betaTag, String hybridId) {
        try {
            // Both values are URL-encoded, e.g. hybridId "a b" becomes "a+b"; a null tag is sent
            // as empty.
            String url = HyResInitializer.getServerBetaUrl() + "?hybridId=" + URLEncoder.encode(hybridId, "utf-8")
                    + "&tag=" + URLEncoder.encode(betaTag == null ? "" : betaTag, "utf-8");
            byte[] data = DownloadUtils.getInstance().getContentByteSync(url);
            if (data == null || data.length == 0) {
                return "no package for " + hybridId + " " + betaTag;
            }
            File dir = HybridManager.getHybridDir(HyResInitializer.getContext());
            dir.mkdirs();
            // E.g. hybridId "h" and tag "t" give the file "h_t_beta".
            File file = new File(dir, hybridId + "_" + betaTag + "_beta");
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            // A file whose manifest does not parse for this project is deleted and reported as the
            // error.
            if (HybridInfoParser.parserManifest(file, hybridId) == null) {
                file.delete();
                return "not a package of " + hybridId;
            }
            // Every other file in the directory whose manifest parses for this project is deleted,
            // so the new file is that project's only package there.
            File[] others = dir.listFiles();
            for (File other : others == null ? new File[0] : others) {
                if (!other.equals(file) && HybridInfoParser.parserManifest(other, hybridId) != null) {
                    other.delete();
                }
            }
            return null;
        } catch (Exception e) {
            // Any failure, from encoding to writing, becomes its toString text as the error, so
            // the callback still runs.
            return String.valueOf(e);
        }
    }
}
