package com.lantalio.react.atom.modules.image;

import com.facebook.react.bridge.ReadableMap;

/**
 * Told the images a user chose for a React Native page, or why none could be chosen.
 */
public interface ChooseImageCallback {
    void success(ReadableMap result);

    void error(ReadableMap result);
}
