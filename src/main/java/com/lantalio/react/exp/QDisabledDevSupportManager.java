/*
 * DevSupportManager used when developer tooling is off: the dev menu, redbox, inspector, reload
 * and bundle-download hooks do nothing, and getters return null or false. The one working path is
 * handleException, which reads the hybrid id and version from the QRNInfo extension that
 * YCoreTable keeps for the instance manager, adds the last root view page name, and passes them to
 * QNativeModuleCallExceptionHandler, which rethrows.
 */
package com.lantalio.react.exp;

import com.facebook.react.YCoreTable;
import com.facebook.react.YReactInstanceManagerFork;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.devsupport.interfaces.DevOptionHandler;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.devsupport.interfaces.ErrorCustomizer;
import com.facebook.react.devsupport.interfaces.PackagerStatusCallback;
import com.facebook.react.devsupport.interfaces.StackFrame;
import com.facebook.react.modules.debug.interfaces.DeveloperSettings;
import com.lantalio.react.base.QRNInfo;

import java.io.File;

import javax.annotation.Nullable;

public class QDisabledDevSupportManager implements DevSupportManager {
    private ReactInstanceManager manager;
    /**
     * Created once per manager; its handleException rethrows instead of returning.
     */
    private final QNativeModuleCallExceptionHandler mDefaultNativeModuleCallExceptionHandler;

    public QDisabledDevSupportManager(ReactInstanceManager instance) {
        manager = instance;
        mDefaultNativeModuleCallExceptionHandler = new QNativeModuleCallExceptionHandler();
    }

    @Override
    public void showNewJavaError(String message, Throwable e) {
    }

    /**
     * Reports the exception together with the current hybridId, page name and version.
     *
     * @param e error
     */
    @Override
    public void handleException(final Exception e) {
        // These defaults stay when there is no YCoreTable entry, no QRNInfo extension or no
        // hybridIdConf, so the report then reads "message\nUnknown@page@Unknown".
        String hybridId = "Unknown";
        String version = "Unknown";

        if ((YCoreTable.of(manager) != null) && (YCoreTable.of(manager).getExt(QRNInfo.class) != null)) {
            if ((YCoreTable.of(manager).getExt(QRNInfo.class).hybridIdConf) != null) {
                hybridId = YCoreTable.of(manager).getExt(QRNInfo.class).hybridIdConf.hybridId;
                // Concatenating with "" turns the version into text for the report.
                version = YCoreTable.of(manager).getExt(QRNInfo.class).hybridIdConf.version + "";
            }
        }

        // Page name comes from the instance manager and is passed on unchanged.
        String lastRootViewPageName = YReactInstanceManagerFork.getLastRootViewPageName(manager);

        // This call throws a RuntimeException, so handleException never returns normally and the
        // error propagates to whoever reported it.
        mDefaultNativeModuleCallExceptionHandler.handleException(hybridId, lastRootViewPageName, version, e);
    }

    @Override
    public void showDevOptionsDialog() {
    }

    @Override
    public void addCustomDevOption(String optionName, final DevOptionHandler onSelect) {
    }

    @Override
    public void onNewReactContextCreated(ReactContext reactContext) {
    }

    @Override
    public void onReactInstanceDestroyed(ReactContext reactContext) {
    }

    @Override
    public String getSourceMapUrl() {
        return null;
    }

    @Override
    @Nullable
    public String getLastErrorTitle() {
        return null;
    }

    @Override
    @Nullable
    public StackFrame[] getLastErrorStack() {
        return null;
    }

    @Override
    public DeveloperSettings getDevSettings() {
        return null;
    }

    @Override
    public String getJSBundleURLForRemoteDebugging() {
        return null;
    }

    @Override
    public String getSourceUrl() {
        return null;
    }

    @Override
    public void reloadSettings() {
    }

    @Override
    public void handleReloadJS() {
    }

    @Override
    public void showNewJSError(String message, ReadableArray details, int errorCookie) {
    }

    @Override
    public void updateJSError(String message, ReadableArray details, int errorCookie) {
    }

    @Override
    public void hideRedboxDialog() {
    }

    @Override
    public void setRemoteJSDebugEnabled(boolean remoteJSDebugEnabled) {
    }

    @Override
    public void setHotModuleReplacementEnabled(boolean hotModuleReplacementEnabled) {
    }

    @Override
    public void setReloadOnJSChangeEnabled(boolean reloadOnJSChangeEnabled) {
    }

    @Override
    public void toggleElementInspector() {
    }

    @Override
    public void isPackagerRunning(PackagerStatusCallback callback) {
    }

    @Override
    public void setFpsDebugEnabled(boolean fpsDebugEnabled) {
    }

    @Override
    public void startInspector() {
    }

    @Override
    public void stopInspector() {
    }

    @Override
    public void setDevSupportEnabled(boolean isDevSupportEnabled) {
    }

    @Override
    public boolean getDevSupportEnabled() {
        // Always false, in line with every dev hook in this class doing nothing.
        return false;
    }

    @Override
    public String getDownloadedJSBundleFile() {
        return null;
    }

    @Override
    public boolean hasUpToDateJSBundleInCache() {
        // False so no cached bundle is ever claimed.
        return false;
    }

    @Override
    public void reloadJSFromServer(String bundleURL) {
    }

    @Override
    public void registerErrorCustomizer(ErrorCustomizer customizer) {
    }

    @Override
    @Nullable
    public File downloadBundleResourceFromUrlSync(String src, File dest) {
        // No download happens; dest is left untouched and null is returned.
        return null;
    }
}
