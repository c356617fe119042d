/*
 * Called before a container screen opens. A static flag checked under the class lock makes only
 * the first successful call do the work. It wires the environment getters, the link dispatcher and
 * the hy processor, in an order the processor key depends on.
 */
package com.lantalio.hy.browser;

import android.app.Application;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.browser.util.QSchemeDispatcher;
import com.lantalio.hy.env.HyEnvManager;
import com.lantalio.hy.env.IHyEnv;
import com.lantalio.hy.res.HyResInitializer;
import com.lantalio.hy.util.LogUtil;
import com.lantalio.hy.util.scheme.SchemeDispatcherControler;

/**
 * Sets the hybrid container up once for the app: its context, scheme and environment, the
 * dispatcher of the app's links, the processor of plain web-page links, and the package store's
 * context.
 */
public class QBrowserInit {
    /**
     * Read and written only inside the synchronized init.
     */
    private static boolean hasInit;

    public static synchronized void init() {
        if (hasInit) {
            return;
        }
        Application application = QApplication.getApplication();
        final GlobalEnv env = GlobalEnv.getInstance();
        ProjectManager.getInstance().setContext(application);
        // Must come before the processor registration, whose key is built from this scheme.
        ProjectManager.getInstance().setScheme(env.getScheme());
        // Each getter asks GlobalEnv at call time, so later changes to the environment show
        // through.
        HyEnvManager.getInstance().setHyEnv(new IHyEnv() {
            @Override
            public String getScheme() {
                return env.getScheme();
            }

            @Override
            public String getVersionCode() {
                return env.getVid();
            }

            @Override
            public boolean isRelease() {
                return env.isRelease();
            }

            @Override
            public boolean isBeta() {
                return env.isBeta();
            }

            @Override
            public boolean isDev() {
                return env.isDev();
            }
        });
        LogUtil.setDebug(!env.isRelease());
        SchemeDispatcherControler.getInstance().setHySchemeDispatcher(new QSchemeDispatcher());
        HyWebBaseProcessorController.getInstance().registerHyWebBaseProcessor(
                HyWebBaseProcessorController.buildProcessorKey(ProjectManager.getInstance().getScheme(), "hy"),
                new HyWebBaseProcessorController.HyWebBaseProcessorProvider() {
                    @Override
                    public IHyWebBaseProcessor createHyWebBaseProcessor(String url) {
                        return new HyBrowserProcessor(url);
                    }
                });
        // A context already set elsewhere is kept.
        if (HyResInitializer.getContext() == null) {
            HyResInitializer.setContext(application);
        }
        // Set last, so an exception above leaves the flag false and the next call tries again.
        hasInit = true;
    }
}
