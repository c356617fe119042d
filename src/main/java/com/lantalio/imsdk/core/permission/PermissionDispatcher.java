/*
 * Turns flag bits into Android permission names and asks only for the ones the screen still lacks.
 * When nothing is missing, the callback hears true at once. Otherwise the callback is parked under
 * its request code until the screen forwards the system's answer to onRequestPermissionsResult,
 * which takes the callback out and calls it. The static map is shared by every screen and is
 * guarded by synchronizing on it.
 */
package com.lantalio.imsdk.core.permission;

import android.Manifest;
import android.app.Activity;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Asks for the chat's permissions, named by flags (1 camera, 2 phone state, 4 fine and 8 coarse
 * location, 16 microphone, 32 read and 64 write storage), and hands each result to the callback
 * of its request code. The screens pass their onRequestPermissionsResult on to it.
 */
public class PermissionDispatcher {

    /**
     * FLAGS[i] names PERMISSIONS[i]. The two arrays must keep the same length and order, because
     * the loop indexes both with i.
     */
    private static final int[] FLAGS = {1, 2, 4, 8, 16, 32, 64};
    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    // Request codes must fit in the low 16 bits that FragmentActivity leaves to the page.
    private static final AtomicInteger NEXT_CODE = new AtomicInteger(0x1100);
    private static final SparseArray<com.lantalio.qimsdk.permission.PermissionCallback> WAITING = new SparseArray<>();

    private PermissionDispatcher() {
    }

    public static int getRequestCode() {
        // getAndIncrement gives each call a new value and the mask keeps it within 0..0xffff. The
        // first code is 0x1100, the next 0x1101, and a counter that reaches 0x10000 masks back to
        // 0.
        return NEXT_CODE.getAndIncrement() & 0xffff;
    }

    public static void requestPermissionWithCheck(Activity activity, int[] types,
                                                  com.lantalio.qimsdk.permission.PermissionCallback callback,
                                                  int requestCode) {
        List<String> wanted = new ArrayList<>();
        for (int type : types) {
            // One type can combine bits: a type of 17 (1|16) adds CAMERA and RECORD_AUDIO.
            // contains() keeps a permission from being listed twice when several types share a
            // bit.
            for (int i = 0; i < FLAGS.length; i++) {
                if ((type & FLAGS[i]) != 0 && !wanted.contains(PERMISSIONS[i])) {
                    wanted.add(PERMISSIONS[i]);
                }
            }
        }
        // The result is treated as the permissions not yet granted. When it is empty, nothing is
        // stored and no system dialog is shown.
        List<String> missing = PermissionUtils.hasSelfPermissions(activity, wanted);
        if (missing.isEmpty()) {
            callback.responsePermission(requestCode, true);
            return;
        }
        // The callback is stored before requestPermissions so that the later answer finds it. A
        // second request with the same code replaces the first callback.
        synchronized (WAITING) {
            WAITING.put(requestCode, callback);
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        com.lantalio.qimsdk.permission.PermissionCallback callback;
        // Getting and removing under one lock means a repeated or unknown result code finds null,
        // and no callback runs twice.
        synchronized (WAITING) {
            callback = WAITING.get(requestCode);
            WAITING.remove(requestCode);
        }
        if (callback != null) {
            // Reports granted only when there is at least one result and verifyPermissions accepts
            // them. An empty array, which Android gives when the request is cancelled, reports
            // false.
            callback.responsePermission(requestCode,
                    grantResults.length > 0 && PermissionUtils.verifyPermissions(grantResults));
        }
    }
}
