/*
 * Exposes one eagerly created instance holding a GlobalEnvService whose getters each call
 * GlobalEnv.getInstance() afresh. Nothing is cached, so a value the app's environment changes
 * later is seen by the next call, and callers always get the same service object.
 */
package com.lantalio.qav.bridge;

import com.lantalio.atomenv.GlobalEnv;

/**
 * Where QAV reads what it needs from the app: its ids and build kind, from the app's environment.
 */
public class BridgeManager {

    private static final BridgeManager INSTANCE = new BridgeManager();

    /**
     * Each method forwards to the current GlobalEnv instance, and its result, null included,
     * passes through unchanged.
     */
    private final GlobalEnvService globalEnvService = new GlobalEnvService() {
        @Override
        public String getVid() {
            return GlobalEnv.getInstance().getVid();
        }

        @Override
        public String getCid() {
            return GlobalEnv.getInstance().getCid();
        }

        @Override
        public String getPid() {
            return GlobalEnv.getInstance().getPid();
        }

        @Override
        public String getUid() {
            return GlobalEnv.getInstance().getUid();
        }

        @Override
        public boolean isRelease() {
            return GlobalEnv.getInstance().isRelease();
        }
    };

    public static BridgeManager getInstance() {
        return INSTANCE;
    }

    public GlobalEnvService getGlobalEnvService() {
        return globalEnvService;
    }

    /**
     * The app's ids and build kind.
     */
    public interface GlobalEnvService {
        String getVid();

        String getCid();

        String getPid();

        String getUid();

        boolean isRelease();
    }
}
