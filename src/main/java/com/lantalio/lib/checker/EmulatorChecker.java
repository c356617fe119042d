/*
 * Scores how likely the device is an emulator. isEmulatorSync adds 10 for each strong build or
 * hardware string match and 1 for each weak signal, and a total above 3 means emulator. Weak
 * signals include suspicious or missing system properties, missing camera flash, few sensors, no
 * light sensor, no Bluetooth name, fewer than five third-party packages, or a failed cgroup read.
 * isEmulator runs the same check on the ThreadPool and hands the result to the listener. The
 * gathered values are also logged as one pipe-separated debug line.
 */
package com.lantalio.lib.checker;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.TextUtils;

import com.lantalio.lib.sh.ThreadPool;
import com.lantalio.tools.log.QLog;

public class EmulatorChecker {

    private static final String TAG = "SelfChecker";

    /**
     * The holder class is initialised by the JVM only on the first getSingleInstance call, giving
     * one lazily created instance.
     */
    private static class SingletonHolder {
        private static final EmulatorChecker singleInstance = new EmulatorChecker();
    }

    private EmulatorChecker() {
    }

    public static EmulatorChecker getSingleInstance() {
        return SingletonHolder.singleInstance;
    }


    public void isEmulator(final Context context, final CheckListener listener) {
        // A null listener means nothing runs, since there would be nowhere to deliver the result.
        if (listener != null) {

            ThreadPool.getInstance().executeTask(new Runnable() {
                @Override
                public void run() {
                    // The listener is called on the pool thread, not the caller's thread.
                    listener.onCheck(isEmulatorSync(context));
                }
            });
        }
    }

    public boolean isEmulatorSync(Context context) {

        // Any single strong hit (10) exceeds the threshold alone. Weak hits need four: an empty
        // baseband, no flash, at most 7 sensors and no light sensor give 4, which means true,
        // while three give 3, which means false.
        int oddsNum = 0;
        //判断fingerPrint
        if (Build.FINGERPRINT.startsWith("generic")) {
            oddsNum += 10;
        }

        //检查fingerPrint中vbox
        if (Build.FINGERPRINT.toLowerCase().contains("vbox")) {
            oddsNum += 10;
        }

        //检查fingerPrint中test-keys
        if (Build.FINGERPRINT.toLowerCase().contains("test-keys")) {
            oddsNum += 10;
        }

        //部分模拟器类型判断
        if (Build.MODEL.contains("google_sdk")) {
            oddsNum += 10;
        }

        //部分模拟器类型判断
        if (Build.MODEL.contains("Emulator")) {
            oddsNum += 10;
        }

        //部分模拟器类型判断
        if (Build.MODEL.contains("Android SDK built for x86")) {
            oddsNum += 10;
        }

        //部分模拟器类型判断
        if (Build.MANUFACTURER.contains("Genymotion")) {
            oddsNum += 10;
        }

        //部分模拟器类型判断
        if (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) {
            oddsNum += 10;
        }

        //部分模拟器类型判断
        if ("google_sdk".equals(Build.PRODUCT)) {
            oddsNum += 10;
        }

        String baseVersion = CommandUtil.getProperty("gsm.version.baseband");
        // getProperty returns null on reflection failure, and TextUtils.isEmpty treats null as
        // empty, so an unreadable property also scores 1.
        if (TextUtils.isEmpty(baseVersion) || baseVersion.contains("1.0.0.0")) {
            oddsNum += 1;
        }

        String buildFlavor = CommandUtil.getProperty("ro.build.flavor");
        if (TextUtils.isEmpty(buildFlavor) || buildFlavor.contains("vbox") || buildFlavor.contains("sdk_gphone")) {
            oddsNum += 1;
        }

        String productBoard = CommandUtil.getProperty("ro.product.board");
        if (TextUtils.isEmpty(productBoard) || productBoard.contains("android")|productBoard.contains("goldfish")) {
            oddsNum += 1;
        }

        String boardPlatform = CommandUtil.getProperty("ro.board.platform");
        if (TextUtils.isEmpty(boardPlatform) || boardPlatform.contains("android")) {
            oddsNum += 1;
        }

        String hardware = CommandUtil.getProperty("ro.hardware");
        // The branches are exclusive: an empty hardware value scores 1, while a ttvm or nox match
        // scores 10.
        if (TextUtils.isEmpty(hardware)) {
            oddsNum += 1;
        } else if (hardware.toLowerCase().contains("ttvm")) {
            oddsNum += 10;
        } else if (hardware.toLowerCase().contains("nox")) {
            oddsNum += 10;
        }

        String CameraFlash = "";
        String sensorNum = "";
        boolean hasLightSensor = false;
        boolean hasNoBluetooth = false;
        // A null context skips every device-feature check and leaves their report fields at their
        // defaults.
        if (context != null) {

            //判断是否支持相机灯
            boolean isSupportCameraFlash = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
            if (!isSupportCameraFlash) {
                oddsNum += 1;
            }
            CameraFlash = isSupportCameraFlash ? "support CameraFlash" : "unsupport CameraFlash";

            //检查sensor，模拟器sensor数比较少
            SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

            // 获取光线传感器
            Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_LIGHT);
            int num = sm.getSensorList(Sensor.TYPE_ALL).size();
            // Counts sensors of every type; 7 or fewer scores 1.
            if (num <= 7) {
                oddsNum += 1;
            }
            sensorNum = num + "";
            hasLightSensor = sensor != null;
            if (sensor == null) {
                oddsNum += 1;
            }

            //检查是否有蓝牙
            try {
                // Any throwable from Bluetooth access is ignored, so this check then adds nothing.
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter != null) {
                    // An empty adapter name scores and sets hasNoBluetooth. A null adapter also
                    // scores but leaves hasNoBluetooth false.
                    hasNoBluetooth = TextUtils.isEmpty(bluetoothAdapter.getName());
                    if (hasNoBluetooth) {
                        oddsNum += 1;
                    }
                } else {
                    oddsNum += 1;
                }
            } catch (Throwable ignored) {
            }
        }

        String pmOut = CommandUtil.exec("pm list package -3");
        // Counts the packages listed after the "package:" marker. Output listing 3 packages, each
        // line starting with the marker, gives 3. Null or empty output gives 0 and adds 1.
        int userAppNum = getUserAppNums(pmOut);

        if (userAppNum < 5) {
            oddsNum += 1;
        }

        String userAppNumStr = "userAppNum" + userAppNum;

        //cat /proc/self/cgroup
        String selfout = CommandUtil.exec("cat /proc/self/cgroup");
        // Only a null result, meaning exec failed, scores; empty output does not.
        if (selfout == null) {
            oddsNum += 1;
        }

        // The report is only logged and has no effect on the returned value.
        StringBuffer sb = new StringBuffer("ceshi start|");
        sb.append("finger=" + Build.FINGERPRINT).append("|");
        sb.append("model=" + Build.MODEL).append("|");
        sb.append("brand=" + Build.BRAND).append("|");
        sb.append("baseBandVersion=" + baseVersion).append("|");
        sb.append("buildFlavor=" + buildFlavor).append("|");
        sb.append("productBoard=" + productBoard).append("|");
        sb.append("boardPlatform=" + boardPlatform).append("|");
        sb.append("hardware=" + hardware).append("|");
        sb.append("cameraFlash=" + CameraFlash).append("|");
        sb.append("sensorNum=" + sensorNum).append("|");
        sb.append("hasLightSensor=" + hasLightSensor).append("|");
        sb.append("hasNoBluetooth=" + hasNoBluetooth).append("|");
        sb.append("userAppNum=" + userAppNumStr).append("|");
        sb.append(selfout).append("|");
        sb.append("end");

        QLog.d(TAG, "isEmulator: info = " + sb.toString());

        // The comparison is strict, so exactly 3 still counts as a real device.
        if (oddsNum > 3) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * split yields an empty first element when the text begins with the marker, so one is
     * subtracted. For example, "package:a\npackage:b" splits into "", "a\n" and "b", which gives 3
     * - 1 = 2.
     */
    private int getUserAppNums(String pmOutput) {
        int totalNum = 0;
        if (!TextUtils.isEmpty(pmOutput)) {
            totalNum = pmOutput.split("package:").length - (pmOutput.startsWith("package:") ? 1 : 0);
        }

        return totalNum;
    }
}
