package com.lantalio.atom.train.rn.module.rnfs;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.annotations.ReactModule;

/**
 * The file module of react-native-fs (served from npm, com.rnfs) under the name that train's
 * React Native package registers it by. The annotation is read from this class itself when the
 * package lists its modules, so it is repeated here.
 */
@ReactModule(name = "RNFSManager")
public class RNFSManager extends com.rnfs.RNFSManager {

    public RNFSManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }
}
