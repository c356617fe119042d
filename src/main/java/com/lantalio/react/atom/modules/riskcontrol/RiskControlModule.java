package com.lantalio.react.atom.modules.riskcontrol;

import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;

/**
 * The risk-control facts of the device, for React Native pages. Registered by AtomReactPackage
 * under QRCTRiskControlInfo.
 */
@ReactModule(name = RiskControlModule.NAME)
public class RiskControlModule extends BaseJavaModule {
    public static final String NAME = "QRCTRiskControlInfo";

    @Override
    public String getName() {
        return NAME;
    }
}
