/*
 * Keeps one shared record of the device advertising identifiers (OAID, VAID, AAID) reported by
 * MdidSdkHelper, persisted in the "latest_ids" storage so a previous value is available at start.
 * getAppIds starts the SDK with this object as listener and returns whatever record is cached at
 * that moment. The fresh values arrive in OnSupport, which may run later and on another thread.
 * OnSupport replaces, saves and reports the record only when it differs from the cached one, so
 * setCallback must be called before getAppIds to see that change.
 */
package com.lantalio.atom.attemper.utils;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.atom.attemper.login.model.AppIds;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.storage.Storage;
import com.lantalio.tools.log.QLog;

import org.acra.ACRA;

public final class AppIdsHelper implements IIdentifierListener {
    private static AppIdsHelper instance;
    private Storage storage = Storage.newStorage(AttemperApp.getContext(), "latest_ids");
    private AppIds appIds;

    public interface AppIdsUpdateCallback{
        void onIdsUpdate(AppIds ids);
    }
    private AppIdsUpdateCallback callback;

    public static AppIdsHelper getInstance() {
        if (instance == null) {
            synchronized (AppIdsHelper.class) {
                if (instance == null) {
                    instance = new AppIdsHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Loads the last saved record, which is null on first run; getAppIds keeps returning it until
     * OnSupport replaces it.
     */
    private AppIdsHelper() {
        if (appIds == null) {
            appIds = storage.getSerializable("APP_IDS", AppIds.class, null);
        }
    }

    public void setCallback(AppIdsUpdateCallback callback){
        this.callback = callback;
    }

    public AppIds getAppIds() {
        // Each known return code only produces a warning log; the code is not returned, so callers
        // get only the currently cached record.
        int code = this.initSdk(AttemperApp.getContext());
        if (code == 1008612) {
            QLog.w("不支持的设备");
        } else if (code == 1008613) {
            QLog.w("加载配置文件出错");
        } else if (code == 1008611) {
            QLog.w("不支持的设备厂商");
        } else if (code == 1008614) {
            QLog.w("获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
        } else if (code == 1008615) {
            QLog.w("反射调用出错");
        } else if(code == -1){
            QLog.w("MdidSdkHelper initSDK Error");
        }
        QLog.d("return value: " + code);
        return appIds;
    }

    private int initSdk(Context context){
        try {
            // The flag passed to the SDK is true outside release builds; any Throwable from the
            // call is reported silently and mapped to -1.
            return MdidSdkHelper.InitSdk(context, !GlobalEnv.getInstance().isRelease(), AppIdsHelper.this);
        } catch (Throwable e) {
            ACRA.getErrorReporter().handleSilentException(new Throwable("MdidSdkHelper initSDK Error", e));
            return -1;
        }
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        AppIds ids = new AppIds();
        ids.support = isSupport;
        if(_supplier != null){
            try{
                String oaid = _supplier.getOAID();
                // Each identifier is read in its own try so one failing getter does not lose the
                // others; values of 100 characters or more are dropped and keep the AppIds
                // default.
                if(oaid != null && oaid.length() < 100) ids.oaid = oaid;
            }catch (Throwable e){
                ACRA.getErrorReporter().handleSilentException(new Throwable("get oaid error", e));
            }
            try{
                String vaid = _supplier.getVAID();
                if(vaid != null && vaid.length() < 100) ids.vaid = vaid;
            }catch (Throwable e){
                ACRA.getErrorReporter().handleSilentException(new Throwable("get vaid error", e));
            }
            try{
                String aaid = _supplier.getAAID();
                if(aaid != null && aaid.length() < 100) ids.aaid = aaid;
            }catch (Throwable e){
                ACRA.getErrorReporter().handleSilentException(new Throwable("get aaid error", e));
            }
        }
        QLog.d(ids.toString());
        // The comparison relies on AppIds.equals; an unchanged record stops here with no save and
        // no callback.
        if(appIds != null && appIds.equals(ids)){//id没发生变化，则不触发回调
            return;
        }
        appIds = ids;
        QLog.d("APPIDS has changed!!!!!");
        // Saved before notifying, so the stored copy is already current while the callback runs.
        storage.putSerializable("APP_IDS", ids);
        if(callback != null){
            callback.onIdsUpdate(ids);
        }
    }

}
