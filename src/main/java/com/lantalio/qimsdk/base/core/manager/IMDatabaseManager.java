/*
 * Keeps the chat SDK's messages, sessions, users and settings in SQLite through one shared
 * instance. Every query first calls db(), which builds the DatabaseHelper again whenever the
 * application context changes. Message and session writes take their session id from sidOf and
 * their time from timeOf, and the reads turn cursor rows back into UiMessage, RecentConversation,
 * Nick and UserConfigData. Settings share IM_Cache_Data and are kept apart by the type codes
 * below.
 */
package com.lantalio.qimsdk.base.core.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.qimsdk.base.core.helper.DatabaseHelper;
import com.lantalio.qimsdk.base.jsonbean.AtInfo;
import com.lantalio.qimsdk.base.module.Nick;
import com.lantalio.qimsdk.base.module.RecentConversation;
import com.lantalio.qimsdk.base.module.UserConfigData;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.base.utils.JsonUtils;
import com.lantalio.tools.log.QLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat SDK's message store, on DatabaseHelper's schema: messages (IM_MESSAGE_NEW), sessions
 * (IM_SessionList, whose unread counts its triggers keep), users (IM_User) and settings
 * (IM_Cache_Data). ReadedTag bit 2 marks a message read; a session's ChatType is 1 for a chat and
 * 2 for a customer-service session.
 */
public class IMDatabaseManager {

    /**
     * Stored in IM_SessionList.ChatType by InsertIMSessionList (1) and
     * InsertCustomizeIMSessionList (2), and returned by querySessions as the conversation type.
     */
    public static final int CHAT_TYPE_CHAT = 1;
    public static final int CHAT_TYPE_CUSTOMIZE = 2;
    /**
     * Type codes that split IM_Cache_Data. Each cache query filters on its own code, so rows of
     * one kind are not read as another.
     */
    private static final int CACHE_USER_CONFIG_VERSION = 12;
    private static final int CACHE_USER_CONFIG = 13;
    private static final int CACHE_AT_MESSAGE = 14;
    /**
     * This class writes no rows of this type; querryConversationTopCount only counts them.
     */
    private static final int CACHE_TOP_SESSION = 15;
    // The message type that VoiceMessageProcessor shows.
    private static final int VOICE_MESSAGE_TYPE = 2;

    private static final IMDatabaseManager INSTANCE = new IMDatabaseManager();

    private DatabaseHelper helper;
    private Context helperContext;
    /**
     * Only stored and returned here. volatile makes a value set on one thread visible to others.
     */
    private volatile boolean initialized;

    public static IMDatabaseManager getInstance() {
        return INSTANCE;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * synchronized so two threads cannot each build a helper. When QApplication.getContext()
     * returns another object than the cached one, the old helper is closed and a new one is
     * opened. Reads use the writable database too.
     */
    private synchronized SQLiteDatabase db() {
        Context context = QApplication.getContext();
        if (helper == null || helperContext != context) {
            if (helper != null) {
                helper.close();
            }
            helper = new DatabaseHelper(context);
            helperContext = context;
        }
        return helper.getWritableDatabase();
    }

    // <editor-fold desc="messages">

    public void insertCustomizeMessage(UiMessage message, boolean needUpdateInfo) {
        // Customer-service and chat messages are stored the same way, through insertMessage.
        insertMessage(message);
    }

    public void InsertChatMessage(UiMessage message, boolean needUpdateInfo) {
        insertMessage(message);
    }

    private void insertMessage(UiMessage m) {
        // Filed under sidOf's session id and timeOf's time; ext is stored as Gson JSON, or null
        // when absent.
        ContentValues values = new ContentValues();
        values.put("msgId", m.id);
        values.put("mode", m.mode);
        values.put("frm", m.frm);
        values.put("sid", sidOf(m));
        values.put("ctnt", m.ctnt);
        values.put("type", m.tp);
        values.put("msgInfo", m.msgInfo);
        values.put("backupInfo", m.backupInfo);
        values.put("ReadedTag", m.readState);
        values.put("LastUpdateTime", timeOf(m));
        values.put("State", m.messageState);
        values.put("Direction", m.direction);
        values.put("hideInfo", m.hideInfo);
        values.put("ext", m.ext == null ? null : JsonUtils.getGson().toJson(m.ext));
        values.put("Platform", m.maType);
        // On a clash with a unique key set by DatabaseHelper's schema, the old row is deleted and
        // this one is inserted in its place.
        db().insertWithOnConflict("IM_MESSAGE_NEW", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * conversationID wins when present. Otherwise a sent message is filed under its recipient and
     * a received one under its sender, so a message sent to "alice" with no conversation id gets
     * sid "alice".
     */
    private static String sidOf(UiMessage m) {
        if (!TextUtils.isEmpty(m.conversationID)) {
            return m.conversationID;
        }
        return m.direction == UiMessage.DIRECTION_SEND ? m.to : m.frm;
    }

    /**
     * A null or non-numeric time (parseLong throws) falls back to the current time, so every row
     * gets a LastUpdateTime.
     */
    private static long timeOf(UiMessage m) {
        try {
            return Long.parseLong(m.time);
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    public void UpdateCustomizeStateMessage(UiMessage message, boolean needUpdateTime) {
        updateState(message, needUpdateTime);
    }

    public void UpdateChatStateMessage(UiMessage message, boolean needUpdateTime) {
        updateState(message, needUpdateTime);
    }

    /**
     * State is always written. LastUpdateTime changes only when asked, so the message keeps its
     * place in time-ordered queries otherwise. No matching msgId means nothing changes, and no row
     * is inserted.
     */
    private void updateState(UiMessage message, boolean needUpdateTime) {
        ContentValues values = new ContentValues();
        values.put("State", message.messageState);
        if (needUpdateTime) {
            values.put("LastUpdateTime", timeOf(message));
        }
        db().update("IM_MESSAGE_NEW", values, "msgId = ?", new String[]{message.id});
    }

    /** Each entry of ids is {"id": msgId}; its ReadedTag gets the bits of readState. */
    public void UpdateReadState(JSONArray ids, int readState) {
        // One transaction, so an exception part-way leaves endTransaction to roll back every
        // change made so far.
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (int i = 0; i < ids.length(); i++) {
                // Entries that are not objects, or that have no "id" (optString then gives ""),
                // are skipped.
                String id = ids.optJSONObject(i) == null ? null : ids.optJSONObject(i).optString("id");
                if (!TextUtils.isEmpty(id)) {
                    // OR keeps bits already set: ReadedTag 1 with readState 2 becomes 3.
                    db.execSQL("update IM_MESSAGE_NEW set ReadedTag = ReadedTag | ? where msgId = ?", new Object[]{readState, id});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Marks the session's messages up to the timestamp with the tag. */
    public void updateCustomizepMessageReadedTag(String sid, int readedTag, long timestamp) {
        // The bound is inclusive, so a message stamped exactly at timestamp is marked too.
        db().execSQL("update IM_MESSAGE_NEW set ReadedTag = ReadedTag | ? where sid = ? and LastUpdateTime <= ?",
                new Object[]{readedTag, sid, timestamp});
    }

    public void ALLMessageRead() {
        updateAllRead();
    }

    public void updateAllRead() {
        // Sets bit 2 only on rows that lack it: ReadedTag 1 becomes 3, and rows with 2 or 3 are
        // not touched.
        db().execSQL("update IM_MESSAGE_NEW set ReadedTag = ReadedTag | ? where ReadedTag & ? <> ?", new Object[]{2, 2, 2});
    }

    /** Up to limit unread incoming messages of the session, as [{"id": msgId}, …]. */
    public JSONArray SelectUnReadByXmppid(String sid, int limit) {
        JSONArray array = new JSONArray();
        Cursor cursor = db().rawQuery("select msgId from IM_MESSAGE_NEW where sid = ? and Direction = 0 and ReadedTag & 2 <> 2 limit ?",
                new String[]{sid, String.valueOf(limit)});
        try {
            while (cursor.moveToNext()) {
                // A JSONException stops the loop; it is logged and the ids gathered so far are
                // returned.
                array.put(new JSONObject().put("id", cursor.getString(0)));
            }
        } catch (JSONException e) {
            QLog.e(e);
        } finally {
            cursor.close();
        }
        return array;
    }

    public List<UiMessage> SelectHistoryChatMessage(String sid, int offset, int pageSize) {
        // Newest first. With offset 20 and pageSize 20 this returns the 21st to 40th newest
        // messages.
        return queryMessages("select * from IM_MESSAGE_NEW where sid = ? order by LastUpdateTime desc limit ? offset ?",
                sid, String.valueOf(pageSize), String.valueOf(offset));
    }

    /** Voice messages of the session from timestamp on, oldest first. */
    public List<UiMessage> searchVoiceMsg(String sid, long timestamp, int num) {
        // Messages stamped exactly at timestamp are included, and at most num come back.
        return queryMessages("select * from IM_MESSAGE_NEW where sid = ? and type = ? and LastUpdateTime >= ? order by LastUpdateTime limit ?",
                sid, String.valueOf(VOICE_MESSAGE_TYPE), String.valueOf(timestamp), String.valueOf(num));
    }

    private List<UiMessage> queryMessages(String sql, String... args) {
        List<UiMessage> list = new ArrayList<>();
        Cursor cursor = db().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                list.add(readMessage(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Columns are looked up by name, so the column order of select * does not matter, but a
     * missing column throws. The long time is turned back into a string, so timeOf can parse it
     * again if the message is stored anew.
     */
    private static UiMessage readMessage(Cursor c) {
        UiMessage m = new UiMessage();
        m.id = c.getString(c.getColumnIndexOrThrow("msgId"));
        m.mode = c.getInt(c.getColumnIndexOrThrow("mode"));
        m.frm = c.getString(c.getColumnIndexOrThrow("frm"));
        m.conversationID = c.getString(c.getColumnIndexOrThrow("sid"));
        m.ctnt = c.getString(c.getColumnIndexOrThrow("ctnt"));
        m.tp = c.getInt(c.getColumnIndexOrThrow("type"));
        m.msgInfo = c.getString(c.getColumnIndexOrThrow("msgInfo"));
        m.backupInfo = c.getString(c.getColumnIndexOrThrow("backupInfo"));
        m.readState = c.getInt(c.getColumnIndexOrThrow("ReadedTag"));
        m.time = String.valueOf(c.getLong(c.getColumnIndexOrThrow("LastUpdateTime")));
        m.messageState = c.getInt(c.getColumnIndexOrThrow("State"));
        m.direction = c.getInt(c.getColumnIndexOrThrow("Direction"));
        m.hideInfo = c.getString(c.getColumnIndexOrThrow("hideInfo"));
        String ext = c.getString(c.getColumnIndexOrThrow("ext"));
        m.ext = TextUtils.isEmpty(ext) ? null : JsonUtils.getGson().fromJson(ext, UiMessage.ExtInfo.class);
        m.maType = c.getString(c.getColumnIndexOrThrow("Platform"));
        return m;
    }

    public long getFirstMessageTimeByXmppIdAndRealJid(String sid) {
        // 0 when the session has no messages.
        return longQuery("select ifnull(min(LastUpdateTime), 0) from IM_MESSAGE_NEW where sid = ?", sid);
    }

    public String getLastMessageText(int chatType, String sid) {
        // The newest message's content, or "" when the session has none.
        Cursor cursor = db().rawQuery("select ctnt from IM_MESSAGE_NEW where sid = ? order by LastUpdateTime desc limit 1", new String[]{sid});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    /**
     * Writes only the read tag, state and ext of the row with this msgId; content and time stay as
     * they were.
     */
    public void updateVoiceMessage(UiMessage message) {
        ContentValues values = new ContentValues();
        values.put("ReadedTag", message.readState);
        values.put("State", message.messageState);
        values.put("ext", message.ext == null ? null : JsonUtils.getGson().toJson(message.ext));
        db().update("IM_MESSAGE_NEW", values, "msgId = ?", new String[]{message.id});
    }

    /**
     * The row keeps its id and time; only its content and type are replaced.
     */
    public void UpdateRevokeChatMessage(String msgId, String text, int msgType) {
        ContentValues values = new ContentValues();
        values.put("ctnt", text);
        values.put("type", msgType);
        db().update("IM_MESSAGE_NEW", values, "msgId = ?", new String[]{msgId});
    }

    public void DeleteMessageById(UiMessage message) {
        db().delete("IM_MESSAGE_NEW", "msgId = ?", new String[]{message.id});
    }

    public void deleteIMmessageByXmppId(String sid) {
        db().delete("IM_MESSAGE_NEW", "sid = ?", new String[]{sid});
    }

    // </editor-fold>

    // <editor-fold desc="sessions">

    public void InsertCustomizeIMSessionList(UiMessage message) {
        insertSession(message, CHAT_TYPE_CUSTOMIZE);
    }

    public void InsertIMSessionList(UiMessage message) {
        insertSession(message, CHAT_TYPE_CHAT);
    }

    /**
     * insert or ignore creates the row with UnreadCount 0 and UserId equal to sid only the first
     * time. The update below runs on new and old rows alike, so the last message id, time and chat
     * type always follow the latest message, and the count is left untouched.
     */
    private void insertSession(UiMessage m, int chatType) {
        SQLiteDatabase db = db();
        String sid = sidOf(m);
        db.execSQL("insert or ignore into IM_SessionList (sid, UserId, ChatType, UnreadCount) values (?, ?, ?, 0)",
                new Object[]{sid, sid, chatType});
        db.execSQL("update IM_SessionList set LastMessageId = ?, LastUpdateTime = ?, ChatType = ? where sid = ?",
                new Object[]{m.id, timeOf(m), chatType, sid});
    }

    public List<RecentConversation> SelectConversationList() {
        // No filter: every session, newest first.
        return querySessions("", null);
    }

    public RecentConversation selectRecentConversationBySid(String sid) {
        List<RecentConversation> list = querySessions(" where s.sid = ?", sid);
        // The first match, or null when the sid has no session.
        return list.isEmpty() ? null : list.get(0);
    }

    public RecentConversation selectRecentConversationByXmppId(String xmppId) {
        return selectRecentConversationBySid(xmppId);
    }

    public RecentConversation SelectConversationByRC(RecentConversation conversation) {
        return selectRecentConversationBySid(conversation.getId());
    }

    private List<RecentConversation> querySessions(String where, String arg) {
        List<RecentConversation> list = new ArrayList<>();
        // A left join, so a session whose last message is gone still appears, with null message
        // columns.
        Cursor cursor = db().rawQuery("select s.sid, s.ChatType, s.UnreadCount, s.LastUpdateTime, m.ctnt, m.type, m.State"
                        + " from IM_SessionList s left join IM_MESSAGE_NEW m on m.msgId = s.LastMessageId" + where
                        + " order by s.LastUpdateTime desc", arg == null ? null : new String[]{arg});
        try {
            while (cursor.moveToNext()) {
                RecentConversation rc = new RecentConversation();
                rc.setId(cursor.getString(0));
                rc.setConversationType(cursor.getInt(1));
                rc.setUnread_msg_cont(cursor.getInt(2));
                rc.setLastMsgTime(cursor.getLong(3));
                rc.setLastMsg(cursor.getString(4));
                rc.setMsgType(cursor.getInt(5));
                // The message state is handed over as the text of its int.
                rc.setLastState(String.valueOf(cursor.getInt(6)));
                list.add(rc);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public int SelectUnReadCount() {
        // ifnull turns an empty table's null sum into 0.
        return (int) longQuery("select ifnull(sum(UnreadCount), 0) from IM_SessionList");
    }

    /** The number of sessions that have unread messages. */
    public int SelectUnReadCountFilterSid() {
        return (int) longQuery("select count(*) from IM_SessionList where UnreadCount > 0");
    }

    public int SelectUnReadCountByConvid(String sid) {
        // 0 when the sid has no session row.
        return (int) longQuery("select ifnull(sum(UnreadCount), 0) from IM_SessionList where sid = ?", sid);
    }

    public int querryConversationTopCount() {
        return (int) longQuery("select count(*) from IM_Cache_Data where type = ?", String.valueOf(CACHE_TOP_SESSION));
    }

    public void DeleteSessionList() {
        db().delete("IM_SessionList", null, null);
    }

    /**
     * The session row goes first, then every message under the sid; the two deletes are not in one
     * transaction.
     */
    public void DeleteSessionAndMessageByXmppId(String sid) {
        db().delete("IM_SessionList", "sid = ?", new String[]{sid});
        deleteIMmessageByXmppId(sid);
    }

    // </editor-fold>

    // <editor-fold desc="users and settings">

    /** The user's card as JSON (xmppId, userId, name, headerSrc); {} when unknown. */
    public JSONObject selectUserByJID(String jid) {
        // An unknown jid gives an empty map, so {}.
        Nick nick = queryUser("XmppID = ?", jid);
        return new JSONObject(nick == null ? new HashMap<String, String>() : userMap(nick));
    }

    private static Map<String, String> userMap(Nick nick) {
        Map<String, String> map = new HashMap<>();
        map.put("xmppId", nick.getXmppId());
        map.put("userId", nick.getUserId());
        map.put("name", nick.getName());
        map.put("headerSrc", nick.getHeaderSrc());
        return map;
    }

    public Nick selectUserByName(String name) {
        return queryUser("Name = ?", name);
    }

    private Nick queryUser(String where, String arg) {
        List<Nick> list = queryUsers(where, arg);
        // The first row the query returns, or null. The query has no order by, so which of several
        // matches comes first is not fixed.
        return list.isEmpty() ? null : list.get(0);
    }

    private List<Nick> queryUsers(String where, String... args) {
        List<Nick> list = new ArrayList<>();
        // Callers pass fixed clauses with ? placeholders, and the values go in as bound arguments.
        Cursor cursor = db().rawQuery("select XmppID, UserId, Name, HeaderSrc from IM_User where " + where, args);
        try {
            while (cursor.moveToNext()) {
                Nick nick = new Nick();
                nick.setXmppId(cursor.getString(0));
                nick.setUserId(cursor.getString(1));
                nick.setName(cursor.getString(2));
                nick.setHeaderSrc(cursor.getString(3));
                list.add(nick);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public void insertUser(Nick nick) {
        ContentValues values = new ContentValues();
        values.put("XmppID", nick.getXmppId());
        values.put("UserId", nick.getUserId());
        values.put("Name", nick.getName());
        values.put("HeaderSrc", nick.getHeaderSrc());
        // The name is also written as the search index, so searching that column matches names.
        values.put("SearchIndex", nick.getName());
        values.put("LastUpdateTime", System.currentTimeMillis());
        db().insertWithOnConflict("IM_User", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Users whose name or id holds the text (using: "name" searches names only). */
    public List<Nick> SelectUserListBySearchText(String text, String using) {
        // The text is wrapped in %, so a match can fall anywhere in the value; SQLite's LIKE
        // ignores case for ASCII letters.
        String like = "%" + text + "%";
        if ("name".equals(using)) {
            return queryUsers("Name like ?", like);
        }
        return queryUsers("Name like ? or UserId like ? or SearchIndex like ?", like, like, like);
    }

    public List<String> SelectAllUserXmppIdListBySearchText(String text) {
        List<String> ids = new ArrayList<>();
        // A null using takes the wider search over name, user id and search index.
        for (Nick nick : SelectUserListBySearchText(text, null)) {
            ids.add(nick.getXmppId());
        }
        return ids;
    }

    /** jsonText holds the user's new picture address under "url" (or is that address). */
    public void updateUserImage(String xmppId, String jsonText) {
        // {"url":"a.png"} gives "a.png", JSON with no url keeps the whole text, and text that is
        // not JSON is stored as it is.
        String url = jsonText;
        try {
            url = new JSONObject(jsonText).optString("url", jsonText);
        } catch (JSONException ignored) {
            // a plain address
        }
        ContentValues values = new ContentValues();
        values.put("HeaderSrc", url);
        db().update("IM_User", values, "XmppID = ?", new String[]{xmppId});
    }

    public int selectUserConfigVersion() {
        // max, so 0 comes back when no version is stored, and the highest one when there are
        // several.
        return (int) longQuery("select ifnull(max(valueInt), 0) from IM_Cache_Data where Cachekey = ? and type = ?",
                "userConfigVersion", String.valueOf(CACHE_USER_CONFIG_VERSION));
    }

    public void insertUserConfigVersion(int version) {
        db().execSQL("insert or replace into IM_Cache_Data (Cachekey, type, valueInt) values (?, ?, ?)",
                new Object[]{"userConfigVersion", CACHE_USER_CONFIG_VERSION, version});
    }

    public void insertUserConfig(UserConfigData data) {
        // Cachekey joins key and subkey with "|": key "notify" and subkey "alice" give
        // "notify|alice".
        db().execSQL("insert or replace into IM_Cache_Data (Cachekey, type, value) values (?, ?, ?)",
                new Object[]{data.getKey() + "|" + data.getSubkey(), CACHE_USER_CONFIG, data.getValue()});
    }

    public UserConfigData selectUserConfigValueForKey(UserConfigData key) {
        List<UserConfigData> list = queryUserConfig("Cachekey = ?", key.getKey() + "|" + key.getSubkey());
        return list.isEmpty() ? null : list.get(0);
    }

    /** Every setting under the key. */
    public List<UserConfigData> selectUserConfigValueInString(UserConfigData key) {
        // The pattern "key|%" matches every subkey stored under the key.
        return queryUserConfig("Cachekey like ?", key.getKey() + "|%");
    }

    private List<UserConfigData> queryUserConfig(String where, String arg) {
        List<UserConfigData> list = new ArrayList<>();
        Cursor cursor = db().rawQuery("select Cachekey, value from IM_Cache_Data where type = ? and " + where,
                new String[]{String.valueOf(CACHE_USER_CONFIG), arg});
        try {
            while (cursor.moveToNext()) {
                String cacheKey = cursor.getString(0);
                // Split at the first "|": "a|b|c" gives key "a" and subkey "b|c".
                int bar = cacheKey.indexOf('|');
                UserConfigData data = new UserConfigData();
                data.setKey(cacheKey.substring(0, bar));
                data.setSubkey(cacheKey.substring(bar + 1));
                data.setValue(cursor.getString(1));
                list.add(data);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** The @-mentions kept per session (IM_Cache_Data: session id, JSON list of AtInfo). */
    public Map<String, List<AtInfo>> getAtMessageMap() {
        Map<String, List<AtInfo>> map = new HashMap<>();
        Cursor cursor = db().rawQuery("select Cachekey, value from IM_Cache_Data where type = ?",
                new String[]{String.valueOf(CACHE_AT_MESSAGE)});
        try {
            while (cursor.moveToNext()) {
                // Cachekey is the session id. A later row with the same key replaces the earlier
                // one in the map.
                map.put(cursor.getString(0), JsonUtils.getGson().fromJsonArray(cursor.getString(1), AtInfo.class));
            }
        } finally {
            cursor.close();
        }
        return map;
    }

    // </editor-fold>

    private long longQuery(String sql, String... args) {
        // The first column of the first row, or 0 when there is no row. Callers cast it to int.
        Cursor cursor = db().rawQuery(sql, args);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
