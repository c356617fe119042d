/*
 * Singleton whose init does not set up the browser directly; it registers a task under the key
 * "hy" with QPreExecuteTaskUtils, and that task calls QBrowserInit.init() whenever it is executed.
 */
package com.lantalio.hy;

import android.content.Context;

import com.lantalio.hy.browser.QBrowserInit;
import com.lantalio.tools.QPreExecuteTaskUtils;

public class HyApp {
    private static final HyApp INSTANCE = new HyApp();
    public static HyApp getInstance(){
        return INSTANCE;
    }

    public void init(Context context){
        QPreExecuteTaskUtils.getInstance().addTask("hy", new QPreExecuteTaskUtils.QPreExecuteTask() {
            @Override
            public void execute() {
                QBrowserInit.init();
            }
        });
    }
}
