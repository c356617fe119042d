/*
 * Loads the embedded platform entries and passes two of them to PlatformSetting's static setConfig
 * and setSwitch by reflection, after decoding each with Goblin.da and UTF-8. The two entries are
 * handled separately: a missing one only logs an error, and the other is still applied.
 */
package com.lantalio.llama.base;

import android.content.Context;
import android.util.SparseArray;

import com.lantalio.atom.im.apk.signing.ApkConstants;
import com.lantalio.tools.log.QLog;

import java.nio.charset.StandardCharsets;

import qunar.lego.utils.Goblin;

public class SpiderPlatfromInfo {


    public static void init(Context context) throws Exception {
        SparseArray<String> infos = PlatformInfoLoader.loadPlatformInfo(context);
        // The class is looked up by name, so if it is absent a ClassNotFoundException is thrown
        // before either entry is applied.
        Class<?> platformSetting = Class.forName("com.lantalio.atomenv.PlatformSetting");

        // channel config entry
        if (infos.get(1896449822) != null){
            // The stored string is turned back into bytes with the APK charset before decoding,
            // reversing how the loader built it.
            String channelInfo = new String(Goblin.da(infos.get(1896449822).getBytes(ApkConstants.CHARSET)), StandardCharsets.UTF_8);
            QLog.d(channelInfo);
            ReflectUtils.invokeStaticMethod(
                    platformSetting,
                    "setConfig",
                    new Class[] { String.class },
                    new String[] { channelInfo }
            );
        } else {
            QLog.e("获取渠道信息失败，该APK非官方签名");
        }



        // switch config entry
        if (infos.get(1896449823) != null){
            String switchInfo = new String(Goblin.da(infos.get(1896449823).getBytes(ApkConstants.CHARSET)),StandardCharsets.UTF_8);
            QLog.d(switchInfo);
            ReflectUtils.invokeStaticMethod(
                    platformSetting,
                    "setSwitch",
                    new Class[] { String.class },
                    new String[] { switchInfo }
            );
        } else {
            QLog.e("获取开关信息失败，该APK非官方签名");
        }
    }
}
