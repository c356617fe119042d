/*
 * Bridges a manufacturer-app cooperation feature to JavaScript by forwarding React methods to the
 * ManufacturerCooperationManager singleton and resolving promises with its answers. The
 * constructor registers the manager's receiver and onCatalystInstanceDestroy unregisters it, so
 * the receiver lives as long as this module instance. recommendIfPossible is the one stateful
 * path: it runs on the UI queue thread, keeps to one recommendation dialog at a time through
 * mShowingAlert, and passes the no-more-ask checkbox state to whichever JavaScript callback
 * matches the pressed button.
 */
package com.lantalio.atom.train.rn.module;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.atom.train.common.manager.ManufacturerCooperationManager;
import com.lantalio.atom.train.common.utils.ConvertUtil;
import com.lantalio.atom.train.common.utils.ui.DialogUtil;
import com.lantalio.react.utils.ArgumentsExtend;

@ReactModule(name = TRNManufacturerCooperationModule.NAME)
public class TRNManufacturerCooperationModule extends ReactContextBaseJavaModule {
    public static final String NAME = "TRNManufacturerCooperation";
    /**
     * Registration here is paired with the unregister call in onCatalystInstanceDestroy.
     */
    public TRNManufacturerCooperationModule(ReactApplicationContext reactContext) {
        super(reactContext);
        ManufacturerCooperationManager.getInstance().registerReceiver();
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * True while a recommendation dialog is up; it is touched only inside the UI-queue runnable of
     * recommendIfPossible and the dialog's dismiss listener.
     */
    private boolean mShowingAlert = false;

    @ReactMethod
    public void getThirdPartyId(Promise promise) {
        promise.resolve(ManufacturerCooperationManager.getInstance().getThirdPartyId());
    }

    @ReactMethod
    public void getThirdPartyIdForServer(Promise promise) {
        promise.resolve(ManufacturerCooperationManager.getInstance().getThirdPartyIdForServer());
    }

    @ReactMethod
    public void isManufacturerAppFloating(Promise promise) {
        // The promise settles only when the manager calls this listener, so if the listener is
        // never called, the JavaScript side keeps waiting.
        ManufacturerCooperationManager.getInstance().getManufacturerAppStatus(new ManufacturerCooperationManager.ManufacturerAppStatusListener() {
            @Override
            public void onReceiveStatus(boolean isFloating) {
                promise.resolve(isFloating);
            }
        });
    }

    @ReactMethod
    public void isManufacturerAppAvailable(Promise promise) {
        String pkgName = ManufacturerCooperationManager.getInstance().getManufacturerAppPkgName();
        boolean result = ManufacturerCooperationManager.getInstance().hasAvailableManufacturerApp();
        // Resolves a map such as {pkgName, available: false}; the package name is sent as read,
        // whatever the availability result.
        WritableMap writableMap = new WritableNativeMap();
        writableMap.putString("pkgName", pkgName);
        writableMap.putBoolean("available", result);
        promise.resolve(writableMap);
    }

    @ReactMethod
    public void getManufacturerInfo(Promise promise) {
        // The info object goes through a JSON string so it can become a bridge map, because a
        // plain Java object cannot be handed to a promise.
        promise.resolve(ArgumentsExtend.fromJsonToMap(ConvertUtil.objToJson(ManufacturerCooperationManager.getInstance().getManufacturerInfo())));
    }

    @ReactMethod
    public void recommendIfPossible(final String title, final String content, final String cancel, final String confirm,
                                    final Callback cancelCallback, final Callback confirmCallback) {
        // The dialog has to be built on the main thread, so the checks and the show step are
        // posted together, which also keeps mShowingAlert on one thread.
        getReactApplicationContext().runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                // When recommending is not enabled, neither callback is invoked.
                if (!ManufacturerCooperationManager.getInstance().enableManufacturerApp()) {
                    return;
                }

                // A call made while a dialog is showing is dropped, again without invoking its
                // callbacks.
                if (mShowingAlert) return;

                // A one-element array lets the anonymous listeners update a captured value; it
                // starts false and is read when a button is pressed.
                final boolean[] noMoreAsk = {false};

                // The dismiss listener below clears this, or the null check if no dialog is shown.
                mShowingAlert = true;

                final AlertDialog dialog = DialogUtil.showDialogWithNoMoreAskOption(getCurrentActivity(),
                        title,
                        content,
                        cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (cancelCallback != null) {
                                    cancelCallback.invoke(noMoreAsk[0]);
                                }
                            }
                        }, confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (confirmCallback != null) {
                                    confirmCallback.invoke(noMoreAsk[0]);
                                }
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v != null) {
                                    // Copies the option view's selected state after each click, so
                                    // the callbacks see its state at the last click.
                                    noMoreAsk[0] = v.isSelected();
                                }
                            }
                        }, true);
                if (dialog != null) {
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mShowingAlert = false;
                        }
                    });
                } else {
                    mShowingAlert = false;
                }
            }
        });
    }

    @ReactMethod
    public void updateManufacturerApp() {
        // The JavaScript side gets no result or completion signal.
        ManufacturerCooperationManager.getInstance().wakeUpOrUpdateManufacturerApp();
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        ManufacturerCooperationManager.getInstance().unregisterReceiver();
    }
}
