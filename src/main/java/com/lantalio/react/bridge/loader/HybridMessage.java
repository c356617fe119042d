package com.lantalio.react.bridge.loader;

/**
 * Maps a React Native hybrid id to the id of its Android package ("_android" appended) and back.
 */
public class HybridMessage {

    private static final String ANDROID_SUFFIX = "_android";

    private HybridMessage() {
    }

    /** "train_rn" and "train_rn_android" both give "train_rn_android". */
    public static String getAdrHybridId(String hybridId) {
        if (hybridId == null || hybridId.endsWith(ANDROID_SUFFIX)) {
            return hybridId;
        }
        return hybridId + ANDROID_SUFFIX;
    }

    /** "train_rn_android" and "train_rn" both give "train_rn". */
    public static String getOriginalHybriId(String hybridId) {
        if (hybridId == null || !hybridId.endsWith(ANDROID_SUFFIX)) {
            return hybridId;
        }
        return hybridId.substring(0, hybridId.length() - ANDROID_SUFFIX.length());
    }
}
