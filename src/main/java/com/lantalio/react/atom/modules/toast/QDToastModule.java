/*
 * Bridges a JS toast request to QDToast. show copies each present, non-null entry of the style map
 * onto a QDToast.Style and leaves the other fields at the Style defaults. It then posts the
 * display to the main thread. The request is dropped silently when there is no current activity
 * with a base context, or when the style map is null. The activity is looked up again inside the
 * posted task because it can change or be destroyed between the bridge call and the moment the
 * task runs.
 */
package com.lantalio.react.atom.modules.toast;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.llama.qdesign.toast.QDToast;
import com.lantalio.llama.qdesign.utils.StringUtils;

/**
 * <br>type: UI
 * <br>签名：
 * show(icon: string, message: string, duration: number, style: {
 * strategy?: Enum(int)
 * position?: Enum(int)
 * positionOffset?: Number
 * backgroundColor?: String
 * backgroundRadius?: Number
 * backgroundHMargin?: Number
 * backgroundVMargin?: Number
 * backgroundMaxWidth?: Number
 * backgroundMinWidth?: Number
 * textFontSize?: Number
 * textFontWeight?: String
 * textLineHeight?: Number
 * textFontColor?: String
 * textMaxLines?:  Number
 * iconFontSize?: Number
 * iconFontColor?: String
 * iconFontFamily?: String
 * });
 * backgroundColor  String 背景颜色
 * backgroundRadius Number 背景圆角
 * backgroundHMargin Number 背景左右边距
 * backgroundVMargin Number 背景上下边距
 * backgroundMaxWidth Number 背景最大宽度
 * backgroundMinWidth Number 背景最小宽度
 * textFontSize  Number 字体大小
 * textFontWeight String 字体粗细
 * textLineHeight  Number 字行高度
 * textFontColor String 字体颜色
 * textMaxLines Number 字体最大行数
 * iconFontSize  Number 图标文字大小
 * iconFontColor String 图标文字颜色
 */
@ReactModule(name = QDToastModule.NAME)
public class QDToastModule extends ReactContextBaseJavaModule {

    public static final String NAME = "QDToastAndroid";

    /**
     * Keys read from the style map in show; each must match the JS property name exactly.
     */
    public static final String ARG_STRATEGY = "strategy";
    public static final String ARG_POSITION = "position";
    public static final String ARG_POSITIONOFFSET = "positionOffset";
    public static final String ARG_BACKGROUNDCOLOR = "backgroundColor";
    public static final String ARG_BACKGROUNDRADIUS = "backgroundRadius";
    public static final String ARG_BACKGROUNDHMARGIN = "backgroundHMargin";
    public static final String ARG_BACKGROUNDVMARGIN = "backgroundVMargin";
    public static final String ARG_BACKGROUNDMAXWIDTH = "backgroundMaxWidth";
    public static final String ARG_BACKGROUNDMINWIDTH = "backgroundMinWidth";
    public static final String ARG_TEXTFONTSIZE = "textFontSize";
    public static final String ARG_TEXTFONTWEIGHT = "textFontWeight";
    /**
     * ARG_TEXTFONTHEIGHT reads the textLineHeight key and fills style.textLineHeight.
     */
    public static final String ARG_TEXTFONTHEIGHT = "textLineHeight";
    public static final String ARG_TEXTFONTCOLOR = "textFontColor";
    public static final String ARG_TEXTMAXLINES = "textMaxLines";
    public static final String ARG_ICONFONTSIZE = "iconFontSize";
    public static final String ARG_ICONFONTCOLOR = "iconFontColor";
    public static final String ARG_ICONFONTFAMILY = "iconFontFamily";

    public QDToastModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void show(String icon, String message, int duration, ReadableMap styleObj) {

        // Returns without showing anything when there is no current activity or no base context,
        // since the posted display needs the base context.
        if (getCurrentActivity() == null || getCurrentActivity().getBaseContext() == null) {
            return;
        }

        // A null style map also drops the toast, so JS callers must pass at least an empty object.
        if (null == styleObj) {
            return;
        }

        // Starts from the Style's own defaults; only the keys found below override them.
        QDToast.Style style = new QDToast.Style();

        // Every block below follows the same rule: a key that is absent or explicitly null keeps
        // the default. Numeric entries go through getInt, so a fractional JS number such as 12.7
        // arrives truncated to 12.
        if ((styleObj.hasKey(ARG_STRATEGY) && !styleObj.isNull(ARG_STRATEGY))) {
            style.strategy = styleObj.getInt(ARG_STRATEGY);
        }

        if ((styleObj.hasKey(ARG_POSITION) && !styleObj.isNull(ARG_POSITION))) {
            style.position = styleObj.getInt(ARG_POSITION);
        }

        if ((styleObj.hasKey(ARG_POSITIONOFFSET) && !styleObj.isNull(ARG_POSITIONOFFSET))) {
            style.positionOffset = styleObj.getInt(ARG_POSITIONOFFSET);
        }

        if ((styleObj.hasKey(ARG_BACKGROUNDCOLOR) && !styleObj.isNull(ARG_BACKGROUNDCOLOR))) {
            style.backgroundColor = styleObj.getString(ARG_BACKGROUNDCOLOR);
        }

        if ((styleObj.hasKey(ARG_BACKGROUNDRADIUS) && !styleObj.isNull(ARG_BACKGROUNDRADIUS))) {
            style.backgroundRadius = styleObj.getInt(ARG_BACKGROUNDRADIUS);
        }

        if ((styleObj.hasKey(ARG_BACKGROUNDHMARGIN) && !styleObj.isNull(ARG_BACKGROUNDHMARGIN))) {
            style.backgroundHMargin = styleObj.getInt(ARG_BACKGROUNDHMARGIN);
        }

        if ((styleObj.hasKey(ARG_BACKGROUNDVMARGIN) && !styleObj.isNull(ARG_BACKGROUNDVMARGIN))) {
            // An explicit vertical margin always wins. Otherwise the margin becomes 20 when
            // StringUtils.isEmpty reports the message as non-empty, and keeps the Style default
            // when it does not.
            style.backgroundVMargin = styleObj.getInt(ARG_BACKGROUNDVMARGIN);
        } else if (!StringUtils.isEmpty(message)){
            style.backgroundVMargin = 20;
        }

        if ((styleObj.hasKey(ARG_BACKGROUNDMAXWIDTH) && !styleObj.isNull(ARG_BACKGROUNDMAXWIDTH))) {
            style.backgroundMaxWidth = styleObj.getInt(ARG_BACKGROUNDMAXWIDTH);
        }

        if ((styleObj.hasKey(ARG_BACKGROUNDMINWIDTH) && !styleObj.isNull(ARG_BACKGROUNDMINWIDTH))) {
            style.backgroundMinWidth = styleObj.getInt(ARG_BACKGROUNDMINWIDTH);
        }

        if ((styleObj.hasKey(ARG_TEXTFONTSIZE) && !styleObj.isNull(ARG_TEXTFONTSIZE))) {
            style.textFontSize = styleObj.getInt(ARG_TEXTFONTSIZE);
        }

        if ((styleObj.hasKey(ARG_TEXTFONTWEIGHT) && !styleObj.isNull(ARG_TEXTFONTWEIGHT))) {
            style.textFontWeight = styleObj.getString(ARG_TEXTFONTWEIGHT);
        }

        if ((styleObj.hasKey(ARG_TEXTFONTHEIGHT) && !styleObj.isNull(ARG_TEXTFONTHEIGHT))) {
            style.textLineHeight = styleObj.getInt(ARG_TEXTFONTHEIGHT);
        }

        if ((styleObj.hasKey(ARG_TEXTFONTCOLOR) && !styleObj.isNull(ARG_TEXTFONTCOLOR))) {
            style.textFontColor = styleObj.getString(ARG_TEXTFONTCOLOR);
        }

        if ((styleObj.hasKey(ARG_TEXTMAXLINES) && !styleObj.isNull(ARG_TEXTMAXLINES))) {
            style.textMaxLines = styleObj.getInt(ARG_TEXTMAXLINES);
        }

        if ((styleObj.hasKey(ARG_ICONFONTSIZE) && !styleObj.isNull(ARG_ICONFONTSIZE))) {
            style.iconFontSize = styleObj.getInt(ARG_ICONFONTSIZE);
        }

        if ((styleObj.hasKey(ARG_ICONFONTCOLOR) && !styleObj.isNull(ARG_ICONFONTCOLOR))) {
            style.iconFontColor = styleObj.getString(ARG_ICONFONTCOLOR);
        }

        if ((styleObj.hasKey(ARG_ICONFONTFAMILY) && !styleObj.isNull(ARG_ICONFONTFAMILY))) {
            String font = styleObj.getString(ARG_ICONFONTFAMILY);
            // An empty font family string is ignored, so the Style's default family stays in
            // place.
            if (!StringUtils.isEmpty(font)){
                style.iconFontFamily = font;
            }
        }

        // The display is posted to the main looper, where the current activity is read again; the
        // toast is skipped if that activity is gone or already destroyed by then.
        new Handler(Looper.getMainLooper()).post(() -> {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity != null && !currentActivity.isDestroyed()) {
                // Passes the activity's base context rather than the activity itself, along with
                // the unchanged message, icon and duration.
                QDToast.show(currentActivity.getBaseContext(), message, icon, duration, style);
            }
        });
    }

    @Override
    public String getName() {
        return NAME;
    }
}
