package com.lantalio.atom.share.weixin;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers which page (hybridID) sent each request to WeChat, by the request's transaction, so
 * that the answer WeChat sends back later can be logged for that page.
 */
final class WXTransactionUtils {
    private static final ConcurrentHashMap<String, String> HYBRID_IDS = new ConcurrentHashMap<>();

    private WXTransactionUtils() {
    }

    static void putTransaction(String transaction, String hybridID) {
        if (!TextUtils.isEmpty(transaction)) {
            HYBRID_IDS.put(transaction, hybridID == null ? "" : hybridID);
        }
    }

    /** The page of the transaction, "" when unknown; each transaction is answered once. */
    static String getHybridID(String transaction) {
        String hybridID = TextUtils.isEmpty(transaction) ? null : HYBRID_IDS.remove(transaction);
        return hybridID == null ? "" : hybridID;
    }
}
