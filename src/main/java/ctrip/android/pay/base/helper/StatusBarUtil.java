/*
 * Colors the status bar and makes room for it in activities and dialogs. On API 21 and up one path
 * sets the window's own status bar color after darkening it with applyAlpha. The tint path instead
 * makes the bar transparent and paints a plain View, carrying STATUS_BAR_VIEW_ID, inside the
 * content view. Dark icons are switched with the light-status-bar flag above API 23, then with two
 * reflection-based variants that return false when their fields are absent. Several calls replace
 * the decor view's whole set of system UI flags, so the order of calls matters.
 */
package ctrip.android.pay.base.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;

import ctrip.android.pay.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Description : 状态栏背景色与状态栏字体颜色（闪烁字体颜色）帮助类
 */
public class StatusBarUtil {
    /**
     * Lets setStatusBarViewColor find and reuse the view it added earlier instead of adding
     * another.
     */
    public static final int STATUS_BAR_VIEW_ID = R.id.ctrip_status_bar_view;

    /**
     * Scales each RGB channel by 1 - alpha/255 with rounding, drops the input's own alpha and
     * forces full opacity. For example, 0xFF808080 with alpha 51 gives 128 * 0.8 + 0.5 = 102.9,
     * truncated to 102, so the result is 0xFF666666; alpha 0 keeps the channels and alpha 255
     * gives black.
     */
    private static int applyAlpha(@ColorInt int color, int alpha) {
        float before;
        before = 1.0f - alpha / 255.0f;
        return 0xff000000 | ((int) (((color >> 16) & 0xff) * before + 0.5) << 16)
                | ((int) (((color >> 8) & 0xff) * before + 0.5) << 8)
                | (int) ((color & 0xff) * before + 0.5);
    }

    /**
     * Looks up the platform dimen by name; if the name is not found the id is 0, and
     * getDimensionPixelSize throws Resources.NotFoundException.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId;
        int dimen = 0;

        resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        dimen = context.getResources().getDimensionPixelSize(resourceId);
        return dimen;
    }

    public static void setDefaultStatusBarColor(Activity activity) {
        // Alpha 51 only matters at API 23 and below; above that, setStatusBarColorCompat uses the
        // color unchanged with dark icons.
        setStatusBarColorCompat(activity, ResourceUtilKt.getColor2(R.color.pay_color_f2f4f6), 51);
    }

    public static void setStatusBarColor2(Activity activity, @ColorInt int statusColor) {
        // Alpha 0 leaves the channels unchanged and only makes the color opaque.
        setStatusBarColorWithAlpha(activity, statusColor, 0);
    }

    /**
     * set color and alpha
     */
    public static void setStatusBarColorWithAlpha(Activity activity, @ColorInt int statusColor, int alpha) {
        if (activity == null) {
            return;
        }
        // Below API 21 nothing changes. The flags let the window draw its own bar background
        // instead of a translucent overlay, and setting the visibility to 0 clears earlier flags
        // such as light-status-bar or fullscreen layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().getDecorView().setSystemUiVisibility(0);
            window.setStatusBarColor(applyAlpha(statusColor, alpha));
        }
    }

    /**
     * 给状态栏底部添加Margin, 用于适配透明状态栏
     *
     * @param activity  Activity
     * @param alpha     透明度0~255
     * @param rootGroup 给根View添加的Margin，即最外层的ViewGroup, 通常为RelativeLayout或者LinearLayout
     */
    public static void applyStatusBarMargin(Activity activity, int alpha, View rootGroup) {

        // Below API 19 nothing changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // The bar is made transparent first so content can sit under it, then a black view at the
        // given alpha is painted over that area.
        setTransparentStatusBar(activity);
        setStatusBarTint(activity, alpha);

        if (rootGroup != null) {
            // Tag key -123 marks a root that has already received its margin, so repeated calls
            // add the status bar height only once: a top margin of 0 becomes, say, 72 pixels on
            // the first call and stays there.
            Object object = rootGroup.getTag(-123);
            if (object != null && (Boolean) object) {
                return;
            }

            // The root's layout params must be MarginLayoutParams, or the cast throws.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rootGroup.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin + getStatusBarHeight(activity),
                    layoutParams.rightMargin, layoutParams.bottomMargin);

            rootGroup.setTag(-123, true);
        }
    }

    /**
     * 用于设置状态栏字体颜色
     */
    public static void setStatusBarDarkMode(Activity activity, boolean dark) {
        if (activity == null) {
            return;
        }
        // Runs only above API 23. The light-status-bar bit asks for dark icons, and it is set or
        // cleared while the other visibility flags are kept.
        if (Build.VERSION.SDK_INT > 23) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            int systemUiVisibility = decorView.getSystemUiVisibility();
            if (dark) {
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(systemUiVisibility);
            // Both reflection variants are tried as well, and each one fails quietly where its
            // fields do not exist.
            setMiuiStatusBarDarkMode(activity.getWindow(), dark);
            setMeizuStatusBarDarkMode(activity.getWindow(), dark);
        }

    }

    /**
     * 设置Dialog高版本可以设置状态栏颜色
     */
    public static void setDialogStatusBarTransparent(Dialog dialog) {
        if (dialog == null) return;
        Window dWindow = dialog.getWindow();
        if (dWindow == null) return;

        // From API 21 the dialog content is laid out under a transparent bar; earlier versions
        // only get the translucent flag.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = dWindow.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            dWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            dWindow.setStatusBarColor(Color.TRANSPARENT);
        } else {
            dWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 设置状态栏字体图标为深色
     *
     * @param window 需要设置的窗口
     * @param dark   是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean setMiuiStatusBarDarkMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            Class<?> clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // The flag value is read from a class found by name; if the class, field or
                // setExtraFlags method is missing, the exception is swallowed and the result stays
                // false.
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // setExtraFlags takes a value and a mask: passing the flag as both sets it, and
                // passing 0 with the flag as the mask clears it.
                if (dark) {
                    //状态栏透明且黑色字体
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    //清除黑色字体
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * 设置状态栏透明
     */
    public static void setTransparentStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        // On API 21 and up the bar becomes transparent and the visibility is replaced with
        // fullscreen-plus-stable layout, which draws content under the bar and drops any
        // light-status-bar flag; on API 19 and 20 the translucent flag is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 设置状态栏颜色
     */
    public static void setStatusBarTint(Activity activity, int alpha) {
        // Black at the given alpha, so alpha 51 gives 0x33000000, painted onto the status bar
        // view.
        int color = Color.argb(alpha, 0, 0, 0);
        setStatusBarViewColor(activity, color);
    }

    /**
     * colorId reaches applyAlpha as a color value. Above API 23 it is used unchanged, with dark
     * icons; otherwise it is darkened by alpha. Unlike setStatusBarColorCompat, this path does not
     * reset the visibility flags first.
     */
    public static void setStatusBarTintWithAlpha(Activity activity, int colorId,
                                                 @IntRange(from = 0, to = 255) int alpha) {
        if (Build.VERSION.SDK_INT > 23) {
            setStatusBarColorInternal(activity, colorId, 0);
            setStatusBarDarkMode(activity, true);
            return;
        }
        setStatusBarColorInternal(activity, colorId, alpha);
    }

    /**
     * 设置魅族状态栏深色浅色切换
     *
     * @return boolean 成功执行返回true
     */
    public static boolean setMeizuStatusBarDarkMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Both fields are read by reflection from WindowManager.LayoutParams: a static bit
                // and a per-instance flags word. Any missing field or access error leaves the
                // result false.
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                // The changed params are pushed back through setAttributes so the window applies
                // them.
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    private static void setStatusBarViewColor(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        // The bar view lives inside the content view. Reusing an existing one keeps repeated calls
        // from stacking views, and a GONE one is made visible again.
        ViewGroup cParent = (ViewGroup) activity.findViewById(android.R.id.content);
        View liveView = cParent.findViewById(STATUS_BAR_VIEW_ID);
        if (liveView != null) {
            if (liveView.getVisibility() == View.GONE) {
                liveView.setVisibility(View.VISIBLE);
            }
            liveView.setBackgroundColor(color);
        } else {
            cParent.addView(createStatusBarView(activity, color));
        }
    }

    /**
     * @param activity    activity
     * @param statusColor status bar color
     * @param alpha       alpha
     */
    public static void setStatusBarColorCompat(Activity activity,
                                               int statusColor,
                                               @IntRange(from = 0, to = 255) int alpha) {
        // Above API 23, setStatusBarColor2 runs before setStatusBarDarkMode because it resets the
        // visibility flags to 0; in the other order the dark-icon flag would be wiped.
        if (Build.VERSION.SDK_INT > 23) {
            setStatusBarColor2(activity, statusColor);
            setStatusBarDarkMode(activity, true);
            return;
        }
        setStatusBarColorWithAlpha(activity, statusColor, alpha);
    }


    private static View createStatusBarView(Activity activity, int color) {
        return newStatusBarView(activity, color);
    }

    /**
     * set status bar color for >=21
     *
     * @param activity  activity
     * @param colorRes  colorRes
     * @param alpha     alpha
     */
    private static void setStatusBarColorInternal(Activity activity,
                                                  int colorRes,
                                                  int alpha) {
        if (activity == null) return;

        // Below API 21 nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(applyAlpha(colorRes, alpha));

        }
    }

    private static View newStatusBarView(Activity activity, @ColorInt int color) {
        if (activity == null) return null;
        View statusBarView = new View(activity);
        // Full width and the platform status bar height, so it covers exactly the bar's area.
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        statusBarView.setLayoutParams(layoutParams);
        statusBarView.setBackgroundColor(color);
        statusBarView.setId(STATUS_BAR_VIEW_ID);
        return statusBarView;
    }
}
