/*
 * Holds the app's current server environment in a static field, loaded once from the "envType" key
 * of the "ConfigSetting" preferences on first access and falling back to PRD when nothing valid is
 * stored. Every public query except isRecordedPro calls getInstance first, so that load happens
 * before the first comparison, and setEnv updates the field and writes the new label back to the
 * same key.
 */
package ctrip.android.basebusiness.env;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.foundation.AppContext;

/**
 * 环境类：用来记录FAT/UAT/PRO/BAOLEI，全局使用该类
 */
public class EnvConfig {
    private static volatile EnvType currentEnv = EnvType.PRD;
    private static volatile EnvConfig instance = null;

    private EnvConfig() {
        EnvType ev = readSavedEnv();
        if (ev != EnvType.NONE) {
            currentEnv = ev;
        } else {
            currentEnv = EnvType.PRD;
        }
    }

    public static void setEnv(EnvType env) {
        // Loads the saved value first so the comparison below sees the stored environment rather
        // than the PRD default.
        getInstance();
        // NONE is never stored, and an unchanged value skips the write; commit writes
        // synchronously.
        if ((currentEnv != env) && (env != EnvType.NONE)) {
            currentEnv = env;
            AppContext.getApplication().getSharedPreferences("ConfigSetting", Context.MODE_PRIVATE).edit().putString("envType", env.getLabel()).commit();
        }
    }

    public static boolean isFat() {
        getInstance();
        return currentEnv == EnvType.FAT;
    }

    public static boolean isUat() {
        getInstance();
        return currentEnv == EnvType.UAT;
    }

    public static boolean isPrd() {
        getInstance();
        return currentEnv == EnvType.PRD;
    }

    public static boolean isTest() {
        // BAOLEI and PRD both count as not test.
        return isFat() || isUat();
    }

    public static EnvType getEnv() {
        getInstance();
        return currentEnv;
    }

    /**
     * Reads a separate key, "recEnvType", without loading the instance; it is true only for the
     * exact text "PRO", and a missing key yields "UAT", so false.
     */
    public static boolean isRecordedPro() {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences("ConfigSetting", Context.MODE_PRIVATE);
        String s = sp.getString("recEnvType", "UAT");
        return s.equals("PRO");
    }

    private static EnvConfig getInstance() {
        if (instance == null) {
            instance = new EnvConfig();
        }
        return instance;
    }

    private static EnvType readSavedEnv() {
        EnvType ret;
        ret = EnvType.NONE;
        SharedPreferences preferences = AppContext.getContext().getSharedPreferences("ConfigSetting", Context.MODE_PRIVATE);
        String s = preferences.getString("envType", "");
        // Labels match case-insensitively, e.g. stored "uat" gives UAT; empty, "Unknown" or any
        // other text stays NONE, which the constructor turns into PRD.
        if (s.equalsIgnoreCase(EnvType.UAT.getLabel())) {
            ret = EnvType.UAT;
        } else if (s.equalsIgnoreCase(EnvType.FAT.getLabel())) {
            ret = EnvType.FAT;
        } else if (s.equalsIgnoreCase(EnvType.BAOLEI.getLabel())) {
            ret = EnvType.BAOLEI;
        } else if (s.equalsIgnoreCase(EnvType.PRD.getLabel())) {
            ret = EnvType.PRD;
        }
        return ret;
    }

    /**
     * choose env :fat/uat/baolei/prd
     */
    public enum EnvType {

        /**
         * Shares code 3 with PRD.
         */
        NONE("Unknown", 3),

        FAT("FAT", 0),
        UAT("UAT", 2),
        PRD("PRD", 3),
        BAOLEI("BAOLEI", 1);

        private String label;
        private int code;

        EnvType(String label, int code) {
            this.label = label;
            this.code = code;
        }

        public final String getLabel() {
            return label;
        }

        public final int getCode() {
            return code;
        }

        /**
         * BAOLEI is the pre-production environment: production servers not yet open to all.
         */
        public final boolean isPreProduction() {
            return this == BAOLEI;
        }
    }

}
