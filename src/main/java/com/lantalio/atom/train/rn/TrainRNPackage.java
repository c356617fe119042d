/*
 * Registers the train bundle's native modules and view managers with React Native as a
 * TurboReactPackage. React first reads module metadata from getReactModuleInfoProvider, then asks
 * getModule for an instance by the JavaScript-visible name. Each name must therefore appear both
 * as a switch case in getModule and, through the @ReactModule annotation of a class in the
 * fallback list, in the metadata map. Adding a module means updating both places.
 * createViewManagers is independent of the module lookup and supplies the custom UI components.
 */
package com.lantalio.atom.train.rn;

import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.facebook.react.uimanager.ViewManager;
import com.lantalio.atom.train.common.log.plugin.TARNLog;
import com.lantalio.atom.train.rn.module.TRNABTestModule;
import com.lantalio.atom.train.rn.module.TRNAjax;
import com.lantalio.atom.train.rn.module.TRNAtomVersionManager;
import com.lantalio.atom.train.rn.module.TRNCheckoutManager;
import com.lantalio.atom.train.rn.module.TRNDebugSwitch;
import com.lantalio.atom.train.rn.module.TRNDeviceInfo;
import com.lantalio.atom.train.rn.module.TRNDispatcher;
import com.lantalio.atom.train.rn.module.TRNDnsAnalyze;
import com.lantalio.atom.train.rn.module.TRNFaceInfo;
import com.lantalio.atom.train.rn.module.TRNGrantNotification;
import com.lantalio.atom.train.rn.module.TRNHotDogNetWorkModule;
import com.lantalio.atom.train.rn.module.TRNInnerCatManager;
import com.lantalio.atom.train.rn.module.TRNLiveManager;
import com.lantalio.atom.train.rn.module.TRNLoading;
import com.lantalio.atom.train.rn.module.TRNLocationManager;
import com.lantalio.atom.train.rn.module.TRNManufacturerCooperationModule;
import com.lantalio.atom.train.rn.module.TRNMarket;
import com.lantalio.atom.train.rn.module.TRNMemoryCacheModule;
import com.lantalio.atom.train.rn.module.TRNNavigator;
import com.lantalio.atom.train.rn.module.TRNReminderModule;
import com.lantalio.atom.train.rn.module.TRNScreenLightManager;
import com.lantalio.atom.train.rn.module.TRNServerSwitchModule;
import com.lantalio.atom.train.rn.module.TRNServerTime;
import com.lantalio.atom.train.rn.module.TRNStorageManager;
import com.lantalio.atom.train.rn.module.TRNTouchTrigger;
import com.lantalio.atom.train.rn.module.TRNVieDispatcher;
import com.lantalio.atom.train.rn.module.TRNWechat;
import com.lantalio.atom.train.rn.module.rnfs.RNFSManager;
import com.lantalio.atom.train.rn.views.advertisement.QRCTAdViewManager;
import com.lantalio.atom.train.rn.views.lineargradient.LinearGradientManager;
import com.lantalio.atom.train.rn.views.pulltorefresh.PullToRefreshViewManager;
import com.lantalio.atom.train.rn.views.pulltorefresh.loadcontrol.LoadControlManager;
import com.lantalio.atom.train.rn.views.pulltorefresh.refreshcontrol.RefreshControlManager;
import com.lantalio.plugin.annotation.QPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Attaches the three hybrid ids to this package through the plugin annotation.
 */
@QPlugin(hybridId = {"train_rn", "t_sino_rn", "t_home_rn"})
public class TrainRNPackage extends TurboReactPackage
{

    // Builds a new module instance on every call, keyed by the name JavaScript uses rather than by
    // the Java class name. For example, "TrainNativeLocalStorageManager" yields a
    // TRNStorageManager. Any name without a case leaves nativeModule null, and that null is
    // returned instead of an exception.
    @Override
    public NativeModule getModule(String name, ReactApplicationContext reactContext) {
        // Starts as null so that the default branch and any unmatched name return null.
        NativeModule nativeModule = null;
        switch (name) {
            case "TRNDispatcher":
                nativeModule = new TRNDispatcher(reactContext);
                break;
            case "TRNLoading":
                nativeModule = new TRNLoading(reactContext);
                break;
            // The JavaScript name here differs from the class name, so this string must stay equal
            // to that class's @ReactModule name or metadata and instance lookup will disagree.
            case "TrainNativeLocalStorageManager":
                nativeModule = new TRNStorageManager(reactContext);
                break;
            case "TRNInnerCat":
                nativeModule = new TRNInnerCatManager(reactContext);
                break;
            case "TRNLocationManager":
                nativeModule = new TRNLocationManager(reactContext);
                break;
            case "TRNCheckoutCounter":
                nativeModule = new TRNCheckoutManager(reactContext);
                break;
            case "TrainNativeAtomVersionManager":
                nativeModule = new TRNAtomVersionManager(reactContext);
                break;
            case "TRNNavigator":
                nativeModule = new TRNNavigator(reactContext);
                break;
            case "TRNServerTime":
                nativeModule = new TRNServerTime(reactContext);
                break;
            case "TRNDebugSwitch":
                nativeModule = new TRNDebugSwitch(reactContext);
                break;
            case "TRNABTestManager":
                nativeModule = new TRNABTestModule(reactContext);
                break;
            case "RNFSManager":
                nativeModule = new RNFSManager(reactContext);
                break;
            case "TrainServerSwitchManager":
                nativeModule = new TRNServerSwitchModule(reactContext);
                break;
            // The JavaScript name here is unrelated to the class name, TRNHotDogNetWorkModule.
            // Renaming either side alone breaks the lookup from JavaScript.
            case "TRNQunarNetwork":
                nativeModule = new TRNHotDogNetWorkModule(reactContext);
                break;
            case "TRNReminder":
                nativeModule = new TRNReminderModule(reactContext);
                break;
            case "TRNManufacturerCooperation":
                nativeModule = new TRNManufacturerCooperationModule(reactContext);
                break;
            case "TALog":
                nativeModule = new TARNLog(reactContext);
                break;
            case "TRNVieDispatcher":
                nativeModule = new TRNVieDispatcher(reactContext);
                break;
            case "TRNScreenLight":
                nativeModule = new TRNScreenLightManager(reactContext);
                break;
            case "TRNMarket":
                nativeModule = new TRNMarket(reactContext);
                break;
            case "TRNDeviceInfo":
                 nativeModule = new TRNDeviceInfo(reactContext);
                break;
            case "TRNLiveManager":
                nativeModule = new TRNLiveManager(reactContext);
                break;
            case "TRNDNSAnalyze":
                nativeModule = new TRNDnsAnalyze(reactContext);
                break;
            case "TRNAjaxRequest":
                nativeModule = new TRNAjax(reactContext);
                break;
            case "TRNFaceInfo":
                nativeModule = new TRNFaceInfo(reactContext);
                break;
            case "TRNGrantNotification":
                nativeModule = new TRNGrantNotification(reactContext);
                break;

            case "TRNWechat":
                nativeModule = new TRNWechat(reactContext);
                break;

            case "TRNTouchTrigger":
                nativeModule = new TRNTouchTrigger(reactContext);
                break;
            case "TRNMemoryCache":
                nativeModule = new TRNMemoryCacheModule(reactContext);
                break;
            // Unknown names fall through here without logging, so a typo in a case label only
            // shows up as a missing module at runtime.
            default:
                break;
        }
        return nativeModule;
    }

    // Returns a fresh list with new manager instances on each call. None of them receive the
    // context, and the list is not cached between calls.
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> viewManagers = new ArrayList<>();
        viewManagers.add(new QRCTAdViewManager());
        viewManagers.add(new LinearGradientManager());
        viewManagers.add(new PullToRefreshViewManager());
        viewManagers.add(new LoadControlManager());
        viewManagers.add(new RefreshControlManager());

        return viewManagers;
    }

    // Supplies module metadata in one of two ways: an instance of the generated provider class
    // loaded by name, or, if that class is absent, a map built at runtime from each listed
    // module's @ReactModule annotation.
    @Override
    public ReactModuleInfoProvider getReactModuleInfoProvider() {
        try {
            // Prefer the generated provider class
            Class<?> reactModuleInfoProviderClass =
                    Class.forName("com.lantalio.atom.train.rn.TrainRNPackage$$ReactModuleInfoProvider");
            // newInstance needs a public no-argument constructor. If instantiation or access
            // fails, the second catch below turns that into a RuntimeException rather than falling
            // back.
            return (ReactModuleInfoProvider) reactModuleInfoProviderClass.newInstance();
        } catch (ClassNotFoundException e) {
            // In case of ClassNotFoundException, we just return the module list provider by reflection and
            // don't throw
            Class<?>[] moduleList = new Class[]{
                    TRNDispatcher.class,
                    TRNLoading.class,
                    TRNStorageManager.class,
                    TRNInnerCatManager.class,
                    TRNLocationManager.class,
                    TRNCheckoutManager.class,
                    TRNAtomVersionManager.class,
                    TRNNavigator.class,
                    TRNServerTime.class,
                    TRNDebugSwitch.class,
                    TRNABTestModule.class,
                    RNFSManager.class,
                    TRNServerSwitchModule.class,
                    TRNHotDogNetWorkModule.class,
                    TRNReminderModule.class,
                    TRNManufacturerCooperationModule.class,
                    TARNLog.class,
                    TRNVieDispatcher.class,
                    TRNScreenLightManager.class,
                    TRNMarket.class,
                    TRNDeviceInfo.class,
                    TRNLiveManager.class,
                    TRNDnsAnalyze.class,
                    TRNAjax.class,
                    TRNFaceInfo.class,
                    TRNGrantNotification.class,

                    TRNWechat.class,
                    TRNTouchTrigger.class,
                    TRNMemoryCacheModule.class
            };

            // Keyed by the annotation's name. If two listed classes declared the same name, the
            // later entry in the list would replace the earlier one.
            final Map<String, ReactModuleInfo> reactModuleInfoMap = new HashMap<>();
            for (Class<?> moduleClass: moduleList) {
                // Every class in moduleList must carry @ReactModule. Otherwise getAnnotation
                // returns null and the next statement throws NullPointerException.
                ReactModule reactModule = moduleClass.getAnnotation(ReactModule.class);

                // Copies the annotation flags into the metadata. The final false is the
                // isTurboModule argument, so every entry built here is registered as a bridge
                // module.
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

            // Wraps the map built above, so repeated getReactModuleInfos calls on this provider
            // return the same map instance.
            return new ReactModuleInfoProvider() {
                @Override
                public Map<String, ReactModuleInfo> getReactModuleInfos() {
                    return reactModuleInfoMap;
                }
            };
        } catch (InstantiationException | IllegalAccessException e) {
            // Only instantiation or access failures reach here. A missing class is handled by the
            // reflective fallback above.
            throw new RuntimeException(
                "No ReactModuleInfoProvider for " + "TrainRNPackage$$ReactModuleInfoProvider", e);
        }
    }
}
