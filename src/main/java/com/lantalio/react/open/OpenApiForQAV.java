package com.lantalio.react.open;

import com.alibaba.fastjson.JSON;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.qav.uelog.QAVLog;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Where a React Native page's QAV module answers QAV's questions: the view found for a query
 * (by its track id) and the list of touchable views on screen. Each module opens its own queue
 * under its key and closes it when its instance goes; answers for a closed queue are dropped.
 * The answers are written into the QAV log.
 */
public class OpenApiForQAV {

    static final String TAG_QUERY = "RN_QUERY";
    static final String TAG_TDC = "RN_TDC";

    private static final Set<Integer> OPEN_QUEUES = ConcurrentHashMap.newKeySet();

    private OpenApiForQAV() {
    }

    public static void init(int key) {
        OPEN_QUEUES.add(key);
    }

    public static void releaseQueueIfExists(int key) {
        OPEN_QUEUES.remove(key);
    }

    /**
     * @param info the view's id, xpath, index, position on screen and texts; null when none was
     *             found
     */
    public static void responseQueryCallback(int key, long trackId, Map<String, Object> info) {
        answer(key, TAG_QUERY, trackId + "*" + (info == null ? "null" : JSON.toJSONString(info)));
    }

    public static void responseTDCCallback(int key, Map<String, Object> data) {
        answer(key, TAG_TDC, JSON.toJSONString(data));
    }

    private static void answer(int key, String tag, String content) {
        if (OPEN_QUEUES.contains(key)) {
            QAVLog.getInstance(QApplication.getContext()).log(tag, content);
        }
    }
}
