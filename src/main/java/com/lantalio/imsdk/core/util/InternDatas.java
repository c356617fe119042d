package com.lantalio.imsdk.core.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.qimsdk.base.jsonbean.FuncButtonDesc;

/**
 * The chat's in-memory tables for this run: chat ids and service texts by JID, avatar links,
 * messages on their way out, ids of messages this user sent, display names, and named data such
 * as the do-not-disturb list.
 */
public class InternDatas {
    public static final Map<String, String> chatidCache = Collections.synchronizedMap(new HashMap<String, String>());
    public static final Map<String, Object> cache = Collections.synchronizedMap(new HashMap<String, Object>());
    public static final Map<String, String> JidToUrl = Collections.synchronizedMap(new HashMap<String, String>());
    public static final Map<String, IMMessage> sendingLine = Collections.synchronizedMap(new HashMap<String, IMMessage>());
    public static final List<String> sentMsgIdByMe = Collections.synchronizedList(new ArrayList<String>());
    /** Conversation ids left out of the list, as SQL literals joined by commas. */
    public static String hideSessionIds;

    /** The extension functions the server describes for the chat input (none until it does). */
    public static final List<FuncButtonDesc> funcButtonDescs = Collections.synchronizedList(new ArrayList<FuncButtonDesc>());

    private static final Map<String, String> drafts = Collections.synchronizedMap(new HashMap<String, String>());
    private static final Map<String, Object> datas = Collections.synchronizedMap(new HashMap<String, Object>());
    private static final Map<String, String> names = Collections.synchronizedMap(new HashMap<String, String>());

    public static void addData(String key, Object value) {
        datas.put(key, value);
    }

    public static Object getData(String key) {
        return datas.get(key);
    }

    public static boolean existKey(String key) {
        return datas.containsKey(key);
    }

    public static void saveName(String jid, String name) {
        names.put(jid, name);
    }

    public static String getName(String jid) {
        return names.get(jid);
    }

    /** What was typed into a conversation's input and not sent, kept while the app runs. */
    public static String getDraft(String jid) {
        return drafts.get(jid);
    }

    public static void putDraft(String jid, String draft) {
        drafts.put(jid, draft);
    }

    public static void removeDraft(String jid) {
        drafts.remove(jid);
    }
}
