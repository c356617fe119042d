/*
 * Stores queued analytics messages in the local SQLite table ubt_mobile_msg and reads them back
 * for sending. init must record a context and open helper before the first getInstance, because
 * the enum holder builds the single instance once and opens the writable database at that moment;
 * if that fails, the database-backed methods return early or empty. Inserts, the query and deletes
 * synchronize on the instance, and each delete is followed by VACUUM. Rows hold the event batch's
 * protobuf bytes; loading falls back to a compressed JSON form and deletes rows that neither form
 * can rebuild.
 */
package com.ctrip.ubt.mobile.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.alibaba.fastjson.JSON;
import com.ctrip.ubt.mobile.common.MessageFiller;
import com.ctrip.ubt.mobile.common.Message2;
import com.ctrip.ubt.mobile.common.UBTData;
import com.ctrip.ubt.mobile.util.Decompressor;
import com.ctrip.ubt.mobile.util.Logger;
import com.lantalio.atom.im.ubt.proto.EventBatchContainer.EventBatch;
import com.squareup.wire.Wire;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QueueStorageService {

    /**
     * Static state: init fills the helper and context, and the constructor derives database and
     * dbFile from them.
     */
    private static QueueDbHelper dbHelper;
    private static SQLiteDatabase database;
    private static Context context;
    private static File dbFile;

    /**
     * Runs once, when InstanceEnum is first initialized; if init has not run yet, the null helper
     * or context throws here, the exception is caught and database stays null, so isDatabaseOpen
     * is false for this instance from then on.
     */
    private QueueStorageService() {
        try {
            database = dbHelper.getWritableDatabase();
            dbFile = context.getDatabasePath("UBT.db");
            initPragmas();
        } catch (Exception e) {
            database = null;
            Logger.logException("UBTMobileAgent-QueueStorageService", "构造QueueStorageService异常", e);
        }
    }

    /**
     * Only the first call with a non-null context takes effect; later calls keep the existing
     * helper and context, and the lock stops two threads from each creating a helper.
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }

        synchronized (QueueStorageService.class) {
            if (dbHelper == null) {
                QueueStorageService.context = context;
                dbHelper = new QueueDbHelper(context, "UBT.db", 1);
            }
        }
    }

    public static QueueStorageService getInstance() {
        return InstanceEnum.StorageService.instance;
    }

    /**
     * The JVM creates StorageService, and so runs the constructor, only when getInstance first
     * touches this enum, and does so exactly once even under concurrent calls.
     */
    private static enum InstanceEnum {
        StorageService(new QueueStorageService());

        private QueueStorageService instance;

        InstanceEnum(QueueStorageService instance) {
            this.instance = instance;
        }

    }

    /**
     * 从队列中批量保存消息：将消息持久化到存储中
     */
    public void saveBatch(List<Message2> list) {
        if (list == null || list.isEmpty() || !isDatabaseOpen()) {
            return;
        }

        synchronized (this) {
            try {
                // All inserts share one transaction: endTransaction in the finally commits only if
                // setTransactionSuccessful was reached, so an exception from any insert rolls back
                // every row of the list.
                database.beginTransaction();

                for (Message2 entity : list) {
                    this.insertMessage(entity);
                }

                database.setTransactionSuccessful();
                Logger.info("UBTMobileAgent-QueueStorageService", "batch insert queue-msg, rows: " + list.size());

            } catch (SQLiteException se) {
                Logger.logException("UBTMobileAgent-QueueStorageService", "保存队列消息异常", se);
            } catch (Throwable e) {
                Logger.logException("UBTMobileAgent-QueueStorageService", e.getMessage(), e);
            } finally {
                try {
                    database.endTransaction();
                } catch (Throwable e) {
                    Logger.logException("UBTMobileAgent-QueueStorageService", e.getMessage(), e);
                }
            }
        }
    }

    /**
     * 从存储中批量加载消息，无法解析的消息会被删除
     */
    public List<Message2> loadMessages(int maxCount) {
        List<Message2> list = new ArrayList<Message2>();
        Cursor cursor = null;
        List<Integer> errorIds = null;

        try {
            // Only the query runs under the lock; rows are read from the cursor after it is
            // released.
            synchronized (this) {
                cursor = queryCursor(maxCount);
            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Message2 entity = readMessage(cursor);
                    // readMessage has already tried both the protobuf form and the JSON fallback,
                    // so a null batch here means neither produced one and the row's id is queued
                    // for deletion.
                    if(entity.getEventBatch() != null) {
                        list.add(entity);
                    } else {
                        if(errorIds == null) {
                            errorIds = new ArrayList<Integer>();
                        }
                        errorIds.add(entity.getId());
                    }
                }

                Logger.debug("UBTMobileAgent-QueueStorageService", "query effect mobile-msg from sqlite, rows: " + list.size());
                if(errorIds != null) {
                    Logger.info("UBTMobileAgent-QueueStorageService","parse failed mobile-msg will be removed, rows: " + errorIds.size());
                }
            }

        } catch (Throwable e) {
            Logger.logException("UBTMobileAgent-QueueStorageService", e.getMessage(), e);

        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                    Logger.logException("UBTMobileAgent-QueueStorageService", e.getMessage(), e);
                }
            }
            // Being in finally, this deletes the unreadable rows found so far even if reading
            // stopped on an exception; a null list makes removeByIds return at once.
            removeByIds(errorIds);
        }
        return list;
    }

    /**
     * 通过消息ID，删除消息
     */
    public void removeByIds(List<Integer> ids) {
        if (ids == null || ids.size() < 1 || !isDatabaseOpen()) {
            return;
        }

        try {
            String[] args = toStringArgs(ids);
            int rows = 0;
            synchronized (this) {
                // placeholders and toStringArgs walk the same list, so the counts match: ids [3,
                // 7, 9] give "id IN (?,?,?)" with args {"3","7","9"}.
                rows = database.delete("ubt_mobile_msg", " id IN (" + placeholders(ids) + ")", args);
                // vacuum locks the same monitor again, which works because synchronized is
                // reentrant; it runs outside any transaction, which VACUUM requires.
                vacuum();
            }
            Logger.debug("UBTMobileAgent-QueueStorageService", "ack remove mobile-msg from sqlite, rows: " + rows);
        } catch (Throwable e) {
            Logger.logException("UBTMobileAgent-QueueStorageService", e.getMessage(), e);
        }
    }

    /**
     * 删除过期消息
     */
    public void removeExpired(long currentTimeMillis) {
        if (!isDatabaseOpen()) {
            return;
        }

        try {
            String[] selectionArgs = new String[] { String.valueOf(currentTimeMillis) };

            int rows = 0;
            synchronized (this) {
                // Strictly older only: a row whose expire_time equals currentTimeMillis is kept.
                rows = database.delete("ubt_mobile_msg", "expire_time < ?", selectionArgs);
                vacuum();
            }

            Logger.debug("UBTMobileAgent-QueueStorageService", "removeIfTimeout mobile-msg from sqlite, rows: " + rows + " ;ts:" + currentTimeMillis);
        } catch (Throwable e) {
            Logger.logException("UBTMobileAgent-QueueStorageService", e.getMessage(), e);
        }
    }

    /**
     * 移除低优先级的消息
     */
    public void removeLowPriority(short priority) {
        if (!isDatabaseOpen()) {
            return;
        }

        try {
            String[] args = new String[] { String.valueOf(priority) };

            int rows = 0;
            synchronized (this) {
                // Inclusive: passing 2 deletes rows with priority 2 and below and keeps higher
                // ones.
                rows = database.delete("ubt_mobile_msg", " priority <= ?", args);
                vacuum();
            }
            Logger.debug("UBTMobileAgent-QueueStorageService", "removeIfLackSpace mobile-msg from sqlite, rows: " + rows);
        } catch (Throwable e) {
            Logger.logException("UBTMobileAgent-QueueStorageService", e.getMessage(), e);
        }
    }

    /**
     * 执行VACUUM：释放空间
     */
    void vacuum() {
        if (!isDatabaseOpen()) {
            return;
        }
        try {
            synchronized (this) {
                database.execSQL("VACUUM");
            }
        } catch (Exception e) {
            Logger.logException("UBTMobileAgent-QueueStorageService", "cleanSpace exception", e);
        }
    }

    /**
     * Reads the file length on disk, so space reclaimed by VACUUM shows here; 10240 bytes give
     * 10.0, and a missing file or a null dbFile gives 0.
     */
    public double getDbSizeKb() {
        double sizeKb = 0;

        if (dbFile != null && dbFile.exists()) {
            sizeKb = dbFile.length() / 1024.0;
        }

        return sizeKb;
    }

    /**
     * Closes the helper's database; the database field keeps its reference, but isOpen then
     * reports false, so later calls return early.
     */
    public void close() {
        try {
            dbHelper.close();
        } catch (Throwable e) {
            Logger.logException("UBTMobileAgent-QueueStorageService", e.getMessage(), e);
        }
    }

    /**
     * 通过PRAGMA关键字，限制SQLITE journal文件的大小
     */
    private void initPragmas() {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("PRAGMA journal_size_limit=4096", null);
            cursor.moveToFirst();
        } catch (Throwable e) {
            Logger.logException("UBTMobileAgent-QueueStorageService", "initSQLitePragma Error", e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                    Logger.logException("UBTMobileAgent-QueueStorageService", e.getMessage(), e);
                }
            }
        }

    }

    /**
     * 将 List<Integer> 转换为 String数组.
     */
    private String[] toStringArgs(List<Integer> ids) {
        String[] strings = new String[ids.size()];
        for (int i = 0, n = ids.size(); i < n; i++) {
            strings[i] = String.valueOf(ids.get(i));
        }

        return strings;
    }

    /**
     * 构造一个?n组合的占位符
     */
    private String placeholders(List<Integer> ids) {
        // Starts with one ? and adds ",?" per further id: 1 id gives "?", 3 ids give "?,?,?";
        // callers pass a non-empty list.
        StringBuilder builder = new StringBuilder("?");

        for (int i = 1, n = ids.size(); i < n; i++) {
            builder.append(",?");
        }
        return builder.toString();
    }

    private Cursor queryCursor(int limit) {
        if (!isDatabaseOpen()) {
            return null;
        }

        // Highest priority first and, within one priority, lower ids first; the limit is bound as
        // a text argument.
        String sql = "SELECT * FROM ubt_mobile_msg ORDER BY priority DESC,id ASC LIMIT ?";

        String[] selectionArgs = new String[] { String.valueOf(limit) };

        return database.rawQuery(sql, selectionArgs);
    }

    private void insertMessage(Message2 message) {
        if (!isDatabaseOpen()) {
            return;
        }

        if (message == null || message.getType() == null) {
            return;
        }

        String sql = "INSERT INTO ubt_mobile_msg (type,priority,offer_time,expire_time,version,msg_data) VALUES(?,?,?,?,?,?)";
        Object[] bindArgs = new Object[] { message.getType(),
                message.getPriority(),
                message.getOfferTime(),
                message.getExpireTime(),
                message.getVersion(),
                message.getEventBatch().toByteArray()
        };

        database.execSQL(sql, bindArgs);
    }

    private Message2 readMessage(Cursor cursor) {
        Message2 message = new Message2();
        // Columns are looked up by name because the query uses SELECT *, so the table's column
        // order does not matter here.
        message.setId(cursor.getInt(cursor.getColumnIndex("id")));
        message.setExpireTime(cursor.getLong(cursor.getColumnIndex("expire_time")));
        message.setOfferTime(cursor.getLong(cursor.getColumnIndex("offer_time")));
        message.setPriority(cursor.getShort(cursor.getColumnIndex("priority")));
        message.setType(cursor.getString(cursor.getColumnIndex("type")));
        message.setVersion(cursor.getString(cursor.getColumnIndex("version")));

        byte[] blob = cursor.getBlob(cursor.getColumnIndex("msg_data"));
        // The blob is first read as protobuf; only when that yields null is it treated as
        // compressed JSON and turned into an event batch by MessageFiller, whose result decides
        // whether loadMessages keeps the row.
        message.setEventBatch(parseWirePack(blob));
        if(message.getEventBatch()==null){
            message.setUbtData(decodeUbtData(blob));
            message.setEventBatch(MessageFiller.INSTANCE.toEventBatch(message));
        }
        return message;
    }

    private UBTData decodeUbtData(byte[] blob) {
        if(blob != null && blob.length > 0) {
            try {
                byte[] bytes = Decompressor.decompress(blob);
                if(bytes != null) {
                    // Bytes become text with the platform default charset before JSON parsing; any
                    // exception is logged and gives null.
                    return parseJson(new String(bytes));
                }
            } catch (Exception e) {
                Logger.error("UBTMobileAgent-QueueStorageService", e.getMessage());
            }
        }
        return null;
    }

    /**
     * 将wirepack的字节数组转EventBatch
     */
    private EventBatch parseWirePack(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        EventBatch batch = null;
        try {
            Wire wire = new Wire();
            // A parse failure is logged and returns null, which is what makes readMessage try the
            // JSON form.
            batch = wire.parseFrom(bytes, EventBatch.class);
        } catch (Exception e) {
            Logger.error("UBTMobileAgent-QueueStorageService", "createSubPack exception:" + e.getMessage());
        }

        return batch;
    }

    private boolean isDatabaseOpen() {
        return database != null && database.isOpen();
    }

    private UBTData parseJson(String jsonString) {
        return JSON.parseObject(jsonString, UBTData.class);
    }
}
