/*
 * Holds shared static tag maps and counters for four reasons a message can be dropped, filled with
 * the app id and version by initLoseReasons.
 */
package com.ctrip.ubt.mobile;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class MsgLoseMetric {

    /**
     * Each map ends up with the same three keys (appId, appVer, reason) and differs only in its
     * reason value.
     */
    static Map<String,String> nopvTags = new HashMap<String, String>();
    static Map<String,String> argsTags = new HashMap<String, String>();
    static Map<String,String> repeatTags = new HashMap<String, String>();
    static Map<String,String> maxPerSecTags = new HashMap<String, String>();

    /**
     * Process-wide counters, one per tag map, with atomic updates so concurrent callers can share
     * them.
     */
    static AtomicInteger nopvCount = new AtomicInteger(0);
    static AtomicInteger argsCount = new AtomicInteger(0);
    static AtomicInteger repeatCount = new AtomicInteger(0);
    static AtomicInteger maxPerSecCount = new AtomicInteger(0);

    /**
     * A null or blank id or version leaves all four maps unchanged; a second valid call overwrites
     * the old values under the same keys.
     */
    static void initLoseReasons(String appId, String appVer) {
        if (appId == null || appVer == null || appId.trim().length() < 1 || appVer.trim().length() < 1) {
            return;
        }

        nopvTags.put("appId", appId);
        nopvTags.put("appVer", appVer);
        nopvTags.put("reason", LoseReason.drop_by_nopv.name());

        argsTags.put("appId", appId);
        argsTags.put("appVer", appVer);
        argsTags.put("reason", LoseReason.drop_by_args.name());

        repeatTags.put("appId", appId);
        repeatTags.put("appVer", appVer);
        repeatTags.put("reason", LoseReason.drop_by_repeat.name());

        maxPerSecTags.put("appId", appId);
        maxPerSecTags.put("appVer", appVer);
        maxPerSecTags.put("reason", LoseReason.drop_by_maxpersec.name());
    }

    // 消息丢弃因子
    enum LoseReason {
        insert_failed, // 插入失败
        drop_by_prior, // 被高优先级顶掉
        drop_by_expire,// 因为过期而被移除
        drop_by_force, // 因为被超量写入而被移除


        /**
         * Only these four reasons get tag maps in initLoseReasons.
         */
        drop_by_args,
        drop_by_nopv,
        drop_by_repeat,
        drop_by_maxpersec;
    }
}
