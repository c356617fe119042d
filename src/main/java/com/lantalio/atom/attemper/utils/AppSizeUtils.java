/*
 * Measures this app's cache, data and code sizes and hands them to an OnBackListener as three byte
 * counts, and formats byte counts as megabytes. requestAppSize uses StorageStatsManager on Android
 * O and later and a reflective call to PackageManager.getPackageSizeInfo before that. Any
 * exception thrown while starting either path is logged and reported as three zeros. On O and
 * later the listener is called before requestAppSize returns, while the older path reports from
 * the package-stats observer callback.
 */
package com.lantalio.atom.attemper.utils;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.RemoteException;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import androidx.annotation.RequiresApi;

import com.lantalio.tools.log.QLog;

import java.io.IOException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.UUID;

public class AppSizeUtils {

    public static void requestAppSize(Context context, OnBackListener backListener) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                requestStorageStats(context, backListener);
            } else {
                requestPackageSize(context, backListener);
            }
        } catch (Exception e) {
            QLog.e("requestAppSize", e.getMessage());
            if (backListener != null) backListener.backData(0, 0, 0);
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void requestStorageStats(Context context, OnBackListener listener) {
        StorageStatsManager storageStatsManager = (StorageStatsManager) context
                .getSystemService(Context.STORAGE_STATS_SERVICE);
        StorageManager storageManager = (StorageManager) context
                .getSystemService(Context.STORAGE_SERVICE);
        // Only the first volume is reported, because the loop breaks after the first callback;
        // with a null listener the volumes are queried but nothing is reported.
        List<StorageVolume> storageVolumes = storageManager.getStorageVolumes();
        for (StorageVolume item : storageVolumes) {
            String uuidStr = item.getUuid();

            // A null UUID marks the primary volume, which StorageManager addresses as
            // UUID_DEFAULT.
            UUID uuid = uuidStr == null ? StorageManager.UUID_DEFAULT : UUID.fromString(uuidStr);

            StorageStats storageStats = null;
            int uid = getAppUid(context, context.getPackageName());
            try {
                // If the query throws IOException the stats stay null and all three sizes are
                // reported as 0.
                storageStats = storageStatsManager.queryStatsForUid(uuid, uid);
            } catch (IOException e) {
                e.printStackTrace();
            }

            long cacheSize = storageStats == null ? 0 : storageStats.getCacheBytes();
            long dataSize = storageStats == null ? 0 : storageStats.getDataBytes();
            long codeSize = storageStats == null ? 0 : storageStats.getAppBytes();
            if (listener != null) {
                listener.backData(cacheSize, dataSize, codeSize);
                break;
            }
        }
    }

    /**
     * Returns -1 when the package is not found, and that uid is then passed on to the stats query.
     */
    private static int getAppUid(Context context, String packageName){
        try{
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return app.uid;
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return -1;
    }

    private static void requestPackageSize(Context context, OnBackListener backListener) throws Exception {
        // Looked up by reflection because the method is not in the public SDK; if lookup or invoke
        // throws, the exception goes back to requestAppSize, which reports zeros.
        Method getPackageSizeMethod = PackageManager.class.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
        getPackageSizeMethod.invoke(context.getPackageManager(), context.getPackageName(),new IPackageStatsObserver.Stub() {
            @Override
            public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                long allCacheSize = 0;
                long dataSize = 0;
                long codeSize = 0;
                // Nothing is computed when no listener was given.
                if (backListener != null) {
                    QLog.e("AppSizeTask", "PackageStats size = " + pStats.toString());
                    allCacheSize = pStats.cacheSize + pStats.externalCacheSize;
                    // The data figure also adds both cache sizes, so cache bytes are counted in
                    // the first and second values: cacheSize 2 MB plus externalCacheSize 1 MB
                    // gives 3 MB of cache, and those 3 MB are also inside dataSize.
                    dataSize = pStats.dataSize + pStats.externalCacheSize + pStats.externalDataSize
                            + (pStats.externalMediaSize) + pStats.cacheSize;
                    codeSize = pStats.codeSize + pStats.externalCodeSize + pStats.externalObbSize;

                    backListener.backData(allCacheSize, dataSize, codeSize);
                }
            }
        });

    }

    public interface OnBackListener {
        void backData(long cacheSize, long dataSize, long codeSize);
    }



    public static String formatSize(long size) {
        DecimalFormat decimalFormat = getUniFormat();
        return formatSize(size, decimalFormat);
    }



    /**
     * decimalFormat
     */
    public static DecimalFormat getUniFormat() {

        // The decimal separator is forced to '.' so output does not depend on the device locale;
        // "#.##" keeps at most two fraction digits and drops trailing zeros.
        DecimalFormat dFormat = new DecimalFormat("#.##");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        dFormat.setDecimalFormatSymbols(symbols);
        return dFormat;
    }

    /**
     * format size
     */
    public static String formatSize(long size, DecimalFormat formatter) {
        // Divides by 1,048,576: 1,500,000 bytes is about 1.4305 and prints "1.43MB", and 0 bytes
        // prints "0MB".
        float result = size / (1024.0f * 1024.0f);
        return formatter.format(result)+"MB";
    }
}
