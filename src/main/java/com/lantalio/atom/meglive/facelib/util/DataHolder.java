/*
 * Keeps the most recent face image list under its token in one process-wide instance. The list is
 * held only weakly, so the garbage collector may drop it. Callers save a list with a token and
 * later read it back as a JSON string.
 */
package com.lantalio.atom.meglive.facelib.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.meglive.facelib.network.model.FaceImageData;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataHolder {

    private Map<String, WeakReference<List<FaceImageData>>> mReferenceMap = new HashMap<>();

    private DataHolder() {
    }

    private static final class InstanceHolder {
        private static final DataHolder instance = new DataHolder();
    }

    public static DataHolder getInstance() {
        return InstanceHolder.instance;
    }

    public void saveFaceImage(String token, List<FaceImageData> faceImageData) {
        // Clearing first means at most one token is ever held, so saving under a new token drops
        // the earlier entry.
        mReferenceMap.clear();
        mReferenceMap.put(token, new WeakReference<>(faceImageData));
    }

    public String getFaceImage(String token) {
        if (TextUtils.isEmpty(token)) {
            return null;
        } else {
            WeakReference<List<FaceImageData>> listWeakReference = mReferenceMap.get(token);
            List<FaceImageData> faceImageData = listWeakReference != null ? listWeakReference.get() : null;
            // Null comes back when the token is empty or unknown, when the list was collected, or
            // when the list is empty; otherwise fastjson serializes it.
            return faceImageData != null && faceImageData.size() > 0 ? JSON.toJSONString(faceImageData) : null;
        }
    }
}
