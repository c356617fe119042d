package com.lantalio.imsdk.core.util;

/**
 * The chat's in-memory caches of the signed-in user: names, avatars and chat ids (InternDatas),
 * which a logout empties.
 */
public class MemoryCache {

    public static void emptyCache() {
        InternDatas.chatidCache.clear();
        InternDatas.cache.clear();
        InternDatas.JidToUrl.clear();
        InternDatas.sendingLine.clear();
        InternDatas.sentMsgIdByMe.clear();
    }
}
