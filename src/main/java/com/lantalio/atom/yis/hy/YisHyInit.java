/*
 * Runs the one-time setup of the hybrid web layer in a set order. It registers the global plugin
 * classes, initialises QBrowser, and registers a processor provider under a key built from the
 * project scheme and "yis". It then builds YisInit with an environment adapter over the current
 * IHyEnv. The entry point is Build.build(). The constructor runs init, and a static flag with
 * double-checked locking makes every later build in the process a no-op, even one with a different
 * provider.
 */
package com.lantalio.atom.yis.hy;

import com.lantalio.atom.yis.hy.plugin.PluginManager;
import com.lantalio.atom.yis.hy.plugin.deviceinfo.DeviceInfoPlugin;
import com.lantalio.atom.yis.hy.plugin.header.HeaderPlugin;
import com.lantalio.atom.yis.hy.plugin.http.HttpPlugin;
import com.lantalio.atom.yis.hy.plugin.http.QHotDogPlugin;
import com.lantalio.atom.yis.hy.plugin.log.LogPlugin;
import com.lantalio.atom.yis.hy.plugin.popup.PopupPlugin;
import com.lantalio.atom.yis.hy.plugin.refresh.PageRefreshPlugin;
import com.lantalio.atom.yis.hy.plugin.router.RouterPlugin;
import com.lantalio.atom.yis.hy.plugin.storage.StoragePlugin;
import com.lantalio.atom.yis.hy.plugin.webview.WebViewPlugin;
import com.lantalio.atom.yis.hy.yis.YisBaseProcessor;
import com.lantalio.atom.yis.lib.log.YisLog;
import com.lantalio.atom.yis.lib.main.YisEnv;
import com.lantalio.atom.yis.lib.main.YisInit;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.browser.HyWebBaseProcessorController;
import com.lantalio.hy.browser.IHyWebBaseProcessor;
import com.lantalio.hy.browser.QBrowserInit;
import com.lantalio.hy.env.HyEnvManager;
import com.lantalio.hy.env.IHyEnv;

import java.util.ArrayList;
import java.util.List;

public class YisHyInit {
    /**
     * The flag is volatile so that the unlocked read on the fast path sees the write made at the
     * end of setup by another thread.
     */
    private static volatile boolean hasInit = false;

    private YisHyInit(Build build) {
        init(build);
    }

    private void init(Build build) {
        if (hasInit) {
            return;
        }
        synchronized (YisHyInit.class) {
            // Checking again inside the lock means that when two threads both pass the first
            // check, only one of them runs the setup.
            if (hasInit) {
                return;
            }

            addGlobalplugins();

            // A failure here is logged and setup goes on. The flag is still set at the end, so
            // this step is not retried.
            try {
                QBrowserInit.init();
            } catch (Exception e) {
                YisLog.e(e);
            }

            HyWebBaseProcessorController.HyWebBaseProcessorProvider provider = build.yisProcessorProvider;
            // With no provider from the builder, the default one ignores the url and returns a new
            // YisBaseProcessor on each call.
            if (provider == null) {
                provider = new HyWebBaseProcessorController.HyWebBaseProcessorProvider() {
                    @Override
                    public IHyWebBaseProcessor createHyWebBaseProcessor(final String url) {
                        return new YisBaseProcessor();
                    }
                };
            }

            HyWebBaseProcessorController.getInstance().registerHyWebBaseProcessor(HyWebBaseProcessorController.buildProcessorKey(ProjectManager.getInstance().getScheme(), "yis"), provider);


            YisInit.Build yisInit = new YisInit.Build();
            // The IHyEnv is fetched once. The adapter forwards every call to that same object, not
            // to whatever HyEnvManager returns later.
            final IHyEnv hyEnv = HyEnvManager.getInstance().getHyEnv();
            yisInit.setYisEnv(new YisEnv() {
                @Override
                public String getScheme() {
                    return hyEnv.getScheme();
                }

                @Override
                public String getVersionCode() {
                    return hyEnv.getVersionCode();
                }

                @Override
                public boolean isRelease() {
                    return hyEnv.isRelease();
                }

                @Override
                public boolean isBeta() {
                    return hyEnv.isBeta();
                }

                @Override
                public boolean isDev() {
                    return hyEnv.isDev();
                }
            });

            yisInit.build();

            // The flag is set only after every step. An uncaught exception, for example from
            // plugin registration, leaves it false, and the next build retries the whole setup.
            hasInit = true;
        }
    }

    private void addGlobalplugins() {
        List<Class> globalPlugins = new ArrayList<>();
        globalPlugins.add(HttpPlugin.class);
        globalPlugins.add(PageRefreshPlugin.class);
        globalPlugins.add(PopupPlugin.class);
        globalPlugins.add(RouterPlugin.class);
        globalPlugins.add(HeaderPlugin.class);
        globalPlugins.add(LogPlugin.class);
        globalPlugins.add(DeviceInfoPlugin.class);
        globalPlugins.add(WebViewPlugin.class);
        globalPlugins.add(StoragePlugin.class);
        globalPlugins.add(QHotDogPlugin.class);
        PluginManager.addGlobalPlugins(globalPlugins);
    }

    /**
     * The builder's only option is the processor provider; leaving it unset selects the default
     * one.
     */
    public static class Build {
        private HyWebBaseProcessorController.HyWebBaseProcessorProvider yisProcessorProvider;

        public Build() {

        }


        public Build setYisProcessorProvider(HyWebBaseProcessorController.HyWebBaseProcessorProvider yisProcessorProvider) {
            this.yisProcessorProvider = yisProcessorProvider;
            return this;
        }


        /**
         * Every call returns a new instance, but only the first call in the process does the
         * setup.
         */
        public YisHyInit build() {
            return new YisHyInit(this);
        }
    }

}
