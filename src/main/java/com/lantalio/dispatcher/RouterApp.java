/*
 * Sets up routing once per process. init installs an intent interceptor right away and queues a
 * task named "router" with QPreExecuteTaskUtils. That task configures QRouter with debug mode
 * outside release builds, the application context, the environment's scheme and a global
 * processor, then locks it.
 */
package com.lantalio.dispatcher;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.core.basectx.interceptor.IntentInterceptorManager;
import com.lantalio.router.core.QRouter;
import com.lantalio.router.data.RouterConfig;
import com.lantalio.tools.QPreExecuteTaskUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.acra.ACRA;

/**
 * 路由APP
 */
public class RouterApp {

    private static final RouterApp instance = new RouterApp();

    public static RouterApp getInstance() {
        return instance;
    }
    private static volatile AtomicBoolean initialized = new AtomicBoolean();

    public void init() {
        // getAndSet checks and marks in one atomic step, so concurrent callers cannot both get
        // past this point.
        if (initialized.getAndSet(true)) {
            return;
        }

        IntentInterceptorManager.getInstance().setIntentInterceptor(new QunarIntentInterceptor());

        QPreExecuteTaskUtils.getInstance().addTask("router", new QPreExecuteTaskUtils.QPreExecuteTask() {
            @Override
            public void execute() {
                try{
                    initRouter();
                }catch(Exception e){
                    // The exception is reported silently to ACRA and then rethrown, so the task
                    // still fails.
                    ACRA.getErrorReporter().handleSilentException(e);
                    throw e;
                }
            }
        });
    }


    private void initRouter() {
        QRouter.init(new RouterConfig().setDebugMode(!GlobalEnv.getInstance().isRelease())
                .setContext(QApplication.getContext())
                .setDefaultScheme(GlobalEnv.getInstance()
                        .getScheme()));
        // The global processor is attached before lock(), which is the last configuration step.
        QRouter.getInstance().setGlobalProcessor(new DispatcherLogic.RouterGlobalProcessor());
        QRouter.getInstance().lock();
    }
}
