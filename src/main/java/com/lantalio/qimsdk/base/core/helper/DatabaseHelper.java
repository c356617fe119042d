package com.lantalio.qimsdk.base.core.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lantalio.tools.log.QLog;

import org.acra.ACRA;

/**
 * IM SQLite store at schema version 2; onCreate builds the whole schema, onUpgrade migrates stores
 * below 2.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private String databaseName = "";

    public DatabaseHelper(Context context) {
        super(context, "data.dat", null, 2);
    }

    public DatabaseHelper(Context context, String databaseName) {
        // A null name is concatenated into a file called "null".
        super(context, "" + databaseName, null, 2);
        // 开启WAL模式
        SQLiteDatabase db = getWritableDatabase();
        // Opening here runs onCreate or onUpgrade first; WAL then lets reads run alongside a
        // write.
        db.enableWriteAheadLogging();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All schema statements commit or roll back together; a failure is only logged.
        db.beginTransactionNonExclusive();
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS IM_User("
                    // 唯一ID
                    + "        XmppID                TEXT PRIMARY KEY,"

                    + "        UserId                TEXT,"

                    + "        Name                  TEXT,"

                    + "        DescInfo              TEXT,"

                    // 头像地址
                    + "        HeaderSrc             TEXT,"

                    + "        SearchIndex           TEXT,"

                    // 用户心情
                    + "        mood                  TEXT,"

                    // 用户信息
                    + "        UserInfo              BLOB,"

                    // 最后更新时间
                    + "        LastUpdateTime        INTEGER,"

                    // 增量更新版本号
                    + "        IncrementVersion      INTEGER,"

                    // 扩展
                    + "        ExtendedFlag          BLOB,"

            
                    + "        isVisible             INTEGER DEFAULT 1)");

            db.execSQL("CREATE INDEX IF NOT EXISTS IX_IM_USER_USERID ON             IM_User(XmppID);");
            db.execSQL("CREATE INDEX IF NOT EXISTS IX_IM_USER_NAME ON         IM_User(Name)");

            // 会话列表
            db.execSQL("CREATE TABLE IF NOT EXISTS IM_SessionList(    sid TEXT primary key,    UserId TEXT,    LastMessageId TEXT,    LastUpdateTime INTEGER,    ChatType INTEGER,    UnreadCount INTEGER DEFAULT 0,    ExtendedFlag BLOB)");
            db.execSQL("CREATE INDEX IF NOT EXISTS IX_IM_SESSION_MESSAGEID ON         IM_SessionList(LastMessageId);");

            // 缓存数据表
            db.execSQL("CREATE TABLE IF NOT EXISTS IM_Cache_Data(             Cachekey TEXT, type int,             value TEXT,valueInt INTEGER DEFAULT 0, primary             key(Cachekey , type)  );");

            // 消息表
            db.execSQL("CREATE TABLE IF NOT EXISTS IM_MESSAGE_NEW("
                    // 消息唯一ID
                    + "msgId TEXT PRIMARY KEY,"

                    // 聊天模式
                    + "mode INTEGER,"

                    // 消息发送者
                    + "frm TEXT,"

                    // 会话SID
                    + "sid TEXT,"

                    // 消息内容
                    + "ctnt TEXT,"

                    // 消息类型
                    + "type INTEGER,"

                    + "msgInfo TEXT,"

                    + "backupInfo TEXT,"

                    // 消息的已读标记
                    + "ReadedTag INTEGER,"

                    // 消息最后更新时间
                    + "LastUpdateTime INTEGER,"

                    // 消息状态
                    + "State INTEGER,"

                    // 消息方向
                    + "Direction INTEGER,"

                    + "hideInfo TEXT,"

                    // 消息的扩展字段
                    + "ext TEXT,"

                    + "cctext TEXT,"

                    // 发送消息的平台
                    + "Platform TEXT,"

                    // 扩展保留
                    + "ExtendedFlag BLOB);");

            db.execSQL("CREATE INDEX IF NOT EXISTS IX_IM_MESSAGE_FROM ON             IM_MESSAGE_NEW(frm);");
            db.execSQL("CREATE INDEX IF NOT EXISTS IX_IM_MESSAGE_SESSIONID ON         IM_MESSAGE_NEW(sid);");
            db.execSQL("CREATE INDEX IF NOT EXISTS IX_IM_MESSAGE_STATE ON         IM_MESSAGE_NEW(State);");
            db.execSQL("CREATE INDEX IF NOT EXISTS IX_MESSAGE_SESSIONID_LASTUPDATEIME ON         IM_MESSAGE_NEW(sid,LastUpdateTime);");

            // Bit 2 of ReadedTag marks read. For incoming rows (Direction 0), turning read lowers
            // the session's UnreadCount, never below 0, and turning unread raises it; e.g.
            // ReadedTag 1 to 3 takes 5 to 4.
            db.execSQL("create trigger if not exists sessionlist_unread_update after update of ReadedTag on IM_MESSAGE_NEW for each row begin update IM_SessionList set UnreadCount = case when (new.ReadedTag & 2) =2 and old.ReadedTag & 2 <>2 then (case when UnreadCount >0 then (UnreadCount -1) else 0 end ) when (new.ReadedTag & 2) <>2 and old.ReadedTag & 2 =2 then UnreadCount + 1 else UnreadCount end where sid = new.sid and new.Direction = 0; end;");

            // An incoming message inserted without bit 2 adds one unread, only if its session row
            // already exists.
            db.execSQL("create trigger if not exists sessionlist_unread_insert after insert on IM_MESSAGE_NEW for each row begin update IM_SessionList set UnreadCount = case when (new.ReadedTag & 2 )<>2 then UnreadCount+1 else UnreadCount end where sid = new.sid and new.Direction = 0; end;");

            // 初始化值
            String key = "lastUpdateTime";
            // The seed row must exist before the triggers below, which only update it and never
            // insert it.
            int type = 10;
            int initValue = 0;
            String sql = "insert or replace into IM_Cache_Data (Cachekey,type,valueInt) values (?,?,?)";
            db.execSQL(sql, new Object[]{key, type, initValue});

            // Keeps valueInt at the largest LastUpdateTime among inserted messages whose State has
            // bit 2 set.
            db.execSQL("create trigger if not exists lastupdatetime_insert after insert on IM_MESSAGE_NEW for each row begin update IM_Cache_Data set valueInt = case when (valueInt<new.LastUpdateTime and new.State&2=2) then new.LastUpdateTime else valueInt end where Cachekey='lastUpdateTime' and type=10 ; end;");

            // Same high-water mark, raised only when an update newly sets bit 2 of State.
            db.execSQL("create trigger if not exists lastupdatetime_update after update of State on IM_MESSAGE_NEW for each row begin update IM_Cache_Data set valueInt = case when (valueInt<new.LastUpdateTime and old.State&2<>2 and new.State&2=2) then new.LastUpdateTime else valueInt end where Cachekey='lastUpdateTime' and type=10 ; end;");

            db.setTransactionSuccessful();
        } catch (Exception e) {
            QLog.e(e, "create table failed");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 数据库hook，当数据库的版本被降级时，调用的回调函数
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The default implementation refuses a downgrade by throwing.
        super.onDowngrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        QLog.i("数据库更新：oldVersion = " + oldVersion + "   newVersion = " + newVersion);
        // Failures are reported but not retried, since the version is still raised afterwards.
        if (newVersion > oldVersion && oldVersion < 2) {
            try {
                // Overwrites every session's UnreadCount with its count of incoming messages lacking bit 2.
                String unreadCountSql = "update IM_SessionList set UnreadCount = (select count(*) from IM_MESSAGE_NEW as b WHERE IM_SessionList.sid = b.sid and b.Direction = 0 and ReadedTag&2<>2)";
                db.execSQL(unreadCountSql);
                String setChatType = "update IM_SessionList set ChatType = 1 where ChatType = 0;";
                db.execSQL(setChatType);
            } catch (Exception e) {
                QLog.e(e);
                ACRA.getErrorReporter().handleSilentException(e);
            }
        }
    }

}
