/*
 * Exposes the status bar height in dp, the scaled touch slop and a fit-system-window height to
 * JavaScript, both as constants and through a callback method. getConstants computes all three
 * values when the bridge asks for the module's constants, while getDisplayInfo recomputes only the
 * first two and returns them as one JSON string. getFitSystemWindowHeight reuses the status bar
 * helper, so both report the same dp value whenever the fit-system-window flag is on. Each helper
 * logs lookup failures and falls back to 0 or to the default slop instead of throwing.
 */
package com.lantalio.react.modules.displayinfo;

import com.facebook.react.YCoreTable;

import android.content.Context;
import android.os.Build;
import android.view.ViewConfiguration;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.PixelUtil;
import com.lantalio.react.base.QRNInfo;
import com.cyvabex.core.log.Timber;
import com.cyvabex.core.util.DisplayUtil;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * 获取StatusbarHeight
 *
 */

@ReactModule(name = DisplayInfoModule.NAME)
public class DisplayInfoModule extends ReactContextBaseJavaModule {

    public static final String NAME = "QRCTDisplayInfo";
    private static final String KEY_STATUSBAR_HEIGHT = "statusBarHeight";
    private static final String KEY_TOUCH_SLOP = "touchSlop";
    private static final String KEY_FIT_SYSTEM_WINDOW_HEIGHT = "fitSystemWindowHeight";
    /**
     * Fallback when ViewConfiguration cannot be read, in the same pixel unit that
     * getScaledTouchSlop returns.
     */
    private static final int DEFAULT_TOUCH_SLOP = 24;

    public DisplayInfoModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // Units differ between the keys: touchSlop is in pixels, while both heights are in dp
        // after conversion.
        return MapBuilder.<String, Object>of(KEY_TOUCH_SLOP,getTouchSlop(getReactApplicationContext()),
                KEY_STATUSBAR_HEIGHT, getDisplayStatusBarHeight(getReactApplicationContext()),
                KEY_FIT_SYSTEM_WINDOW_HEIGHT,getFitSystemWindowHeight());
    }

    @ReactMethod
    public void getDisplayInfo(Callback successCallBack) {
        // Unlike getConstants, this result has no fitSystemWindowHeight, and the callback receives
        // a string that JavaScript must parse.
        int statusBarHeight = getDisplayStatusBarHeight(getReactApplicationContext());
        int touchSlop = getTouchSlop (getReactApplicationContext());
        JSONObject displayInfo = new JSONObject ();
        displayInfo.put (KEY_TOUCH_SLOP,touchSlop);
        displayInfo.put (KEY_STATUSBAR_HEIGHT,statusBarHeight);
        successCallBack.invoke (displayInfo.toJSONString ());
    }

    private int getDisplayStatusBarHeight(Context context) {
        try {
            // The pixel height is converted to dp and then truncated, so a height of 63 px at
            // density 2.625 gives 24.0 and a height of 72 px at density 2.75 gives 26.18, which
            // becomes 26.
            return (int) PixelUtil.toDIPFromPixel(DisplayUtil.getDisplayStatusBarHeight(context));
        } catch (Exception e) {
            Timber.tag("YRN").e(e, "获取StatusHeight出错");
        }
        // Reached only when the lookup threw, so callers see 0 rather than an exception.
        return 0;
    }

    private int getTouchSlop(Context context){
        int touchSlop = DEFAULT_TOUCH_SLOP;
        try {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            touchSlop = configuration.getScaledTouchSlop();
        } catch (Throwable e) {
            Timber.tag("YRN").e(e,"获取touchSlop错误，使用默认24");
        }
        return touchSlop;
    }

    private int getFitSystemWindowHeight() {
        // Below API 19 the height is always 0, and the QRNInfo flag is never read.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            return 0;
        }

        // Needs a QRNInfo extension registered in YCoreTable for this context; when its flag is
        // set, the result equals the status bar height in dp.
        boolean isFitSystemWindow = YCoreTable.of(getReactApplicationContext()).getExt(QRNInfo.class).isFitSystemWindow ();
        return isFitSystemWindow? getDisplayStatusBarHeight(getReactApplicationContext()) : 0;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
