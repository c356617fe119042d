/*
 * Reads per-build channel values from the installed APK file and caches them in a static
 * SparseArray keyed by integer ID. For v2-signed files it takes the ID-value pairs of the signing
 * block. For v1 files it parses the ZIP end-of-central-directory comment as JSON. Once a parse
 * succeeds, later calls return the cached result without reading the file.
 */
package com.lantalio.atom.defensive.utils;

import android.content.Context;
import android.util.SparseArray;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.im.apk.parser.ApkParser;
import com.lantalio.atom.im.apk.signing.ApkInfo;
import com.lantalio.atom.im.apk.signing.ApkConstants;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Set;

class CInfo {
    private static SparseArray<String> channel;

    static SparseArray<String> getChannel(Context context) throws Exception {
        // If the APK is neither v2 nor v1, channel stays null and null is returned, so the next
        // call parses the file again.
        if (channel != null) {
            return channel;
        }
        System.currentTimeMillis();
        String apkPath = context.getApplicationInfo().sourceDir;
        ApkInfo apkInfo = ApkParser.parse(apkPath);
        // v2 is checked first, so a file signed with both schemes uses the signing block.
        if (apkInfo.isV2()) {
            channel = v2Channel(apkInfo);
        } else if (apkInfo.isV1()) {
            channel = v1Channel(apkInfo);
        }
        return channel;
    }


    private static SparseArray<String> v1Channel(ApkInfo info) {
        ByteBuffer cmtRwb = info.getEocd().getBuffer();
        // In the ZIP format, the comment length is the two-byte field at offset 20 of the EOCD,
        // and the comment starts at offset 22.
        int commentLength = cmtRwb.getShort(20);
        if (commentLength == 0) {
            return new SparseArray<String>();
        }
        byte[] commentBs = new byte[commentLength];
        cmtRwb.position(22);
        cmtRwb.get(commentBs);

        // Each JSON key must be a decimal integer. For example, {"5":"x"} maps key 5 to x, while a
        // non-numeric key throws out of getChannel.
        JSONObject channelInfo = JSONObject.parseObject(new String(commentBs, ApkConstants.CHARSET));
        Set<String> keys = channelInfo.keySet();
        SparseArray<String> contents = new SparseArray<>();
        for (String key : keys) {
            contents.put(Integer.parseInt(key), channelInfo.getString(key));
        }
        return contents;
    }

    private static SparseArray<String> v2Channel(ApkInfo info) {
        Map<Integer, ByteBuffer> v2SignBlock = info.getV2SignBlock().getPairs();
        SparseArray<String> contents = new SparseArray<>();
        for (Map.Entry<Integer, ByteBuffer> entry : v2SignBlock.entrySet()) {
            // 跳过签名块与填充块
            if (entry.getKey() != 0x7109871A && entry.getKey() != 0x42726577) {
                String cv = new String(entry.getValue().array(), ApkConstants.CHARSET);
                contents.put(entry.getKey(), cv);
            }
        }
        return contents;
    }
}
