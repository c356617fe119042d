/*
 * Opens one SQLite metadata database per user and shares a single helper for it. getInstance
 * builds the helper on first use and returns that helper until destroy clears it; reCreateDbHelper
 * does both steps to switch users. For a new file, SQLiteOpenHelper calls onCreate, which makes
 * the tables for thirteen model classes through DAOHelper, seeds two platform rows and creates
 * Dictionary by hand. For an older file it calls onUpgrade, which applies in order each version
 * step newer than the stored version, and rebuilds everything when the file is older than 9.
 */
package com.lantalio.imsdk.core.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lantalio.imsdk.core.module.Buddy;
import com.lantalio.imsdk.core.module.BuddyRequest;
import com.lantalio.imsdk.core.module.ChatRoom;
import com.lantalio.imsdk.core.module.ChatRoomMember;
import com.lantalio.imsdk.core.module.ChatingExtention;
import com.lantalio.imsdk.core.module.Config;
import com.lantalio.imsdk.core.module.DepartmentItem;
import com.lantalio.imsdk.core.module.Dictionary;
import com.lantalio.imsdk.core.module.DownloadFileItem;
import com.lantalio.imsdk.core.module.FavouriteMessage;
import com.lantalio.imsdk.core.module.Preference;
import com.lantalio.imsdk.core.module.Profile;
import com.lantalio.imsdk.core.module.PublishPlatform;
import com.lantalio.imsdk.core.module.PublishPlatformNews;
import com.lantalio.imsdk.core.module.RecentConversation;
import com.lantalio.imsdk.core.module.UserVCard;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.imsdk.core.util.LogUtil;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.List;

public class QunarIMMetaDBHelper extends SQLiteOpenHelper {
    private static final String TAG = QunarIMMetaDBHelper.class.getSimpleName();
    /**
     * Volatile, so a helper assigned under the lock in createDbHelper is seen fully built by
     * threads that read it without the lock in getInstance.
     */
    private static volatile QunarIMMetaDBHelper instance;
    /**
     * SQLiteOpenHelper compares this number with the one stored in the file. Raising it runs
     * onUpgrade on the next open, with the stored number as oldVersion.
     */
    private static final int VERSON = 30;
    String userId;
    private Context context;
    private String password;

    /**
     * The arguments count only when no helper exists. Otherwise the current helper is returned,
     * even for a different userId.
     */
    public static QunarIMMetaDBHelper getInstance(String userId, Context context, String password) {
        if (instance == null) {
            instance = QunarIMMetaDBHelper.createDbHelper(userId, context, password);
        }
        return instance;
    }

    /**
     * Closes and forgets the current instance, then builds a new helper for userId.
     */
    public static synchronized QunarIMMetaDBHelper reCreateDbHelper(String userId, Context context, String password) {
        // destroy must come first: getInstance hands back any existing helper unchanged, so
        // without clearing it the previous user's file would stay in use.
        destroy();
        return getInstance(userId, context, password);
    }

    /**
     * A failed close is only logged. The field is cleared either way, so the next getInstance
     * builds a new helper.
     */
    public static void destroy() {
        if (instance != null) {
            try {
                instance.close();
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }
        }
        instance = null;
    }

    private static synchronized QunarIMMetaDBHelper createDbHelper(String userId, Context context, String password) {
        // Checked again under the lock so that two threads that both saw null in getInstance end
        // up sharing one helper.
        if (instance == null)
            instance = new QunarIMMetaDBHelper(userId, context, password);
        return instance;
    }

    private QunarIMMetaDBHelper(String userId, Context context, String password) {
        // userId u1 opens u1.db, a different file from the u1_msg.db that the message helper uses.
        super(context, userId + ".db", null, VERSON);
        this.userId = userId;
        this.context = context;
        this.password = password;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("PRAGMA cache_size = 8000;");
        database.execSQL("PRAGMA temp_store = MEMORY;");
        // Each DAOHelper creates the table for its class, and the same helper pattern is used for
        // all thirteen classes below.
        DAOHelper<DepartmentItem> dh = new DAOHelper<DepartmentItem>(this, DepartmentItem.class, password);
        dh.createTable(database);
        DAOHelper<ChatRoom> chr = new DAOHelper<ChatRoom>(this, ChatRoom.class, password);
        chr.createTable(database);
        DAOHelper<UserVCard> rph = new DAOHelper<>(this, UserVCard.class, password);
        rph.createTable(database);
        DAOHelper<ChatRoomMember> crm = new DAOHelper<ChatRoomMember>(this, ChatRoomMember.class, password);
        crm.createTable(database);
        DAOHelper<Config> ch = new DAOHelper<Config>(this, Config.class, password);
        ch.createTable(database);
        DAOHelper<RecentConversation> rch = new DAOHelper<RecentConversation>(this, RecentConversation.class, password);
        rch.createTable(database);
        DAOHelper<ChatingExtention> catExtension = new DAOHelper<ChatingExtention>(this, ChatingExtention.class, password);
        catExtension.createTable(database);
        DAOHelper<DownloadFileItem> dfh = new DAOHelper<DownloadFileItem>(this, DownloadFileItem.class, password);
        dfh.createTable(database);
        DAOHelper<FavouriteMessage> fch = new DAOHelper<FavouriteMessage>(this, FavouriteMessage.class, password);
        fch.createTable(database);
        DAOHelper<PublishPlatform> pbh = new DAOHelper<PublishPlatform>(this, PublishPlatform.class, password);
        pbh.createTable(database);
        DAOHelper<PublishPlatformNews> pbhNews = new DAOHelper<PublishPlatformNews>(this, PublishPlatformNews.class, password);
        pbhNews.createTable(database);
        DAOHelper<Buddy> contact = new DAOHelper<>(this, Buddy.class, password);
        contact.createTable(database);
        DAOHelper<BuddyRequest> contactRequest = new DAOHelper<>(this, BuddyRequest.class, password);
        contactRequest.createTable(database);
        // Indexes PublishPlatformNews on platformXmppId for queries that filter by that column.
        database.execSQL("CREATE INDEX idx_platform_id ON PublishPlatformNews(platformXmppId);");
        String sysId = "rbt-system";
        String noticeId = "rbt-notice";
        // SQLite matches table names regardless of case, so publishPlatform writes into the
        // PublishPlatform table. Each row gets a fixed id, an empty description, a bundled asset
        // icon, a display name and extentionflag 6.
        String RecentPlatformConversationFmt = "INSERT OR REPLACE INTO publishPlatform(id,description,gravatarUrl,name,extentionflag) values('%s','','asset:///rbt_system.png','系统消息',6)";
        String RecentPlatformConversationFmtNot = "INSERT OR REPLACE INTO publishPlatform(id,description,gravatarUrl,name,extentionflag) values('%s','','asset:///rbt_notice.png','公告通知',6)";
        String systemSql = String.format(RecentPlatformConversationFmt, sysId);
        String noticeSql = String.format(RecentPlatformConversationFmtNot, noticeId);
        database.execSQL(systemSql);
        database.execSQL(noticeSql);
        //字典表
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS Dictionary("
                        + "        key TEXT,"
                        + "        value TEXT,"
                        + "        version INTEGER,"
                        + "        category INTEGER,"
                        + "        primary key(key, category))"
        );
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // On a read-only handle nothing is changed, and the stored schema stays as it was.
        if (database.isReadOnly())
            return;
        // Files older than 9 are wiped. Table names are read into a list and the cursor is closed
        // before any DROP runs. The filter leaves out SQLite's internal tables and
        // android_metadata, and the quotes let any name be dropped. The return skips the later
        // steps because onCreate already builds the current schema. The other steps add up:
        // oldVersion 25 runs the blocks for 26 through 30 in order.
        if (oldVersion < 9) {
            List<String> tables = new ArrayList<>();
            Cursor c = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
            try {
                while (c.moveToNext()) {
                    tables.add(c.getString(0));
                }
            } finally {
                c.close();
            }
            for (String table : tables) {
                database.execSQL("DROP TABLE IF EXISTS \"" + table + "\"");
            }
            onCreate(database);
            return;
        }
        if (oldVersion < 11) {
            // Builds a default Config entry: all four Profile flags are true and Preference has
            // blank fields. Both are stored as Gson JSON text, and the row is inserted with
            // activited 1 and the id taken from preference.userId.
            Profile profile = new Profile();
            profile.isAutoLogin = true;
            profile.isTurnOnPsuh = true;
            profile.turnOnMsgSound = true;
            profile.turnOnMsgShock = true;

            Preference preference = new Preference();
            preference.fullName = "";
            preference.isRememberMe = true;
            preference.password = "";
            preference.userId = "";
            preference.session = "";
            preference.recentLoginTime = 0;

            Config config = new Config();
            config.setId(preference.userId);
            config.setProfile(JsonUtils.getGson().toJson(profile));
            config.setPreference(JsonUtils.getGson().toJson(preference));
            DAOHelper<Config> ch = new DAOHelper<Config>(this, Config.class, password);

            // The table is created before the insert so that the row has somewhere to go when the
            // file predates Config.
            ch.createTable(database);
            database.execSQL("insert into Config(id,profile,preference,extConfig,activited) values('" + config.getId() + "','" + config.getProfile() + "','" + config.getPreference() + "','',1)");
        }

        if (oldVersion < 12) {
            DAOHelper<RecentConversation> rch = new DAOHelper<RecentConversation>(this, RecentConversation.class,
                    password);
            rch.createTable(database);
        }
        if (oldVersion < 13) {
            DAOHelper<ChatingExtention> catExtension = new DAOHelper<ChatingExtention>(this, ChatingExtention.class,
                    password);
            catExtension.createTable(database);
        }
        if (oldVersion < 14) {
            DAOHelper<DownloadFileItem> dfh = new DAOHelper<DownloadFileItem>(this, DownloadFileItem.class, password);
            dfh.createTable(database);
        }
        if (oldVersion < 18) {
            // Empties RecentConversation and then gives UserVCard a commentUrl column.
            database.delete("RecentConversation", null, null);

            database.execSQL("ALTER TABLE UserVCard ADD COLUMN commentUrl text;");
        }
        if (oldVersion < 19) {

            database.execSQL("ALTER TABLE UserVCard ADD COLUMN extension text;");

            database.execSQL("ALTER TABLE UserVCard ADD COLUMN email text;");

            database.execSQL("ALTER TABLE UserVCard ADD COLUMN gender text;");

            database.execSQL("ALTER TABLE UserVCard ADD COLUMN loginName text;");

            database.execSQL("ALTER TABLE UserVCard ADD COLUMN nickname text;");

            // After UserVCard gains five columns, FavouriteMessage is dropped and recreated from
            // its class, so saved favourites are discarded.
            database.execSQL("drop table IF EXISTS FavouriteMessage;");

            DAOHelper<FavouriteMessage> rch = new DAOHelper<FavouriteMessage>(this, FavouriteMessage.class,
                    password);
            rch.createTable(database);
        }
        if (oldVersion < 20) {
            DAOHelper<PublishPlatformNews> msg = new DAOHelper<PublishPlatformNews>(this, PublishPlatformNews.class,
                    password);
            msg.createTable(database);
        }
        if (oldVersion < 21) {
            // PublishPlatform is recreated empty. The step for 24 below puts the two fixed
            // platform rows back.
            database.execSQL("drop table IF EXISTS PublishPlatform;");
            DAOHelper<PublishPlatform> msg = new DAOHelper<PublishPlatform>(this, PublishPlatform.class,
                    password);
            msg.createTable(database);
        }
        if (oldVersion < 23) {
            // RecentConversation is dropped and recreated from its class, so stored conversations
            // are discarded.
            database.execSQL("DROP TABLE IF EXISTS RecentConversation");
            DAOHelper<RecentConversation> msg = new DAOHelper<RecentConversation>(this, RecentConversation.class,
                    password);
            msg.createTable(database);
        }
        if (oldVersion < 24) {
            String sysId = "rbt-system";
            String noticeId = "rbt-notice";
            String RecentPlatformConversationFmt = "INSERT OR REPLACE INTO publishPlatform(id,description,gravatarUrl,name,extentionflag) values('%s','','asset:///rbt_system.png','系统消息',6)";
            String RecentPlatformConversationFmtNot = "INSERT OR REPLACE INTO publishPlatform(id,description,gravatarUrl,name,extentionflag) values('%s','','asset:///rbt_notice.png','公告通知',6)";
            String systemSql = String.format(RecentPlatformConversationFmt, sysId);
            String noticeSql = String.format(RecentPlatformConversationFmtNot, noticeId);

            database.execSQL(systemSql);
            database.execSQL(noticeSql);
            // After the two platform rows are seeded, conversations of type 128 and the one with
            // id platform are removed.
            database.execSQL("delete from  RecentConversation where conversationType = 128");
            database.execSQL("delete from  RecentConversation where id = 'platform'");
        }
        if (oldVersion < 25) {
            database.execSQL("ALTER TABLE ChatingExtention" +
                    " ADD COLUMN showNick INTEGER NOT NULL DEFAULT 0");
        }
        if (oldVersion < 26) {
            DAOHelper<Buddy> buddy = new DAOHelper<>(this, Buddy.class,
                    password);
            buddy.createTable(database);
            DAOHelper<BuddyRequest> buddyRequest = new DAOHelper<BuddyRequest>(this, BuddyRequest.class,
                    password);
            buddyRequest.createTable(database);
        }
        if (oldVersion < 27) {
            // UserVCard is dropped and recreated from its class, so stored cards are lost and the
            // columns it ends with are those the class defines, not those added in steps 18 and
            // 19.
            DAOHelper<UserVCard> vcard = new DAOHelper<UserVCard>(this, UserVCard.class, password);
            vcard.dropTable(database);
            vcard.createTable(database);
            new DAOHelper<Dictionary>(this, Dictionary.class, password);
        }
        if (oldVersion < 28) {
            // Removes every conversation of type 16384.
            String sql = "DELETE FROM RecentConversation WHERE conversationType = 16384;";
            database.execSQL(sql);
        }
        // Same Dictionary schema as onCreate; IF NOT EXISTS leaves an existing table alone.
        if (oldVersion < 29) {
            //字典表
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS Dictionary("
                            + "        key TEXT,"
                            + "        value TEXT,"
                            + "        version INTEGER,"
                            + "        category INTEGER,"
                            + "        primary key(key, category))"
            );
        }
        // Rebuilds Dictionary through Dictionary_temp in one transaction so that the result
        // carries the (key, category) primary key. INSERT OR REPLACE keeps one row per pair: if
        // the old table held two rows with key k and category 1, only the one copied last
        // survives. The copy back uses SELECT *, which relies on both tables being made with the
        // same column order.
        if (oldVersion < 30) {
            // 迁移数据
            try {
                database.beginTransaction();
                //创建新表
                database.execSQL(
                        "CREATE TABLE IF NOT EXISTS Dictionary_temp("
                                + "        key TEXT,"
                                + "        value TEXT,"
                                + "        version INTEGER,"
                                + "        category INTEGER,"
                                + "        primary key(key, category))"
                );
                //迁移至新表
                database.execSQL("INSERT or replace INTO Dictionary_temp SELECT key, value, version, category FROM " +
                        "Dictionary");
                //删除旧表
                database.execSQL("drop table Dictionary");
                //创建有primarykey约束表
                database.execSQL(
                        "CREATE TABLE IF NOT EXISTS Dictionary("
                                + "        key TEXT,"
                                + "        value TEXT,"
                                + "        version INTEGER,"
                                + "        category INTEGER,"
                                + "        primary key(key, category))"
                );
                //迁移
                database.execSQL("INSERT or replace INTO Dictionary SELECT * FROM Dictionary_temp");
                database.execSQL("drop table Dictionary_temp");
                database.setTransactionSuccessful();
            } catch (Exception e) {
                // After a caught error, setTransactionSuccessful is never reached, so
                // endTransaction rolls this block back. Android then also rolls back the enclosing
                // transaction that SQLiteOpenHelper wraps around onUpgrade, including the version
                // number.
                QLog.e(TAG, e);
            } finally {
                database.endTransaction();
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {

    }
}
