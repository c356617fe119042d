package com.lantalio.ochatsdk.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lantalio.libtask.TaskCallback;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.ochatsdk.model.param.QImBaseParam;
import com.lantalio.ochatsdk.model.param.QImUploadPicParam;
import com.lantalio.ochatsdk.view.QImUploadVoiceParam;
import com.lantalio.tools.log.QLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Uploads a picture or a voice message's recording to the chat's image or voice server; the
 * answer goes to the callback with the upload's parameters in its extinfo.
 */
public class UploadUtils {

    /** The longest side of a picture that is sent shrunk. */
    private static final int MAX_SIDE = 1280;

    /**
     * Sends the picture at localPath, shrunk to a JPEG first when compress is set; returns the
     * path of the file that went out (the shrunk copy, or localPath).
     */
    public static String sendImageRequest(String localPath, TaskCallback callback, RemoteSvcProxy proxy,
                                          QImUploadPicParam param, boolean compress) {
        String path = compress ? shrink(localPath) : localPath;
        send(ImEnv.getInstance().getImageServerUrl(), path, "image/jpeg", callback, proxy, param);
        return path;
    }

    public static void sendVoiceRequest(String localPath, TaskCallback callback, RemoteSvcProxy proxy,
                                        QImUploadVoiceParam param) {
        send(ImEnv.getInstance().getVoiceServerUrl(), localPath, "audio/amr", callback, proxy, param);
    }

    private static void send(String url, String path, String contentType, TaskCallback callback,
                             RemoteSvcProxy proxy, QImBaseParam param) {
        byte[] file;
        try {
            file = Files.readAllBytes(new File(path).toPath());
        } catch (IOException | RuntimeException e) {
            QLog.e(e);
            // No data: the upload fails, and its callback hears the error as for a failed request.
            file = null;
        }
        proxy.sendUploadAsync(url, new File(String.valueOf(path)).getName(), contentType, file, param, callback);
    }

    private static String shrink(String localPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localPath, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(localPath, options);
        if (bitmap == null) {
            return localPath;
        }
        File out = new File(ImEnv.getContext().getCacheDir(), "upload_" + new File(localPath).getName() + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            return out.getPath();
        } catch (IOException e) {
            QLog.e(e);
            return localPath;
        }
    }
}
