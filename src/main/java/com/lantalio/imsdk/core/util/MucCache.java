/*
 * Keeps one process-wide map from room JID to Smack MultiUserChat objects, so callers reuse a
 * single instance per room. getMucCache turns bare room ids into full JIDs. It returns the cached
 * entry, or creates one through the MultiUserChatManager of the current connection and stores it.
 * putMuc and removeMuc edit the map directly. clear leaves every cached room, logging each failure
 * so the loop goes on, then empties the map.
 */
package com.lantalio.imsdk.core.util;

import com.lantalio.imsdk.core.XmppPlugin.IMLogic;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MucCache {
    private static Map<String, MultiUserChat> mucCache = new ConcurrentHashMap<String, MultiUserChat>();
    private static final String TAG = "MucCache";

    public static MultiUserChat getMucCache(String jid) {
        if(mucCache == null) {
            return null;
        }
        // Keys always contain '@', so a bare id and its converted JID share one entry.
        if(!jid.contains("@")) {
            jid = QtalkStringUtils.roomId2Jid(jid);
        }
        if(mucCache.containsKey(jid)) {
            return mucCache.get(jid);
        } else {
            MultiUserChatManager multiUserChatManager = MultiUserChatManager.getInstanceFor(
                    IMLogic.instance().getInstantMessageIsolation().getConnection());
            MultiUserChat multiUserChat = multiUserChatManager.getMultiUserChat(jid);
            // The room is cached without being joined, and later calls return this same object.
            mucCache.put(jid, multiUserChat);
            return multiUserChat;
        }
    }

    public static Set<String> getKeySet() {
        // This is the live key view of the concurrent map, not a copy, so it reflects later puts
        // and removals.
        return mucCache.keySet();
    }

    public static void putMuc(String jid, MultiUserChat muc) {
        // A null muc is ignored, since ConcurrentHashMap rejects null values.
        if(muc == null) {
            return;
        }
        if(mucCache == null) {
            mucCache = new ConcurrentHashMap<String, MultiUserChat>();
        }
        mucCache.put(jid, muc);
    }

    public static void removeMuc(String jid) {
        mucCache.remove(jid);
    }

    public static void clear() {
        if(mucCache != null) {
            try {
                Collection<MultiUserChat> mucList = mucCache.values();
                // Each leave is caught on its own, so one failing room does not stop the others
                // from being left or the map from being cleared.
                for(MultiUserChat muc: mucList) {
                    try {
                        if(muc != null) {
                            muc.leave();
                        }
                    } catch(SmackException.NotConnectedException e) {
                        LogUtil.e(TAG, e);
                    } catch(Exception e) {
                        LogUtil.e(TAG, e);
                    }
                }
                mucCache.clear();
            } catch(Exception e) {
                LogUtil.e(TAG, e);
            }
        }
    }
}
