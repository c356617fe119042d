package com.lantalio.react.atom.modules.atomversion;

import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;

/**
 * The versions of the app's atoms, for React Native pages. Registered by AtomReactPackage under
 * QRCTAtomVersion.
 */
@ReactModule(name = AtomVersion.NAME)
public class AtomVersion extends BaseJavaModule {
    public static final String NAME = "QRCTAtomVersion";

    @Override
    public String getName() {
        return NAME;
    }
}
