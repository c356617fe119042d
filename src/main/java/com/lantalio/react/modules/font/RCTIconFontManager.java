/*
 * Loads the icon fonts that JavaScript asks for, keyed by family name with a URL as value, and
 * registers each family with the shared YReactFontManager under the current hybrid id. A family
 * already held by that manager is only registered. Framework font URLs are first looked up in the
 * bundled assets, and anything else is downloaded asynchronously, copied to a file and turned into
 * a Typeface. Every family name seen is remembered in fontFamilySet so that
 * onCatalystInstanceDestroy can unload the same families for the same hybrid id.
 */
package com.lantalio.react.modules.font;

import com.facebook.react.YCoreTable;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.react.base.QRNInfo;
import com.lantalio.react.utils.QHyNetWorkUtil;
import com.cyvabex.core.base.YReactFontManager;
import com.cyvabex.core.log.Timber;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

@ReactModule(name = RCTIconFontManager.NAME)
public class RCTIconFontManager extends ReactContextBaseJavaModule {
    public static final String NAME = "IconFontManager";
    private static final String TAG = "RCTIconFontManager";

    private static final String FONT_PATH = "fonts/";
    private static final String FRAME_FONT_URL = "http://cdn.example/rn_fonts/";

    /**
     * Holds every family passed to performLoadFonts, including ones already cached, and is emptied
     * on destroy. Duplicates collapse, so each family is unloaded once.
     */
    private Set<String> fontFamilySet = new HashSet<>();

    public RCTIconFontManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Each key is a font family and its value is the font URL. Work per family runs in order:
     * register, then skip if cached, then try the asset, then fall back to the network.
     */
    @ReactMethod
    public void performLoadFonts(ReadableMap nameUrlMap) {
        if (nameUrlMap == null) {
            return;
        }
        Timber.tag(TAG).d("performLoadFonts");
        // 找出需要下载的字体
        ReadableMapKeySetIterator iter = nameUrlMap.keySetIterator();
        while (iter.hasNextKey()) {
            final String fontFamily = iter.nextKey();
            if (fontFamily == null) {
                continue;
            }
            fontFamilySet.add(fontFamily);
            // This may be null when the context has no core table, and null is then passed on to
            // the font manager as is.
            String hybridId = getCurrHybridId();

            // Registration comes before the cache check, so a family cached by someone else is
            // still tied to this hybrid id and gets unloaded with it.
            YReactFontManager.getInstance().loadFontFamily(hybridId, fontFamily);
            Timber.tag("Font_Test").e("Add:" + hybridId + "==" + fontFamily);
            //如果字体已经加载则不再进行加载
            if (YReactFontManager.getInstance().containsFontFamily(fontFamily)) {
                continue;
            }
            //asset路径加载失败兜底读取网络，asset/fonts为框架内置字体文件路径
            String url = nameUrlMap.getString(fontFamily);
            // Only framework URLs have a bundled copy; other URLs go straight to the download
            // below.
            if (!TextUtils.isEmpty(url) && url.startsWith(FRAME_FONT_URL)) {
                //文件名称
                int index = url.lastIndexOf("/");
                if (index >= 0) {
                    String fileName = url.substring(index + 1);
                    try {
                        //文件存放在asset/fonts中
                        Typeface typeface = Typeface.createFromAsset(getReactApplicationContext().getAssets(), FONT_PATH + fileName);
                        if (typeface != null) {
                            YReactFontManager.getInstance().cacheFont(fontFamily, Typeface.NORMAL, typeface);
                            // The asset worked, so the download for this family is skipped.
                            continue;
                        }
                    } catch (Exception e) {
                        Timber.e(e);
                        IconFontLogUtil.sendIconFontQavLog("asset error", "e = " + Log.getStackTraceString(e), fontFamily);
                    }
                }
            }

            // The request is asynchronous, so the cache is filled later, after this loop has moved
            // on. The typeface built from the response is cached as returned.
            QHyNetWorkUtil.request(nameUrlMap.getString(fontFamily),new QHyNetWorkUtil.Callback() {
                @Override
                public void onSuccess(String url, QHyNetWorkUtil.QResponse qResponse) {
                    Typeface typeface = createTypefaceFromResponse(fontFamily, qResponse);
                    YReactFontManager.getInstance().cacheFont(fontFamily, Typeface.NORMAL, typeface);
                }

                @Override
                public void onFailure(String url, int requestCode, Exception e) {
                    Timber.e(e, "请求IconFont失败，url: %s", url);
                    IconFontLogUtil.sendIconFontQavLog("network error", "fontUrl = " + url + ",requestCode = " + requestCode + ",e = " + Log.getStackTraceString(e), fontFamily);
                }
            });
        }

    }


    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // The hybrid id is read again here rather than stored, so it must still resolve to the one
        // used when the fonts were loaded.
        String hybridId = getCurrHybridId();
        Timber.tag("Font_Test").e("Try Remove:" + hybridId + "==" + JSON.toJSONString(fontFamilySet));
        for (String fontFamily : fontFamilySet) {
            YReactFontManager.getInstance().unloadAndRemoveFontFamily(hybridId, fontFamily);
        }
        fontFamilySet.clear();
    }

    public String getCurrHybridId() {
        if (YCoreTable.of(getReactApplicationContext()) != null) {
            return YCoreTable.of(getReactApplicationContext()).getExt(QRNInfo.class).hybridIdConf.hybridId;
        }
        return null;
    }

    /**
     * The body is written to a file because Typeface.createFromFile needs a file. The app temp
     * directory is tried first, then two fixed external directories, each only if the previous
     * attempt left no existing file.
     */
    private Typeface createTypefaceFromResponse(String fontFamilyName, QHyNetWorkUtil.QResponse qResponse) {

        BufferedInputStream input = null;
        BufferedOutputStream output = null;
        Typeface tyface = null;
        File tempFile = null;
        String fileName = toFileName(fontFamilyName);
        try {
            try {
                // createTempFile throws for a prefix shorter than three characters, so short
                // names are padded first.
                tempFile = File.createTempFile(fileName.length() < 3 ? fileName + "___" : fileName, null);      // 创建临时文件，路径：/data/data/包名/cache/
            } catch (Exception e) {
                Timber.e(e);
            }
            if (tempFile == null || !tempFile.exists()) {
                tempFile = new File("/mnt/sdcard-ext/font", fileName);
                try {
                    tempFile.getParentFile().mkdirs();
                    tempFile.createNewFile();
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
            if (tempFile == null || !tempFile.exists()) {
                try {
                    tempFile = new File("/mnt/emmc/font", fileName);
                    tempFile.getParentFile().mkdirs();
                    tempFile.createNewFile();
                } catch (Exception e) {
                    Timber.e(e);
                    IconFontLogUtil.sendIconFontQavLog("create tempfile fail", "e = " + Log.getStackTraceString(e), fontFamilyName);
                }
            }
            input = new BufferedInputStream(qResponse.getInputStream());
            // Any failure opening or copying is caught below and logged, and the partial file is
            // deleted so no typeface is built from it.
            output = new BufferedOutputStream(new FileOutputStream(tempFile));
            // Copies the body in 4 KB chunks until read returns -1 at end of stream.
            byte[] data = new byte[1024 * 4];
            int size = 0;
            while ((size = input.read(data)) > 0) {
                output.write(data, 0, size);
            }
            output.flush();
        } catch (Exception e) {
            Timber.tag(TAG).d("write ttf data to tempfile fail");
            if (tempFile != null) {
                tempFile.delete();
            }
            IconFontLogUtil.sendIconFontQavLog("write ttf fail", "e = " + Log.getStackTraceString(e), fontFamilyName);
        } finally {
            closeQuietly(input);
            closeQuietly(output);
        }

        // The file is kept only long enough to build the typeface, then removed.
        if (tempFile != null && tempFile.exists()) {
            tyface = Typeface.createFromFile(tempFile);
            tempFile.delete();
        }

        // A fresh exception is created only to capture a stack trace for the log; nothing is
        // thrown.
        if (tyface == null) {
            RuntimeException r = new RuntimeException();
            IconFontLogUtil.sendIconFontQavLog("create typeface from response is null", "e = " + Log.getStackTraceString(r), fontFamilyName);
        }
        return tyface;
    }

    /**
     * Path separators are replaced, so a family name becomes a single file name in the chosen
     * directory. For example "a/b" becomes "a_b" and ".." becomes "__".
     */
    private static String toFileName(String fontFamilyName) {
        String name = fontFamilyName.replace('/', '_').replace('\\', '_');
        if (name.equals(".") || name.equals("..")) {
            name = name.replace('.', '_');
        }
        return name;
    }

    /**
     * Close errors are swallowed, so a failing input close still lets the output be closed after
     * it.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {

            }
        }
    }


}
