package com.lantalio.atom.attemper.cookie;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.atom.attemper.utils.ThreadPoolUtils;
import com.lantalio.qcookie.QSyncCookieUtil;

/**
 * Puts the app's base cookies into the web views' cookie store at start, off the main thread.
 */
public class CookieSyncInitTask {

    public void init() {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                QSyncCookieUtil.syncBaseCookie(QApplication.getContext());
            }
        });
    }
}
