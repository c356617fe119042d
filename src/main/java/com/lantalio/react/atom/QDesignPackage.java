/*
 * A second TurboReactPackage for design components, built on the same pattern as the main package.
 * getModule creates one of three modules by name, and createViewManagers returns four view
 * managers. getReactModuleInfoProvider loads a provider class by reflection. If that class is
 * missing, it builds the metadata from the @ReactModule annotations of the same three module
 * classes handled by getModule.
 */
package com.lantalio.react.atom;

import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.facebook.react.uimanager.ViewManager;
import com.lantalio.llama.qdesign.cityList.QDCityViewManager;
import com.lantalio.llama.qdesign.deviceUtil.QDDeviceUtilSupportModule;
import com.lantalio.llama.qdesign.dialog.QDRNDialogModule;
import com.lantalio.llama.qdesign.gestureFloat.QDGestureFloatManager;
import com.lantalio.llama.qdesign.lottie.QDLottieAnimationViewManager;
import com.lantalio.llama.qdesign.textInput.QDTextInputManager;
import com.lantalio.llama.qdesign.textInput.QDTextInputSupportModule;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QDesignPackage extends TurboReactPackage {

    @Override
    public NativeModule getModule(String name, ReactApplicationContext reactApplicationContext) {
        // The string switch matches exact names and builds a new instance per call. Any other name
        // falls through to the null return, meaning the module is not in this package.
        switch (name){
            case "QDDialogManagerAndroid":
                return new QDRNDialogModule(reactApplicationContext);
            case "QDTextInputSupportModule":
                return new QDTextInputSupportModule(reactApplicationContext);
            case "QDDeviceUtilSupportModule":
                return new QDDeviceUtilSupportModule(reactApplicationContext);
        }
        return null;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {

        // QDGestureFloatManager and QDCityViewManager receive the context, while the other two
        // managers take no arguments. The list is fixed-size and rebuilt on every call.
        return Arrays.asList(
                new QDLottieAnimationViewManager(),
                new QDGestureFloatManager(reactApplicationContext),
                new QDTextInputManager(),
                new QDCityViewManager(reactApplicationContext)
        );
    }

    @Override
    public ReactModuleInfoProvider getReactModuleInfoProvider() {
        try {
            // Reflective lookup lets the package run whether or not a class with this provider
            // name is present.
            Class<?> reactModuleInfoProviderClass = Class.forName("com.lantalio.react.atom.QDesignPackage$$ReactModuleInfoProvider");
            return  (ReactModuleInfoProvider) reactModuleInfoProviderClass.newInstance();
        } catch (ClassNotFoundException e) {
            // No generated provider; build the module infos by hand from the annotations
            Class<?>[] moduleList = new Class<?>[] {
                    QDRNDialogModule.class,
                    QDTextInputSupportModule.class,
                    QDDeviceUtilSupportModule.class
            };

            // Keys come from each annotation's name. Every listed class must carry @ReactModule,
            // or getAnnotation returns null and the loop throws.
            final Map<String, ReactModuleInfo> reactModuleInfoMap = new HashMap<>();
            for (Class<?> moduleClass : moduleList) {
                ReactModule reactModule = moduleClass.getAnnotation(ReactModule.class);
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

            return new ReactModuleInfoProvider() {
                @Override
                public Map<String, ReactModuleInfo> getReactModuleInfos() {
                    return reactModuleInfoMap;
                }
            };
        } catch (InstantiationException e) {
            // A found provider class that cannot be instantiated or accessed is rethrown as an
            // unchecked exception; there is no fallback to the annotation list.
            throw new RuntimeException("No ReactModuleInfoProvider for CoreModulesPackage$$ReactModuleInfoProvider", e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("No ReactModuleInfoProvider for CoreModulesPackage$$ReactModuleInfoProvider", e);
        }
    }
}
