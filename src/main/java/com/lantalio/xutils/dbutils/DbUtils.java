/*
 * Maps entity classes to SQLite tables through TableInfo. A static map keeps one DbUtils per
 * database name, so every create call with that name shares one connection. Each operation first
 * goes through table(), which runs the class's CREATE statement once per instance. Writes turn
 * entities into ContentValues. Reads turn cursor rows back into entities, then fill foreign fields
 * with a further query and finder fields with lazy loaders. The list operations wrap their loop in
 * a transaction only after configAllowTransaction(true).
 */
package com.lantalio.xutils.dbutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lantalio.xutils.dbutils.annotation.Finder;
import com.lantalio.xutils.dbutils.annotation.Foreign;
import com.lantalio.xutils.dbutils.exception.DbException;
import com.lantalio.xutils.dbutils.sqlite.FinderLazyLoader;
import com.lantalio.xutils.dbutils.sqlite.Selector;
import com.lantalio.xutils.dbutils.sqlite.TableInfo;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps entity objects in an SQLite database: one per database name, tables created on first
 * use. When the stored version differs from the configured one, the upgrade listener runs (with no
 * listener the old tables are dropped).
 */
public class DbUtils {

    private static final String TAG = "DbUtils";
    /**
     * Keyed by database name and guarded by the class lock, which both create and close take.
     */
    private static final Map<String, DbUtils> INSTANCES = new HashMap<>();

    private final DaoConfig daoConfig;
    private final SQLiteDatabase database;
    /**
     * Tables this instance has already issued CREATE for; dropTable and dropAllTables remove
     * names, so the next use creates the table again.
     */
    private final Set<String> createdTables = new HashSet<>();
    private boolean debug;
    /**
     * False by default: each write in a list operation then commits on its own, and a failure
     * partway keeps the rows written before it.
     */
    private boolean allowTransaction;

    private DbUtils(DaoConfig config) {
        this.daoConfig = config;
        this.database = config.getContext().openOrCreateDatabase(config.getDbName(), Context.MODE_PRIVATE, null);
    }

    public static synchronized DbUtils create(DaoConfig daoConfig) {
        // An existing instance keeps the config it was first made with, so a later config with the
        // same name is checked only against the first config's version.
        DbUtils dao = INSTANCES.get(daoConfig.getDbName());
        if (dao == null) {
            dao = new DbUtils(daoConfig);
            INSTANCES.put(daoConfig.getDbName(), dao);
        }
        dao.checkVersion();
        return dao;
    }

    private void checkVersion() {
        int oldVersion = database.getVersion();
        int newVersion = daoConfig.getDbVersion();
        if (oldVersion == newVersion) {
            return;
        }
        // A stored version of 0 means a fresh database, which is only stamped with the new
        // version. Example: stored 1, configured 2, no listener: every table is dropped, version 2
        // is set, and tables come back empty on next use.
        if (oldVersion != 0) {
            DbUpgradeListener listener = daoConfig.getDbUpgradeListener();
            if (listener != null) {
                // The listener runs before setVersion; if it throws, the old version stays stored
                // and the next create runs it again.
                listener.onUpgrade(this, oldVersion, newVersion);
            } else {
                dropAllTables();
            }
        }
        database.setVersion(newVersion);
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public DaoConfig getDaoConfig() {
        return daoConfig;
    }

    public void save(Object entity) throws DbException {
        TableInfo table = table(entity.getClass());
        // For an auto-id table the id column is left out so SQLite assigns the key; otherwise the
        // entity's own id is written.
        insert(table, entity, !table.isAutoId());
    }

    /**
     * Inserts the entity and writes the key the database gave it back into the entity.
     */
    public boolean saveBindingId(Object entity) throws DbException {
        TableInfo table = table(entity.getClass());
        long rowId = insert(table, entity, !table.isAutoId());
        // insert turns exceptions into DbException, so this test only covers a negative row id
        // returned without one.
        if (rowId < 0) {
            return false;
        }
        if (table.isAutoId()) {
            // The row id SQLite gave is written into the entity, so a later update or delete finds
            // its row.
            table.setId(entity, rowId);
        }
        return true;
    }

    public void saveAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        // With transactions off these three calls do nothing. With them on, a DbException skips
        // setTransactionSuccessful, and endTransaction rolls back the whole list.
        beginTransaction();
        try {
            for (Object entity : entities) {
                save(entity);
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    /**
     * Inserts an entity that has no key yet, else replaces the row with its key.
     */
    public void saveOrUpdate(Object entity) throws DbException {
        TableInfo table = table(entity.getClass());
        // A class with no id field is always inserted; one whose entity has no id yet is inserted
        // and takes the new key.
        if (table.idField == null || table.hasNoId(entity)) {
            saveBindingId(entity);
        } else {
            // REPLACE on a key conflict deletes the old row and inserts this one, so the row ends
            // up with exactly these values, id included.
            ContentValues values = table.toValues(entity, true);
            debugSql("REPLACE " + table.tableName, values);
            try {
                // Table names are double-quoted so that names that are SQL keywords still work.
                database.replaceOrThrow("\"" + table.tableName + "\"", null, values);
            } catch (Exception e) {
                throw new DbException(e);
            }
        }
    }

    /**
     * Writes the entity over its stored row and inserts it when there is none. An entity without
     * a key takes the key of the stored row that equals() it (its own identity, such as a user
     * id), so a fresh object replaces the row it stands for.
     */
    public void merge(Object entity) throws DbException {
        TableInfo table = table(entity.getClass());
        // Reads every stored row of the class and compares each with equals(), so the cost grows
        // with the table; the first match wins, and with none the entity is inserted. An entity
        // that already has an id skips the search.
        if (table.idField != null && table.hasNoId(entity)) {
            for (Object stored : query(Selector.from(entity.getClass()))) {
                if (entity.equals(stored)) {
                    try {
                        // The stored row's key is copied in by reflection, so saveOrUpdate
                        // replaces that row.
                        table.idField.set(entity, table.getId(stored));
                    } catch (IllegalAccessException e) {
                        throw new DbException(e);
                    }
                    break;
                }
            }
        }
        saveOrUpdate(entity);
    }

    public void mergeAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        beginTransaction();
        try {
            for (Object entity : entities) {
                merge(entity);
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    /**
     * Writes the columns named (all when none) of the row with the entity's key.
     */
    public void update(Object entity, String... updateColumnNames) throws DbException {
        TableInfo table = table(entity.getClass());
        if (table.idField == null) {
            // Thrown when the class has no id field at all.
            throw new DbException("this entity[" + entity.getClass() + "]'s id value is null");
        }
        // toValues(..., false, ...) leaves the id out of the SET list. The id becomes the WHERE
        // argument as a string, and a key that matches no row changes nothing without an error.
        ContentValues values = table.toValues(entity, false, updateColumnNames);
        debugSql("UPDATE " + table.tableName, values);
        try {
            database.update("\"" + table.tableName + "\"", values, "\"" + table.idColumn + "\" = ?",
                    new String[]{String.valueOf(table.getId(entity))});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void updateAll(List<?> entities, String... updateColumnNames) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        beginTransaction();
        try {
            for (Object entity : entities) {
                update(entity, updateColumnNames);
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    public void delete(Object entity) throws DbException {
        TableInfo table = table(entity.getClass());
        if (table.idField == null) {
            throw new DbException("this entity[" + entity.getClass() + "] has no id");
        }
        debugSql("DELETE " + table.tableName, table.getId(entity));
        try {
            database.delete("\"" + table.tableName + "\"", "\"" + table.idColumn + "\" = ?",
                    new String[]{String.valueOf(table.getId(entity))});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        beginTransaction();
        try {
            for (Object entity : entities) {
                delete(entity);
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        // Asks for one row only and returns null when the query finds none.
        List<T> list = query(selector.limit(1));
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        return query(selector);
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return query(Selector.from(entityType));
    }

    public long count(Selector selector) throws DbException {
        TableInfo table = table(selector.getEntityType());
        Cursor cursor = null;
        try {
            cursor = rawQuery(selector, table, "COUNT(*)");
            // COUNT(*) uses the selector's own WHERE clause; a cursor with no row gives 0.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void execNonQuery(String sql) throws DbException {
        debugSql(sql, null);
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void dropTable(Class<?> entityType) throws DbException {
        // TableInfo.get is used rather than table(), so the table isn't created just to be
        // dropped.
        String tableName = TableInfo.get(entityType).tableName;
        execNonQuery("DROP TABLE IF EXISTS \"" + tableName + "\"");
        createdTables.remove(tableName);
    }

    public void close() {
        // Taken under the same class lock as create, so a later create opens a new connection;
        // anyone still holding this instance has a closed database.
        synchronized (DbUtils.class) {
            INSTANCES.remove(daoConfig.getDbName());
        }
        database.close();
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(Selector selector) throws DbException {
        TableInfo table = table(selector.getEntityType());
        List<T> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = rawQuery(selector, table, "*");
            // Each row is built in three steps: the columns, then the foreign fields, then the
            // finder fields.
            while (cursor.moveToNext()) {
                Object entity = table.fromCursor(cursor);
                bindForeigns(table, entity, cursor);
                bindFinders(table, entity);
                result.add((T) entity);
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private Cursor rawQuery(Selector selector, TableInfo table, String what) {
        String sql = selector.toSql(table.tableName, what);
        debugSql(sql, null);
        // The selector's arguments are bound as parameters, not pasted into the SQL.
        return database.rawQuery(sql, selector.getArgs());
    }

    /** Loads the entity that each foreign column of the row names. */
    private void bindForeigns(TableInfo table, Object entity, Cursor cursor) throws Exception {
        for (Map.Entry<Field, Foreign> e : table.foreigns.entrySet()) {
            // getColumnIndex gives -1 for a missing column; such a column, or a NULL one, leaves
            // the field untouched.
            int index = cursor.getColumnIndex(e.getValue().column());
            if (index >= 0 && !cursor.isNull(index)) {
                // Runs one extra query per foreign field per row: 100 rows with 2 foreign fields
                // cost 200 more queries.
                e.getKey().set(entity, findFirst(Selector.from(e.getKey().getType())
                        .where(e.getValue().foreign(), "=", cursor.getString(index))));
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void bindFinders(TableInfo table, Object entity) throws Exception {
        for (Map.Entry<Field, Finder> e : table.finders.entrySet()) {
            Field field = e.getKey();
            // Only fields declared as FinderLazyLoader with a type argument are filled; the target
            // class is that argument, so FinderLazyLoader<Order> loads Order rows.
            if (field.getType() != FinderLazyLoader.class
                    || !(field.getGenericType() instanceof ParameterizedType)) {
                continue;
            }
            Class<?> target = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
            Field valueField = table.columnField(e.getValue().valueColumn());
            // The value comes from the entity's own field for the finder's valueColumn, or null
            // when there is no such field; the loader holds this DbUtils and runs no query here.
            Object value = valueField == null ? null : valueField.get(entity);
            field.set(entity, new FinderLazyLoader(this, target, e.getValue().targetColumn(), value));
        }
    }

    private long insert(TableInfo table, Object entity, boolean withId) throws DbException {
        ContentValues values = table.toValues(entity, withId);
        debugSql("INSERT " + table.tableName, values);
        try {
            return database.insertOrThrow("\"" + table.tableName + "\"", null, values);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private TableInfo table(Class<?> entityType) throws DbException {
        TableInfo table = TableInfo.get(entityType);
        // The set lives on this instance only, so a new instance created after close runs CREATE
        // again for each table.
        if (!createdTables.contains(table.tableName)) {
            execNonQuery(table.createTableSql());
            createdTables.add(table.tableName);
        }
        return table;
    }

    private void dropAllTables() {
        // SQLite's sqlite_sequence and Android's android_metadata are kept. The names are
        // collected and the cursor closed before any DROP runs, so no table is dropped while
        // sqlite_master is still being read.
        Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name <> 'sqlite_sequence' AND name <> 'android_metadata'", null);
        List<String> names = new ArrayList<>();
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        for (String name : names) {
            database.execSQL("DROP TABLE IF EXISTS \"" + name + "\"");
        }
        // Cleared so table() recreates each dropped table on its next use.
        createdTables.clear();
    }

    private void beginTransaction() {
        if (allowTransaction) {
            database.beginTransaction();
        }
    }

    private void setTransactionSuccessful() {
        if (allowTransaction) {
            database.setTransactionSuccessful();
        }
    }

    private void endTransaction() {
        if (allowTransaction) {
            database.endTransaction();
        }
    }

    private void debugSql(String sql, Object values) {
        if (debug) {
            // values is a ContentValues or an id and is appended through its toString().
            Log.d(TAG, values == null ? sql : sql + " " + values);
        }
    }

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    public static class DaoConfig {
        private final Context context;
        /**
         * Defaults used when the caller sets none: this name and version 1.
         */
        private String dbName = "xUtils.db";
        private int dbVersion = 1;
        private DbUpgradeListener dbUpgradeListener;

        public DaoConfig(Context context) {
            // The application context is used when there is one, else the given context.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Context getContext() {
            return context;
        }

        public String getDbName() {
            return dbName;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public int getDbVersion() {
            return dbVersion;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }

        public DbUpgradeListener getDbUpgradeListener() {
            return dbUpgradeListener;
        }

        public void setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
            this.dbUpgradeListener = dbUpgradeListener;
        }
    }
}
