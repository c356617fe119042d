/*
 * Registers the app's native modules and view managers with React Native as a TurboReactPackage.
 * getModule maps a module name to a new module instance, and createViewManagers returns a fixed
 * list of view managers. getReactModuleInfoProvider supplies module metadata from a provider class
 * found by reflection. If that class is absent, it builds the metadata from each module class's
 * @ReactModule annotation. The names matched in getModule and the classes listed in the fallback
 * cover the same eighteen module classes, so both places need updating together.
 */
package com.lantalio.react.atom;

import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.facebook.react.uimanager.ViewManager;
import com.lantalio.react.atom.modules.abtest.ABTestModule;
import com.lantalio.react.atom.modules.atomversion.AtomVersion;
import com.lantalio.react.atom.modules.badger.BadgerModule;
import com.lantalio.react.atom.modules.cvparam.CVParamModule;
import com.lantalio.react.atom.modules.http.QHotDogModule;
import com.lantalio.react.atom.modules.image.ChooseImageModule;
import com.lantalio.react.atom.modules.location.LocationControllerModule;
import com.lantalio.react.atom.modules.login.LoginModule;
import com.lantalio.react.atom.modules.pagestack.QReactPageStackModule;
import com.lantalio.react.atom.modules.qav.QAVModule;
import com.lantalio.react.atom.modules.riskcontrol.RiskControlModule;
import com.lantalio.react.atom.modules.screenshotshare.QScreenshotShareModule;
import com.lantalio.react.atom.modules.share.QShareModule;
import com.lantalio.react.atom.modules.storage.StorageModule;
import com.lantalio.react.atom.modules.toast.QDToastModule;
import com.lantalio.react.atom.modules.uelog.UELogModule;
import com.lantalio.react.atom.modules.verify.VerifyDialogModule;
import com.lantalio.react.atom.view.mapView.QMapCalloutManager;
import com.lantalio.react.atom.view.mapView.QMapMarkerManager;
import com.lantalio.react.atom.view.mapView.QMapModule;
import com.lantalio.react.atom.view.mapView.QMapPolylineManager;
import com.lantalio.react.atom.view.mapView.QMapViewManager;
import com.lantalio.react.atom.view.multivideo.QRNVideoManager;
import com.lantalio.react.atom.view.qloading.QLoadingViewManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AtomReactPackage extends TurboReactPackage {
    @Override
    public NativeModule getModule(String name, ReactApplicationContext reactContext) {
        if (name.equals("QMapModule")) {
            return new QMapModule(reactContext);
        } else if (name.equals("QWSearchNetworkTask")) {
            return new QHotDogModule(reactContext);
        } else if (name.equals("QRCTABTest")) {
            return new ABTestModule(reactContext);
        } else if (name.equals("QRCTChooseImage")) {
            return new ChooseImageModule(reactContext);
        } else if (name.equals("QRCTLoginManager")) {
            return new LoginModule(reactContext);
        } else if (name.equals("QRCTCVParam")) {
            return new CVParamModule(reactContext);
        } else if (name.equals("QRCTRiskControlInfo")) {
            return new RiskControlModule();
        } else if (name.equals("QRNUeLog")) {
            return new UELogModule(reactContext);
        } else if (name.equals("StorageManager")) {
            return new StorageModule(reactContext);
        } else if (name.equals("QAV")) {
            return new QAVModule(reactContext);
        } else if (name.equals("VerifyDialog")) {
            return new VerifyDialogModule(reactContext);
        } else if (name.equals("QDToastAndroid")) {
            return new QDToastModule(reactContext);
        } else if(name.equals("QRCTChooseBadger")) {
            return new BadgerModule(reactContext);
        } else if (name.equals("QRCTAtomVersion")) {
            return new AtomVersion();
        } else if (name.equals("QRCTScreenshotShare")) {
            return new QScreenshotShareModule(reactContext);
        } else if (name.equals("QShareManager")) {
            return new QShareModule(reactContext);
        } else if (name.equals("LocationController")) {
            return new LocationControllerModule(reactContext);
        } else if(name.equals("QRCTNativeNavigator")) {
            return new QReactPageStackModule(reactContext);
        } else {
            // An unrecognised name yields null, which tells React this package does not provide
            // that module.
            return null;
        }
    }

    @Override
    public List<ViewManager> createViewManagers(
            ReactApplicationContext reactContext) {

        // All six managers are created anew on each call, and only QMapPolylineManager receives
        // the context. Arrays.asList returns a fixed-size list, so callers cannot add to or remove
        // from it.
        return Arrays.asList(
                new QLoadingViewManager(),
                new QRNVideoManager(),
                new QMapViewManager(),
                new QMapCalloutManager(),
                new QMapMarkerManager(),
                new QMapPolylineManager(reactContext)
        );
    }

    @Override
    public ReactModuleInfoProvider getReactModuleInfoProvider() {
        try {
            // The provider is looked up by name through reflection, so the package works whether
            // or not a class with this name exists at runtime.
            Class<?> reactModuleInfoProviderClass = Class.forName("com.lantalio.react.atom.AtomReactPackage$$ReactModuleInfoProvider");
            // newInstance needs an accessible no-argument constructor. Failures other than a
            // missing class surface as the exceptions rethrown below.
            return  (ReactModuleInfoProvider) reactModuleInfoProviderClass.newInstance();
        } catch (ClassNotFoundException e) {
            // No generated provider; build the module infos by hand from the annotations
            Class<?>[] moduleList = new Class<?>[] {
                    QMapModule.class,
                    QHotDogModule.class,
                    ABTestModule.class,
                    ChooseImageModule.class,
                    LoginModule.class,
                    CVParamModule.class,
                    RiskControlModule.class,
                    UELogModule.class,
                    StorageModule.class,
                    QAVModule.class,
                    VerifyDialogModule.class,
                    QDToastModule.class,
                    BadgerModule.class,
                    AtomVersion.class,
                    QScreenshotShareModule.class,
                    QShareModule.class,
                    LocationControllerModule.class,
                    QReactPageStackModule.class,
            };

            // Entries are keyed by the annotation's name, so two classes declaring the same name
            // leave only the later one. Every listed class must carry @ReactModule: getAnnotation
            // returns null otherwise, and the name() call throws.
            final Map<String, ReactModuleInfo> reactModuleInfoMap = new HashMap<>();
            for (Class<?> moduleClass : moduleList) {
                ReactModule reactModule = moduleClass.getAnnotation(ReactModule.class);
                // The name is used both as the key and as the info's name. The class name comes
                // from the Class object, and the final false marks the module as not a
                // TurboModule.
                reactModuleInfoMap.put(
                        reactModule.name(),
                        new ReactModuleInfo(
                                reactModule.name(),
                                moduleClass.getName(),
                                reactModule.canOverrideExistingModule(),
                                reactModule.needsEagerInit(),
                                reactModule.hasConstants(),
                                reactModule.isCxxModule(),
                                false));
            }

            // The map is built once per call, and the anonymous provider returns that same map on
            // every getReactModuleInfos call.
            return new ReactModuleInfoProvider() {
                @Override
                public Map<String, ReactModuleInfo> getReactModuleInfos() {
                    return reactModuleInfoMap;
                }
            };
        } catch (InstantiationException e) {
            // If the provider class exists but cannot be instantiated or accessed, the error is
            // wrapped as an unchecked exception instead of falling back to the annotation path.
            throw new RuntimeException("No ReactModuleInfoProvider for CoreModulesPackage$$ReactModuleInfoProvider", e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("No ReactModuleInfoProvider for CoreModulesPackage$$ReactModuleInfoProvider", e);
        }
    }
}
