/*
 * Keeps a content view above the soft keyboard by padding its bottom. assist creates an instance
 * that registers a global layout listener on the given view. On each layout pass the listener
 * compares the decor view height with the visible window frame, subtracts the navigation bar
 * height (unless gesture navigation is on) and mPaddingBottom, then pads the view by the remainder
 * or resets the padding to zero. setPadding changes the offset while the listener is live;
 * removeLayoutListener unregisters it, and until it is called the listener stays attached to the
 * view's tree observer.
 */
package com.lantalio.pay.inner.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.lantalio.pay.inner.skeleton.global.GlobalContext;

/**
 * 软键盘修复
 *
 */
public class SoftKeyInputFixWidget {

    /**
     * The padded view; it stays null when assist gets a null view, and then no listener is
     * registered.
     */
    private View mChildOfContent;

    /**
     * An extra height subtracted from the computed keyboard overlap, so the view is padded that
     * much less.
     */
    private int mPaddingBottom = 0;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    public static Activity getActivity(GlobalContext globalContext) {
        if (globalContext != null) {
            return globalContext.getCashierActivity();
        }
        return null;
    }

    public static SoftKeyInputFixWidget assist(final GlobalContext globalContext,View content) {
        return new SoftKeyInputFixWidget(globalContext,content);
    }

    /**
     * 输入框高度实时修改时，需要重设下paddingBottom，以便将键盘顶起。
     */
    public void setPadding(int paddingBottom) {
        mPaddingBottom = paddingBottom;
    }

    /**
     * 软键盘监听器
     */
    private SoftKeyInputFixWidget(final GlobalContext globalContext,View ct) {
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    Rect r = new Rect();
                    // r.bottom is the bottom edge of the visible window area, and it moves up when
                    // the keyboard opens, so screenHeight - r.bottom estimates the keyboard plus
                    // anything below the visible frame.
                    mChildOfContent.getWindowVisibleDisplayFrame(r);
                    Activity activity = getActivity(globalContext);
                    if (activity == null) return;
                    int screenHeight = activity.getWindow().getDecorView().getHeight();
                    int diff;
                    // Example: decor height 2400, r.bottom 1500, navigation bar 120 and
                    // mPaddingBottom 0 give diff 780, so the view gets 780 px of bottom padding;
                    // with the keyboard closed r.bottom is 2280 and diff is 0.
                    if (navigationGestureEnabled(activity)) {
                        diff = screenHeight - r.bottom - mPaddingBottom;
                    } else {
                        diff = screenHeight - r.bottom - getNavigationBarHeightIfRoom(activity) - mPaddingBottom;
                    }
                    if (diff > 0) {// 说明软键盘是打开的
                        // Padding is set only when it differs, because setPadding requests a new
                        // layout, and that layout fires this listener again.
                        if(mChildOfContent.getPaddingBottom() != diff){
                            mChildOfContent.setPadding(0, 0, 0, diff);
                        }
                    }else{//说明软键盘是关闭的。
                        if(mChildOfContent.getPaddingBottom() != 0){
                            mChildOfContent.setPadding(0, 0, 0, 0);
                        }
                    }
                }catch (Exception e){
                    ExceptionUtils.printLog(e);
                }
            }
        };
        if(ct != null) {
            mChildOfContent = ct;
            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }

    public void removeLayoutListener() {
        if(mChildOfContent != null && mGlobalLayoutListener != null) {
            mChildOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }

    /**
     * 获取导航栏高度，开启手势导航时返回0
     *
     * @param context 需为Activity
     */
    public static int getNavigationBarHeightIfRoom(Context context) {
        // Returns 0 when the brand's gesture setting is on, because the bar is then not counted;
        // context is cast to Activity, so it must be one.
        if (navigationGestureEnabled(context)) {
            return 0;
        }
        return getCurrentNavigationBarHeight((Activity) context);
    }

    private static boolean navigationGestureEnabled(Context context) {
        // Reads a brand-specific global setting whose key comes from getDeviceInfo; a missing
        // setting defaults to 0, which counts as gesture navigation off.
        return Settings.Global.getInt(context.getContentResolver(), getDeviceInfo(), 0) != 0;
    }


    /**
     * 按手机品牌获取表示手势导航开关的系统设置项名称
     */
    private static String getDeviceInfo() {
        // Maps the device brand to a settings key; most brand checks ignore case, but one uses
        // equals and is case-sensitive, and an empty or unlisted brand gets the same key as the
        // default branch.
        String brand = Build.BRAND;
        if (TextUtils.isEmpty(brand)) {
            brand = "navigationbar_is_min";
        } else if (brand.equalsIgnoreCase("HUAWEI")) {
            brand = "navigationbar_is_min";
        } else if ("HONOR".equals(brand)) {
            brand = "navigationbar_is_min";
        } else if (brand.equalsIgnoreCase("XIAOMI")) {
            brand = "force_fsg_nav_bar";
        } else if (brand.equalsIgnoreCase("VIVO")) {
            brand = "navigation_gesture_on";
        } else if (brand.equalsIgnoreCase("OPPO")) {
            brand = "navigation_gesture_on";
        } else if (brand.equalsIgnoreCase("samsung")) {
            brand = "navigationbar_hide_bar_enabled";
        } else {
            brand = "navigationbar_is_min";
        }
        return brand;
    }

    /**
     * 获取虚拟键盘高度(已考虑有无虚拟键盘的情况)
     *
     * @param activity Activity
     * @return 虚拟键盘高度，无则返回0
     */
    public static int getCurrentNavigationBarHeight(Activity activity) {
        if (isNavigationBarShown(activity)) {
            return getNavigationBarHeight(activity);
        } else {
            return 0;
        }
    }

    /***
     * 判断是否存在虚拟按键
     *
     * @param activity Activity
     * @return true: 存在虚拟键盘, false: 不存在虚拟键盘
     */
    public static boolean isNavigationBarShown(Activity activity) {
        // Looks for the platform's navigation bar background view in the activity; if it is
        // absent, GONE or INVISIBLE, no bar is counted.
        View dView = activity.findViewById(android.R.id.navigationBarBackground);
        if (dView == null) return false;

        int visibility = dView.getVisibility();
        if (visibility == View.GONE || visibility == View.INVISIBLE) return false;
        return true;
    }

    /**
     * 获取虚拟按键高度
     *
     * @return 不一定是虚拟按键，而是navigation_bar_height的值
     */
    public static int getNavigationBarHeight(Context context) {
        // Looks up the system dimen by name, so it returns the configured bar height even when the
        // bar is hidden, which is why getCurrentNavigationBarHeight checks isNavigationBarShown
        // first; an id of 0 means the lookup found nothing.
        int id = context.getResources().getIdentifier(
                "navigation_bar_height", "dimen", "android");
        if (id > 0) {
            return context.getResources().getDimensionPixelSize(id);
        } else {
            return 0;
        }
    }

}
