/*
 * Reads integer-keyed strings embedded in the app's own installed APK and caches them in a static
 * SparseArray. loadPlatformInfo parses the APK once. It takes the v2 signing block pairs when
 * present, and otherwise uses a JSON object stored in the ZIP end-of-central-directory comment for
 * v1-only packages.
 */
package com.lantalio.llama.base;

import android.content.Context;
import android.util.SparseArray;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.im.apk.signing.ApkInfo;
import com.lantalio.atom.im.apk.signing.ApkConstants;
import com.lantalio.atom.im.apk.parser.ApkParser;
import com.lantalio.tools.log.QLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Set;

class PlatformInfoLoader {

    /**
     * Set by the first load and returned unchanged afterwards; it stays null when the APK is
     * neither v2 nor v1, so the next call parses the APK again.
     */
    private static SparseArray<String> cache;

    static SparseArray<String> loadPlatformInfo(Context context) throws Exception{
        if (cache != null) {
            return cache;
        }
        long start = System.currentTimeMillis();
        ApkInfo apkInfo = ApkParser.parse(context.getApplicationInfo().sourceDir);
        long cost = System.currentTimeMillis() - start;
        QLog.d("SpiderPlatfromInfo 解析apk时长：" + cost);

        if (apkInfo.isV2()) {
            cache = parseMapInfo(apkInfo);
        } else if (apkInfo.isV1()) {
            cache = parseJsonInfo(apkInfo);
        }
        return cache;
    }

    private static SparseArray<String> parseJsonInfo(ApkInfo apkInfo) {
        ByteBuffer byteBuffer = apkInfo.getEocd().getBuffer();
        // Offset 20 of the end-of-central-directory record holds the ZIP comment length; zero
        // means nothing was embedded, so the result is empty.
        short length = byteBuffer.getShort(20);
        if (length==0){
            return new SparseArray<>();
        }
        byte[] array = new byte[length];
        // the data follows the 2-byte length at offset 20
        ((Buffer) byteBuffer).position(22);
        byteBuffer.get(array);
        JSONObject simple = JSONObject.parseObject(new String(array, ApkConstants.CHARSET));
        Set<String> keys = simple.keySet();
        SparseArray<String> res = new SparseArray<>();
        for (String key : keys) {
            // Each JSON key must be a decimal integer, otherwise parseInt throws and the whole
            // load fails.
            res.put(Integer.parseInt(key),simple.getString(key));
        }
        return res;
    }

    private static SparseArray<String> parseMapInfo(ApkInfo apkInfo) {
        Map<Integer, ByteBuffer> map = apkInfo.getV2SignBlock().getPairs();
        SparseArray<String> res = new SparseArray<>();
        for (Map.Entry<Integer, ByteBuffer> entry : map.entrySet()) {
            // skip the signing scheme's own blocks
            if (entry.getKey()==1896449818){
                continue;
            }else if (entry.getKey()==1114793335){
                continue;
            }
            // Each remaining pair value is decoded whole with the APK charset and stored under its
            // block id.
            String s = new String(entry.getValue().array(),ApkConstants.CHARSET);
            res.put(entry.getKey(),s);
        }
        return res;
    }
}
