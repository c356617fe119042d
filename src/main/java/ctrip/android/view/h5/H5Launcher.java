/*
 * Starts the in-app web container activity for a URL, passing the URL, title, page name, loading
 * flag and nav-bar flag as Intent extras. The overloads lead into two openUrl bodies. One takes a
 * boolean fadeAnimation. The other also carries loading tips and can send the URL to another
 * activity named by its "container" query parameter through containerClassMap. tryOpenUrl is the
 * boolean entry point: it tries that container route first, then opens URLs starting with "http",
 * with a fade flag taken from the URL. Query parameters also supply a fallback title, can turn off
 * the transition animation, and can store a "disable_sotp_over_http" value.
 */
package ctrip.android.view.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ctrip.android.pay.R;
import ctrip.android.view.h5.view.H5Container;
import ctrip.foundation.AppContext;
import ctrip.foundation.storage.StorageUtil;
import ctrip.foundation.util.Logger2;
import ctrip.foundation.util.StringUtils2;
import ctrip.foundation.util.UrlUtils;

import java.util.HashMap;

public class H5Launcher {
    /**
     * Maps a "container" query value to an activity class name; while it is null, container
     * routing is skipped and the default container opens.
     */
    private static HashMap<String, String> containerClassMap;

    /**
     * Swaps the default transition for the alpha in/out pair; it has effect only when called right
     * after startActivity.
     */
    private static void applyFadeAnimation(Activity activity) {
        activity.overridePendingTransition(R.anim.common_anim_home_alpha_in, R.anim.common_anim_home_alpha_out);
    }

    public static void openUrl(Context context, String url) {
        // Empty title and page name, nav bar shown; this goes on to the fade overload with
        // showLoading true and fade off.
        openUrl(context, url, "", "", false);
    }

    public static void openUrl(Context context, String url, String title, String pageName, boolean hideNavBarFlag) {
        openUrl(context, url, title, pageName, hideNavBarFlag, true, false);
    }

    public static void openUrl(Context context, String url, String title, String pageName, boolean hideNavBarFlag, boolean showLoading) {
        // Goes to the loading-tips overload, not the fade one, and so through container routing,
        // with fade off.
        openUrl(context, url, title, pageName, hideNavBarFlag, showLoading, "");
    }

    public static void openUrl(Context context, String url, String title, String pageName, boolean hideNavBarFlag, boolean showLoading, String loadingTips) {
        openUrl(context, url, title, pageName, hideNavBarFlag, showLoading, false, loadingTips);
    }

    public static void openUrl(Context context, String url, String title, String pageName, boolean hideNavBarFlag, boolean showLoading, boolean fadeAnimation) {
        // A null context or empty URL opens nothing and reports nothing.
        if (context == null || StringUtils2.isEmptyString(url))
            return;
        // Built on the application context with FLAG_ACTIVITY_NEW_TASK, so a non-activity context
        // can also start it.
        Intent intent = new Intent(AppContext.getContext(), H5Container.class);
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("load url", url);
        intent.putExtra("page name", pageName);
        intent.putExtra("show_loading", showLoading);
        intent.putExtra("hide nav bar flag", hideNavBarFlag);
        Uri uri = Uri.parse(url);
        HashMap<String, String> hashMap = UrlUtils.parseQueryParams(uri);
        String newTitle = StringUtils2.isEmptyString(title) ? hashMap.get("title") : title;
        if (!StringUtils2.isEmptyString(newTitle)) {
            intent.putExtra("url title", newTitle);
        }
        // Any non-empty "disable_sotp_over_http" value is saved to common storage as a side effect
        // of opening; only this overload does that.
        String disable_sotp_over_http = hashMap.get("disable_sotp_over_http");
        if (!StringUtils2.isEmptyString(disable_sotp_over_http)) {
            Logger2.debugWithTag("disable_sotp_over_http", "disable_sotp_over_http=" + disable_sotp_over_http);
            StorageUtil.putCommonString("disable_sotp_over_http", disable_sotp_over_http);
        }
        context.startActivity(intent);
        // The fade needs an Activity, because overridePendingTransition is an Activity method.
        if (fadeAnimation && (context instanceof Activity)) {
            applyFadeAnimation((Activity) context);
        }
    }

    /**
     * Same Intent as the fade overload plus loading tips, but with container routing and the
     * disableanimation switch, and without storing disable_sotp_over_http.
     */
    public static void openUrl(Context context, String url, String title, String pageName, boolean hideNavBarFlag, boolean showLoading, boolean fadeAnimation, String loadingTips) {
        if (context == null || StringUtils2.isEmptyString(url))
            return;
        Intent intent = new Intent(AppContext.getContext(), H5Container.class);
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("load url", url);
        intent.putExtra("show_loading", showLoading);
        intent.putExtra("page name", pageName);
        intent.putExtra("hide nav bar flag", hideNavBarFlag);
        intent.putExtra("LOADING_TIPS", loadingTips);
        Uri uri = Uri.parse(url);
        HashMap<String, String> hashMap = UrlUtils.parseQueryParams(uri);
        String newTitle = StringUtils2.isEmptyString(title) ? hashMap.get("title") : title;
        // For "...?container=X" with the map set, the Intent built above is dropped and
        // openBuContainer gets the class mapped to X. If X is unmapped, the lookup gives null and
        // openBuContainer opens nothing, so the default container is not opened either.
        String newContainer = hashMap.get("container");
        if (!StringUtils2.isNullOrEmpty(newContainer) && containerClassMap != null) {
            String newBuContainerName = containerClassMap.get(newContainer);
            openBuContainer(context, newBuContainerName, url, newTitle, showLoading, hideNavBarFlag, loadingTips);
            return;
        }
        if (!StringUtils2.isEmptyString(newTitle)) {
            intent.putExtra("url title", newTitle);
        }
        context.startActivity(intent);
        // "disableanimation=yes" in the URL sets the transition to none (0, 0) and takes
        // precedence over the fade.
        if (isAnimationDisabled(url) && (context instanceof Activity)) {
            ((Activity) context).overridePendingTransition(0, 0);
            return;
        }
        if (fadeAnimation && (context instanceof Activity)) {
            applyFadeAnimation((Activity) context);
        }
    }

    public static boolean tryOpenUrl(Context context, String url, String title) {
        return tryOpenUrl(context, url, title, true, false);
    }

    public static boolean tryOpenUrl(Context context, String url, String title, boolean showLoading, boolean hideNavBarFlag) {
        return tryOpenUrl(context, url, title, showLoading, hideNavBarFlag, null);
    }

    public static boolean tryOpenUrl(Context context, String url, String title, boolean showLoading, boolean hideNavBarFlag, String loadingTips) {
        return tryOpenUrl(context, url, title, showLoading, hideNavBarFlag, false, loadingTips);
    }

    /**
     * Returns true when it launched through the container route or opened an http URL; false for
     * an empty URL, a null context or any other scheme.
     */
    public static boolean tryOpenUrl(Context context, String url, String title, boolean showLoading, boolean hideNavBarFlag, boolean fadeAnimation, String loadingTips) {
        if (StringUtils2.isEmptyString(url))
            return false;
        Uri urlUri = Uri.parse(url);
        String lowerCaseUrl = url.toLowerCase();
        // The fade is forced on when the lowercased URL contains "jumpanimation=fade"; otherwise
        // the caller's flag is used.
        boolean needFade = (urlUri != null && lowerCaseUrl.contains("jumpanimation=fade")) ? true : fadeAnimation;
        boolean isOpenContainer = false;
        // A substring test on the raw URL guards the query parsing; "container" anywhere in the
        // URL, even in the path, leads to the parse.
        if (urlUri != null && url.contains("container")) {
            HashMap<String, String> hashMap = UrlUtils.parseQueryParams(urlUri);
            String container = hashMap.get("container");
            if (!StringUtils2.isNullOrEmpty(container)) {
                if (containerClassMap != null) {
                    String newBuContainerName = containerClassMap.get(container);
                    // Reports true once a container is named and the map exists, whether or not
                    // openBuContainer actually starts an activity; loading tips are passed empty
                    // here.
                    openBuContainer(context, newBuContainerName, url, title, showLoading, hideNavBarFlag, "");
                    return true;
                }
            }
        }
        if (lowerCaseUrl.startsWith("http")) {
            if (context != null) {
                // Uses the fade overload, so this path skips container routing, the
                // disableanimation switch and loading tips, and sends an empty page name.
                openUrl(context, url, title, "", hideNavBarFlag, showLoading, needFade);
                isOpenContainer = true;
            }
        }
        return isOpenContainer;
    }

    /**
     * 判断是否需要禁用动画
     *
     * @param url H5容器url
     */
    public static boolean isAnimationDisabled(String url) {
        // A substring test after lowercasing, so "disableAnimation=YES" also matches.
        return !StringUtils2.isNullOrEmpty(url) && url.toLowerCase().contains("disableanimation=yes");
    }


    /**
     * Starts an activity named by class within the given context's package; an empty name or a
     * null context returns without doing anything.
     */
    private static void openBuContainer(Context context, String className, String url, String title, boolean showLoading, boolean hideNavBarFlag, String loadingTips) {
        if (StringUtils2.isNullOrEmpty(className) || context == null)
            return;

        Intent intent = new Intent();
        intent.putExtra("load url", url);
        // The title extra is set even when title is null.
        intent.putExtra("url title", title);
        intent.putExtra("show_loading", showLoading);
        intent.putExtra("hide nav bar flag", hideNavBarFlag);
        intent.putExtra("LOADING_TIPS", loadingTips);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(context, className);
        // A failed start, such as a class that is not a declared activity, is logged and
        // swallowed, so callers cannot tell it failed.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger2.debugWithTag("CtripH5Manager", "goToBuNewContainer error:" + e.getMessage());
        }
    }
}
