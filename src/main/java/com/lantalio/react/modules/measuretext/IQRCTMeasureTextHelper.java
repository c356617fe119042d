package com.lantalio.react.modules.measuretext;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

/**
 * Measures how tall texts are when laid out at a width, for QMeasureTextModule.
 */
public interface IQRCTMeasureTextHelper {

    /**
     * params: "texts" (array of strings), "width" and "fontSize" (dp), optional "fontFamily",
     * "fontWeight" ("bold" or a number) and "lineHeight" (dp). Resolves the heights in dp, in the
     * order of the texts.
     */
    void heights(ReadableMap params, Promise promise);
}
