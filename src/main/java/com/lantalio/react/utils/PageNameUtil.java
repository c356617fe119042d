package com.lantalio.react.utils;

import android.text.TextUtils;

/**
 * The name a React Native page is known by in statistics: the page's own "pageName" prop when it
 * gives one, else its module name.
 */
public class PageNameUtil {

    public static String getPageName(String pageName, String moduleName) {
        return TextUtils.isEmpty(pageName) ? moduleName : pageName;
    }
}
