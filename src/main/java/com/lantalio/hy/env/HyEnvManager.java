/*
 * A process-wide holder for the IHyEnv; setHyEnv replaces it and getHyEnv hands it out.
 */
package com.lantalio.hy.env;

/**
 * Holds the IHyEnv that QBrowserInit sets up; until then every call answers from a release env
 * with the project's scheme.
 */
public class HyEnvManager {
    private static final HyEnvManager INSTANCE = new HyEnvManager();

    private IHyEnv hyEnv;

    public static HyEnvManager getInstance() {
        return INSTANCE;
    }

    /**
     * Passing null brings the fallback back.
     */
    public void setHyEnv(IHyEnv hyEnv) {
        this.hyEnv = hyEnv;
    }

    public IHyEnv getHyEnv() {
        // Without a set env, a new fallback object is made on each call: release, not beta or dev,
        // version "0", and the scheme read from ProjectManager each time it is asked.
        if (hyEnv == null) {
            return new IHyEnv() {
                @Override
                public String getScheme() {
                    return com.lantalio.hy.ProjectManager.getInstance().getScheme();
                }

                @Override
                public String getVersionCode() {
                    return "0";
                }

                @Override
                public boolean isRelease() {
                    return true;
                }

                @Override
                public boolean isBeta() {
                    return false;
                }

                @Override
                public boolean isDev() {
                    return false;
                }
            };
        }
        return hyEnv;
    }
}
