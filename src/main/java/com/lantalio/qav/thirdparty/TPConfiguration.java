package com.lantalio.qav.thirdparty;

import android.content.Context;

/**
 * Settings for an app that carries QAV as a third-party library: where it gets its ids from.
 */
public class TPConfiguration {

    private static volatile TPConfiguration instance;
    private final Context context;
    private IIdsGeneratorV2 idsGenerator;

    private TPConfiguration(Context context) {
        this.context = context.getApplicationContext();
    }

    public static TPConfiguration getInstance(Context context) {
        if (instance == null) {
            synchronized (TPConfiguration.class) {
                if (instance == null) {
                    instance = new TPConfiguration(context);
                }
            }
        }
        return instance;
    }

    public void setIdsGenerator(IIdsGeneratorV2 idsGenerator) {
        this.idsGenerator = idsGenerator;
    }

    public IIdsGeneratorV2 getIdsGenerator() {
        return idsGenerator;
    }

    /**
     * Gives the ids of a stand-alone app.
     */
    public interface IIdsGeneratorV2 {
    }
}
