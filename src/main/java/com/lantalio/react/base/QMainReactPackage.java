/*
 * Registers this library's native modules and view managers with React Native as a
 * TurboReactPackage. getModule builds a module on request by its JS name, createViewManagers
 * returns the fixed list of view managers, and getReactModuleInfoProvider describes the modules so
 * they can be listed without creating them. The info comes from a provider class looked up by name
 * or, when that class is absent, from the @ReactModule annotation of each class in a hard-coded
 * list. That list and the switch in getModule name the same modules, and for any module listed in
 * the info whose name has no case in the switch, getModule returns null.
 */
package com.lantalio.react.base;

import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.facebook.react.uimanager.ViewManager;
import com.lantalio.react.modules.QAppState.QAppStateModule;
import com.lantalio.react.modules.TextInputPatchModule;
import com.lantalio.react.modules.actioninput.ActionSheetIOSModule;
import com.lantalio.react.modules.alert.AlertIOSModule;
import com.lantalio.react.modules.appinfo.AppInfoModule;
import com.lantalio.react.modules.broadcast.BroadCastModule;
import com.lantalio.react.modules.cameraroll.CameraRollModule;
import com.lantalio.react.modules.contact.ContactModule;
import com.lantalio.react.modules.cookie.CookieModule;
import com.lantalio.react.modules.deviceinfo.DeviceInfoModule;
import com.lantalio.react.modules.displayinfo.DisplayInfoModule;
import com.lantalio.react.modules.fileupload.QFileUploadModule;
import com.lantalio.react.modules.font.RCTIconFontManager;
import com.lantalio.react.modules.keyboard.KeyboardModule;
import com.lantalio.react.modules.measuretext.QMeasureTextModule;
import com.lantalio.react.modules.nativevent.NativeEventModule;
import com.lantalio.react.modules.navigation.QNavigationModule;
import com.lantalio.react.modules.permission.QPermissionModule;
import com.lantalio.react.modules.qimageuploader.QImageUploaderModule;
import com.lantalio.react.modules.qpversion.QPModule;
import com.lantalio.react.modules.scheme.SchemeModule;
import com.lantalio.react.modules.share.QShareForNeedModule;
import com.lantalio.react.modules.statusbar.QStatusBarModule;
import com.lantalio.react.modules.vc.VCManager;
import com.lantalio.react.modules.video.ReactVideoViewManager;
import com.lantalio.react.modules.video.compresser.QVideoCompresserModule;
import com.lantalio.react.views.cameraview.ReactCameraViewManager;
import com.lantalio.react.views.lineargradient.QRCTLinearGradientManager;
import com.lantalio.react.views.picker.optionspicker.QReactPickerManager;
import com.lantalio.react.views.picker.qpicker.QPickerManager;
import com.lantalio.react.views.picker.timepicker.QReactTimePickerManager;
import com.lantalio.react.views.recyclerview.loadcontrol.LoadControlManager;
import com.lantalio.react.views.recyclerview.refreshcontrol.RefreshControlManager;
import com.lantalio.react.views.scroll.QReactScrollableViewManager;
import com.lantalio.react.views.switchview.QReactSwitchManager;
import com.lantalio.react.views.textinput.QReactTextInputManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QMainReactPackage extends TurboReactPackage {

    @Override
    public NativeModule getModule(String name, ReactApplicationContext reactContext) {
        // Matching is exact and case sensitive, and each call builds a new instance: QAppState
        // gives a new QAppStateModule, while qappstate falls through to null.
        switch (name) {
            case "QRCTStatusBarManager":
                return new QStatusBarModule(reactContext);
            case "QRCTPhotoManager":
                return new CameraRollModule(reactContext);
            case "RCTAlertManager":
                return new AlertIOSModule(reactContext);
            case "RCTActionSheetManager":
                return new ActionSheetIOSModule(reactContext);
            case "QRCTImageUploader":
                return new QImageUploaderModule(reactContext);
            case "IconFontManager":
                return new RCTIconFontManager(reactContext);
            case "QRCTBroadCastManager":
                return new BroadCastModule(reactContext);
            case "QRCTNativeCallbackManager":
                return new NativeEventModule(reactContext);
            case "QRCTVCManager":
                return new VCManager(reactContext);
            case "QRCTDeviceInfo":
                return new DeviceInfoModule(reactContext);
            case "QRCTAppInfo":
                return new AppInfoModule(reactContext);
            case "CookieManager":
                return new CookieModule(reactContext);
            case "QRCTJumpHandleManager":
                return new SchemeModule(reactContext);
            case "QRCTDisplayInfo":
                return new DisplayInfoModule(reactContext);
            case "QRCTQpInfoManager":
                return new QPModule(reactContext);
            case "AndroidTextInputPatch":
                return new TextInputPatchModule(reactContext);
            case "QKeyboardModule":
                return new KeyboardModule(reactContext);
            case "QRCTSocialShare":
                return new QShareForNeedModule(reactContext);
            case "QNavigation":
                return new QNavigationModule(reactContext);
            case "QRCTFileUploadManager":
                return new QFileUploadModule(reactContext);
            case "QRCTPermission":
                return new QPermissionModule(reactContext);
            case "QRCTVideoCompresser":
                return new QVideoCompresserModule(reactContext);
            case "QRCTChooseContact":
                return new ContactModule(reactContext);
            case "QRCTMeasureText":
                return new QMeasureTextModule(reactContext);
            case "QAppState":
                return new QAppStateModule(reactContext);
        }
        return null;
    }

    /**
     * A new set of manager instances on every call, in a fixed-size list from Arrays.asList.
     */
    @Override public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(
                new QReactTextInputManager(),
                new ReactCameraViewManager(),
                new QReactScrollableViewManager(),
                new QReactSwitchManager(),
                new QReactPickerManager(),
                new QPickerManager(),
                new QReactTimePickerManager(),
                new RefreshControlManager(),
                new LoadControlManager(),
                new ReactVideoViewManager(),
                new QRCTLinearGradientManager()
        );
    }

    @Override public ReactModuleInfoProvider getReactModuleInfoProvider() {
        // Loads the provider by its binary name, the package class name plus
        // $$ReactModuleInfoProvider; newInstance needs it to have an accessible no-argument
        // constructor.
        try {
            Class<?> reactModuleInfoProviderClass =
                    Class.forName("com.lantalio.react.base.QMainReactPackage$$ReactModuleInfoProvider");
            return (ReactModuleInfoProvider) reactModuleInfoProviderClass.newInstance();
        } catch (ClassNotFoundException e) {
            // No generated provider class: build the module infos from the @ReactModule annotations.
            Class<? extends NativeModule>[] moduleList = new Class[] {
                    QStatusBarModule.class,
                    CameraRollModule.class,
                    AlertIOSModule.class,
                    ActionSheetIOSModule.class,
                    QImageUploaderModule.class,
                    RCTIconFontManager.class,
                    BroadCastModule.class,
                    NativeEventModule.class,
                    VCManager.class,
                    DeviceInfoModule.class,
                    AppInfoModule.class,
                    CookieModule.class,
                    SchemeModule.class,
                    DisplayInfoModule.class,
                    QPModule.class,
                    TextInputPatchModule.class,
                    KeyboardModule.class,
                    QShareForNeedModule.class,
                    QNavigationModule.class,
                    QFileUploadModule.class,
                    QPermissionModule.class,
                    QVideoCompresserModule.class,
                    ContactModule.class,
                    QMeasureTextModule.class,
                    QAppStateModule.class,
            };

            // Keyed by the annotation's name, so two classes with the same name would leave only
            // the later one; every listed class must carry @ReactModule, because its name and
            // flags are read from it.
            final Map<String, ReactModuleInfo> reactModuleInfoMap = new HashMap<>();
            for (Class<? extends NativeModule> moduleClass : moduleList) {
                ReactModule reactModule = moduleClass.getAnnotation(ReactModule.class);

                // Name, class name and the annotation's flags are copied as they are; the last
                // argument marks each module as not a TurboModule.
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

            // The map is built once per call and captured, so this provider always returns that
            // same map.
            return new ReactModuleInfoProvider() {
                @Override public Map<String, ReactModuleInfo> getReactModuleInfos() {
                    return reactModuleInfoMap;
                }
            };
        } catch (InstantiationException e) {
            // Only a missing class falls back to the annotation list; a provider class that exists
            // but cannot be created or accessed ends in an unchecked exception.
            throw new RuntimeException(
                    "No ReactModuleInfoProvider for CoreModulesPackage$$ReactModuleInfoProvider", e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(
                    "No ReactModuleInfoProvider for CoreModulesPackage$$ReactModuleInfoProvider", e);
        }
    }
}
