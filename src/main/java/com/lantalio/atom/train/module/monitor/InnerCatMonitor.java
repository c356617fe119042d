/*
 * Keeps up to ten status strings, one per level, all starting as "0". They can be read as one
 * string joined with "_" or by zero-based index. record takes either a full "_"-separated status
 * line or "level,status" pairs joined by ";", where levels count from 1. In both forms a status of
 * "1" is stored as "0". clear resets every level to "0" in the same array.
 */
package com.lantalio.atom.train.module.monitor;

import android.text.TextUtils;

import com.lantalio.atom.train.common.utils.StringUtil;
import com.lantalio.tools.log.QLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 分级状态监控，每一级记录一个状态
 **/
public class InnerCatMonitor extends Monitor {
    private static final String TAG = "InnerCatMonitor";
    /**
     * 最多监控的层级
     */
    private static final int MAX_LEVEL = 10;

    /**
     * 单层字符串集合，每个元素代表一层
     */
    private String[] singleLevelArray;

    public InnerCatMonitor() {
        init();
    }

    @Override
    public String get() {

        return StringUtil.join(singleLevelArray, "_");
    }

    @Override
    public String get(int key) {
        // An index outside 0..9 returns an empty string instead of throwing.
        if (singleLevelArray != null && key >= 0 && key < singleLevelArray.length) {
            return singleLevelArray[key];
        } else {
            return "";
        }
    }

    @Override
    public void clear() {
        initArray();
    }

    @Override
    public void record(String s) {
        // Null or empty input is ignored and leaves every level as it was.
        if (TextUtils.isEmpty(s)) {
            return;
        }
        // Any comma switches to pair mode. "2,7;5,1" sets index 1 to "7" and index 4 to "0", while
        // "1_0_3" is handled as a full line.
        if (s.contains(",")) {
            recordByLevel(parseMap(s));
        } else {
            recordByFullString(s);
        }
    }

    /**
     * @param s 拼接好的字符串，, 用来区分级数和状态，; 用来间隔多组级数和状态（级数从1级~10级）
     */
    private Map<Integer, String> parseMap(String s) {
        Map<Integer, String> map = new HashMap<>();
        String[] sArray = s.split(";");
        for (String element : sArray) {
            String[] sa2 = element.split(",");
            // A piece without exactly one comma is skipped. So is a level that is not a number,
            // because key then stays at -1. If a level repeats, the later pair overwrites the
            // earlier one in the map.
            if (sa2.length == 2) {
                Integer key = -1;
                try {
                    key = Integer.valueOf(sa2[0]);
                } catch (Exception e) {
                    QLog.e(TAG, "级数从字符串转为数字出错");
                }
                // key==-1，则说明级数转换出现异常，直接丢掉此次记录
                if (key != -1) {
                    map.put(key, sa2[1]);
                }

            }
        }
        return map;
    }

    /**
     * 根据 1_0_3_43_222 全部字符串来记录当前状态<br>
     * 其中 1 记录为 0，0 不记录，其他按原值记录
     *
     * @param statusString 以 _ 间隔各级状态的字符串
     */
    private void recordByFullString(String statusString) {
        String[] statusArray = statusString.split("_");
        // A line with more than ten segments is rejected as a whole, and nothing is written. A
        // shorter line only touches the leading levels.
        if (statusArray.length > MAX_LEVEL) {
            QLog.e(TAG, "分级长度超过设置的最大值");
            return;
        }
        for (int i = 0; i < statusArray.length; i++) {
            String item = statusArray[i];
            // With "1_0_3": index 0 becomes "0", index 1 keeps its previous value, and index 2
            // becomes "3".
            switch (item) {
                case "0":
                    // 收到 0 ，不记录
                    break;
                case "1":
                    singleLevelArray[i] = "0";
                    break;
                default:
                    singleLevelArray[i] = item;
            }
        }
    }

    /**
     * 处理从级数 1 到 10
     * 超出此范围的级数不记录，其他级数正常处理
     */
    private void recordByLevel(Map<Integer, String> map) {
        for (Map.Entry<Integer, String> entry : map.entrySet()) {
            // map key 作为级数
            int level = entry.getKey();
            // map value 作为状态
            String status = entry.getValue();
            // 级数超出 1 ~ MAX_LEVEL 的范围，不做记录
            if (level > MAX_LEVEL || level - 1 < 0) {
                QLog.i(TAG, "记录级数超过最大长度");
                continue;
            }
            level = level - 1;
            if ("1".equals(status)) {
                singleLevelArray[level] = "0";
            } else {
                // Any status other than exactly "1" is stored with surrounding spaces removed.
                singleLevelArray[level] = status.trim();
            }
        }
    }


    private void init() {
        singleLevelArray = new String[MAX_LEVEL];
        initArray();
    }

    /**
     * Resets in place without allocating a new array, so it relies on init having created the
     * array first.
     */
    private void initArray() {
        for (int i = 0; i < MAX_LEVEL; i++) {
            singleLevelArray[i] = "0";
        }
    }
}
