package ctrip.android.basebusiness.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class StorageDatabaseHelper extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;
    private static final String NAME = "CtripStorage";
    @Nullable
    private static StorageDatabaseHelper instance = null;
    @Nullable
    private SQLiteDatabase database;
    /**
     * 3 * 2048 * 1024 = 6,291,456 bytes (6 MiB), applied after every successful open.
     */
    private long maxDatabaseSize = 3 * 2048 * 1024;
    private Context context;

    private StorageDatabaseHelper(Context context) {
        super(context, NAME, null, DB_VERSION);
        this.context = context;
    }

    /**
     * Holds the application context, so the cached instance keeps no activity alive.
     */
    public static synchronized StorageDatabaseHelper getInstance(Context context) {
        if (StorageDatabaseHelper.instance == null) {
            StorageDatabaseHelper.instance = new StorageDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    private synchronized boolean deleteDatabaseFile() {
        closeDatabase();
        return context.deleteDatabase(NAME);
    }

    private synchronized void closeDatabase() {
        SQLiteDatabase db = database;
        if (db != null && db.isOpen()) {
            db.close();
            database = null;
        }
    }

    /***********************
     * 获取数据库连接
     * 如果打开失败,会尝试删除数据库文件并重新创建
     *
     * @return 数据库是否已打开
     ***********************/
    synchronized boolean openDatabaseWithRetry() {
        if (database != null && database.isOpen())
            return true;

        final int RETRY_COUNT = 2;

        SQLiteException ex = null;
        // Two attempts: the first opens the existing file, and the second deletes it first, so
        // stored data is lost and the table recreated. Each failure is followed by a 30 ms pause.
        for (int i = 0; i < RETRY_COUNT; i++) {
            try {
                if (i > 0) {
                    deleteDatabaseFile();
                }
                database = getWritableDatabase();
                ex = null;
                break;
            } catch (SQLiteException sqLiteException) {
                ex = sqLiteException;
                try {
                    Thread.sleep(30);
                } catch (InterruptedException interruptedException) {
                    Thread.currentThread().interrupt();
                }
            }
        }

        // When both attempts fail, the last SQLiteException reaches the caller.
        if (database == null && ex != null) {
            throw ex;
        }

        database.setMaximumSize(maxDatabaseSize);

        return true;
    }

    /***********************
     * 获取数据库连接,如果连接无效,会打开数据库
     *
     * @return 数据库连接
     ***********************/
    synchronized SQLiteDatabase getDatabase() {
        openDatabaseWithRetry();
        return database;
    }

    /**
     * Called when the database is created for the first time. This is where the
     * creation of tables and the initial population of the tables should happen.
     *
     * @param db The database.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE CtripKeyValueStorage (key TEXT PRIMARY KEY, value TEXT NOT NULL)");
    }

    /**
     * Called when the database needs to be upgraded. Drops the table
     * and creates it again.
     *
     * @param db         The database.
     * @param oldVersion The old database version.
     * @param newVersion The new database version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops all stored data instead of migrating it.
        if (oldVersion != newVersion) {
            db.execSQL("DROP TABLE IF EXISTS CtripKeyValueStorage");
            onCreate(db);
        }
    }
}
