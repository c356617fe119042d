/*
 * Returns a new list holding one router entry: an ACTION for VerifyAction, with "captcha" as its
 * fourth field and "/captcha" as its fifth.
 */
package com.lantalio.router.bean.generate;

import com.lantalio.router.bean.RouterMeta;

import java.util.ArrayList;

public final class RouterMetaData5935440691587052510 {
    public static ArrayList<RouterMeta> getRouterMetaList() {
        ArrayList<RouterMeta> routerMetaList = new ArrayList<RouterMeta>();
        routerMetaList.add(new RouterMeta("ACTION", "com.lantalio.patch.view.verify.router.VerifyAction", "", "captcha", "/captcha"));
        return routerMetaList;
    }
}
