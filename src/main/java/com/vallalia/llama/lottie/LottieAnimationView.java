package com.vallalia.llama.lottie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Base64;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieResult;
import com.airbnb.lottie.LottieTask;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.concurrent.Callable;

/**
 * The app's lottie view: the served Lottie view plus loading an animation from a resource map.
 * <p>
 * A resource map names the files of an exported animation: the entry whose name ends with
 * ".json" is the composition, the others are its images under their file names (img_0.png, ...).
 * A composition is given as a JSON object or as a string; a string, and each image, is either the
 * content itself (JSON text, a "data:" URI in base64), an http(s) address or a file path.
 */
public class LottieAnimationView extends com.airbnb.lottie.LottieAnimationView {

    public interface ILoadResourceCallBack {
        void onSuccess(String data);

        void onFailure(String data);
    }

    public LottieAnimationView(Context context) {
        super(context);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads the composition and its images off the main thread, then shows it and tells the
     * callback on the main thread: onSuccess with the composition's entry name, or onFailure with
     * the reason.
     */
    public void setAnimationFromResourceMap(final JSONObject resourceMap, final ILoadResourceCallBack callBack) {
        new LottieTask<>(new Callable<LottieResult<LottieComposition>>() {
            @Override
            public LottieResult<LottieComposition> call() throws Exception {
                return loadComposition(resourceMap);
            }
        }).addListener(new LottieListener<LottieComposition>() {
            @Override
            public void onResult(LottieComposition composition) {
                setComposition(composition);
                if (callBack != null) {
                    callBack.onSuccess(compositionName(resourceMap));
                }
            }
        }).addFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable error) {
                if (callBack != null) {
                    callBack.onFailure(String.valueOf(error.getMessage()));
                }
            }
        });
    }

    private static String compositionName(JSONObject resourceMap) {
        Iterator<String> names = resourceMap.keys();
        while (names.hasNext()) {
            String name = names.next();
            if (name.endsWith(".json")) {
                return name;
            }
        }
        return null;
    }

    static LottieResult<LottieComposition> loadComposition(JSONObject resourceMap) throws Exception {
        String name = compositionName(resourceMap);
        if (name == null) {
            return new LottieResult<>(new IllegalArgumentException("no .json entry in the resource map"));
        }
        Object source = resourceMap.get(name);
        String json = source instanceof JSONObject || String.valueOf(source).trim().startsWith("{")
                ? source.toString() : new String(read(source.toString()), "UTF-8");
        LottieResult<LottieComposition> result = LottieCompositionFactory.fromJsonStringSync(json, null);
        LottieComposition composition = result.getValue();
        if (composition == null) {
            return result;
        }
        for (LottieImageAsset asset : composition.getImages().values()) {
            String location = resourceMap.optString(asset.getFileName(), null);
            if (location == null) {
                continue;
            }
            byte[] bytes = read(location);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null) {
                return new LottieResult<>(new IOException("not an image: " + asset.getFileName()));
            }
            asset.setBitmap(bitmap);
        }
        return result;
    }

    private static byte[] read(String location) throws IOException {
        if (location.startsWith("data:")) {
            return Base64.decode(location.substring(location.indexOf(',') + 1), Base64.DEFAULT);
        }
        InputStream in;
        if (location.startsWith("http://") || location.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(location).openConnection();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                throw new IOException("HTTP " + code + " for " + location);
            }
            in = connection.getInputStream();
        } else {
            in = new FileInputStream(location);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
