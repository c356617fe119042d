/*
 * Maps one model class onto one SQLite table by reflection. The constructor reads the class's own
 * non-static fields into two maps keyed by column name: one holds the SQL type and the other holds
 * the Field. Every later method builds its SQL from those maps. Writes bind field values by column
 * type into insert, insert-or-replace or update statements. Reads run raw queries and copy each
 * cursor column back into an instance through getCursorData. Most failures are logged and turned
 * into false, null, zero or a partial list rather than thrown.
 */
package com.lantalio.imsdk.core.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.lantalio.imsdk.core.module.BaseModel;
import com.lantalio.imsdk.core.util.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * DAO提供的基础功能
 */
public class DAOHelper<T extends BaseModel> {

    /**
     * 日志TAG，取实体类名
     */
    private final String TAG;

    /**
     * Instantiated through newInstance by the query methods, so the entity needs a no-argument
     * constructor they can reach.
     */
    private Class<T> entityClass;

    /**
     * 表名
     */
    private String tableName;

    /**
     * 字段名，type(INTEGER, TEXT, REAL)等等
     */
    private Map<String, String> skeleton;

    /**
     * field name, field
     */
    private Map<String, Field> accessableFields;

    /**
     * databasehelper
     */
    private SQLiteOpenHelper dbHelper;

    /**
     * 密码
     */
    private String password = "";

    /**
     * 通过反射解析实体类字段生成表结构
     *
     * @param helper
     * @param entityClass
     * @param password
     */
    public DAOHelper(SQLiteOpenHelper helper, Class<T> entityClass, String password) {
        this.dbHelper = helper;
        this.entityClass = entityClass;
        this.tableName = entityClass.getSimpleName();
        // generateSkeleton also fills accessableFields as a side effect, so both maps exist once
        // the constructor returns. getDeclaredFields covers only fields declared on the entity
        // class itself, so fields inherited from BaseModel or any other superclass get no column.
        skeleton = generateSkeleton(entityClass.getDeclaredFields());
        this.password = password;
        this.TAG = entityClass.getSimpleName();
    }

    /**
     * Replaces the helper that every later call opens its database from; the column maps and table
     * name are unchanged.
     */
    public void setDbHelper(SQLiteOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public SQLiteOpenHelper getDbHelper() {
        return this.dbHelper;
    }

    /**
     * Only the name changes, and it applies to all SQL built afterwards. Call it before
     * createTable if the table is not named after the class.
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * Builds one CREATE TABLE IF NOT EXISTS statement from the column map. For example, an int id
     * and a String name give "id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT", with column order
     * following the map's iteration order. An existing table is left as it is, even when its
     * columns differ.
     */
    public void createTable(SQLiteDatabase db) {
        StringBuilder stringBuffer = new StringBuilder();
        stringBuffer.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" ( ");
        boolean first = true;
        Iterator<String> skeletonNames = skeleton.keySet().iterator();
        while (skeletonNames.hasNext()) {
            String skeletonName = skeletonNames.next();
            // The first column gets no leading comma and each later one does.
            if (!first) {
                stringBuffer.append(",");
            } else {
                first = false;
            }

            stringBuffer.append(skeletonName).append(" ").append(skeleton.get(skeletonName));
        }

        stringBuffer.append(" );");

        try {
            // SQL errors are logged and swallowed, so the caller cannot tell whether the table was
            // created.
            db.execSQL(stringBuffer.toString());
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    /**
     * Opens the helper's writable database. The overload that takes a database is for callers that
     * already hold one, such as SQLiteOpenHelper.onCreate.
     */
    public void createTable() {
        createTable(dbHelper.getWritableDatabase());
    }

    /**
     * 根据类字段生成相应java字段类型对应的字段类型，所有字段名必须跟数据库定义对应
     * 
     * @param fields
     * @return
     */
    private Map<String, String> generateSkeleton(Field[] fields) {
        // Chooses a column type for each field. String is TEXT, int and long are INTEGER, and
        // double and float are REAL. Every other type, including boolean and the boxed wrappers,
        // falls back to TEXT. Because every type string contains TEXT, INTEGER or REAL, the write
        // methods branch on those substrings.
        Map<String, String> skeletonMap = new HashMap<String, String>();
        accessableFields = new HashMap<String, Field>();
        for (int i = 0; i < fields.length; i++) {
            // Static fields are made accessible too, but the check below leaves them out of both
            // maps.
            fields[i].setAccessible(true);// 使得私有属性可以访问
            if (!Modifier.isStatic(fields[i].getModifiers())) {// 非static
                String col = fields[i].getName();
                String type = "TEXT";
                if (fields[i].getType().getName().equals(String.class.getName())) {
                    type = "TEXT";
                } else if (fields[i].getType().getName().equals(int.class.getName())
                           || fields[i].getType().getName().equals(long.class.getName())) {
                    type = "INTEGER";
                } else if (fields[i].getType().getName().equals(double.class.getName())
                           || fields[i].getType().getName().equals(float.class.getName())) {
                    type = "REAL";
                }

                // Only a field literally named id becomes the primary key. An int or long id also
                // gets AUTOINCREMENT, while a String id gives "TEXT PRIMARY KEY" with no automatic
                // value.
                if (fields[i].getName().equals("id")) {
                    type += " PRIMARY KEY";
                    // 主键自增
                    if (type.contains("INTEGER")) {
                        type += " AUTOINCREMENT";
                    }
                }

                // Both maps get the same key here, so every column name in skeleton has a Field in
                // accessableFields.
                skeletonMap.put(col, type);
                accessableFields.put(col, fields[i]);
            }
        }
        return skeletonMap;
    }

    /**
     * 按条件查询第一条记录
     * 
     * @param beanClass
     * @param sql
     * @return
     */
    public T selectByClause(T beanClass, String sql) {

        // Appends the caller's text verbatim after " where ", so it must be a complete SQL
        // condition with any values already quoted. Only the first matching row is read, into a
        // new instance. The method returns null when no row matches or the entity cannot be
        // instantiated.
        T result = null;
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        StringBuilder sb0 = new StringBuilder("SELECT * FROM ").append(tableName).append(" where ")
            .append(sql).append(";");
        try {
            cursor = db.rawQuery(sb0.toString(), null);
            if (cursor != null && cursor.moveToNext()) {
                result = entityClass.newInstance();
                for (String skeletonName : skeleton.keySet()) {
                    getCursorData(result, skeletonName, cursor);
                }
            }
        } catch (IllegalAccessException e) {
            LogUtil.e(TAG, e);
        } catch (InstantiationException e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * 根据ID查询
     * 
     * @param beanClass
     * @return
     */
    public boolean selectById(T beanClass) {
        // Finds the row whose id equals the bean's id and copies its columns into that same bean.
        // Returns true only when a row was found. An int id is written into the SQL as a literal,
        // so id 5 gives "where id = 5". A long or String id is bound as a string argument instead.
        boolean result = false;
        Cursor cursor = null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        StringBuilder sb0 = new StringBuilder("SELECT * FROM ");
        sb0.append(tableName);
        // f is null when the entity declares no field named id, and the next call then throws a
        // NullPointerException that is not caught here.
        Field f = accessableFields.get("id");
        sb0.append(" where id = ");
        try {
            String[] selectionArgs = null;
            if (f.getType().getName().equals(int.class.getName())) {
                sb0.append(f.getInt(beanClass));
            } else {
                sb0.append("?");
                // String.valueOf turns a null id into the text "null", which is what gets matched.
                selectionArgs = new String[] { String.valueOf(f.get(beanClass)) };
            }
            cursor = db.rawQuery(sb0.toString(), selectionArgs);
            if (cursor != null && cursor.moveToNext()) {
                result = true;
                for (String skeletonName : skeleton.keySet()) {
                    getCursorData(beanClass, skeletonName, cursor);
                }
            }
        } catch (IllegalAccessException e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * 插入实体, 支持 insert 和 update
     * 
     * @param bean
     * @return
     */
    public boolean insertEntity(T bean) {
        // Writes one row with insert or replace, so an existing row with the same primary key is
        // replaced as a whole rather than merged. A bean whose autoincrement id is still unset has
        // that column left out, so SQLite assigns a new id. Returns false on a null bean, a
        // reflection failure or an SQL error.
        if (bean == null) {
            return false;
        }

        // query插入
        StringBuilder sb = new StringBuilder("insert or replace ");
        sb.append("into ");
        sb.append(tableName);
        sb.append("(");

        StringBuilder sb1 = new StringBuilder(" values(");

        // Sized for every column even though the autoincrement column may be skipped. index counts
        // only the values actually filled, and copyOf trims the array to that count below.
        Object[] args = new Object[skeleton.keySet().size()];
        int index = 0;
        boolean first = true;
        for (String skeletonName : skeleton.keySet()) {
            String skt = skeleton.get(skeletonName);
            // An unset autoincrement column is dropped from both the column list and the value
            // list, which keeps the placeholders in step with the arguments.
            if (skt.contains("AUTOINCREMENT") && isUnsetAutoIncrement(bean, skeletonName)) {
                continue;
            }

            if (!first) {
                sb.append(",");
                sb1.append(",");
            } else {
                first = false;
            }
            sb.append(skeletonName);
            sb1.append("?");
            try {
                // TEXT columns store the field's toString value, or SQL NULL when the field is
                // null. Boolean fields therefore become "true" or "false", which getCursorData
                // parses back.
                if (skt.contains("TEXT")) {
                    if (accessableFields.get(skeletonName).get(bean) == null) {
                        args[index] = null;
                    } else {
                        args[index] = accessableFields.get(skeletonName).get(bean).toString();
                    }
                } else if (skt.contains("INTEGER")) {
                    Field f = accessableFields.get(skeletonName);
                    if (f.getType().getName().equals(int.class.getName())) {
                        args[index] = f.getInt(bean);
                    } else {
                        args[index] = f.getLong(bean);
                    }
                } else if (skt.contains("REAL")) {
                    Field f = accessableFields.get(skeletonName);
                    if (f.getType().getName().equals(double.class.getName())) {
                        args[index] = f.getDouble(bean);
                    } else {
                        args[index] = f.getFloat(bean);
                    }
                } else {
                    if (accessableFields.get(skeletonName).get(bean) == null) {
                        args[index] = null;
                    } else {
                        args[index] = accessableFields.get(skeletonName).get(bean).toString();
                    }
                }
            } catch (IllegalAccessException e) {
                // Gives up before any SQL runs, so nothing is written for this bean.
                LogUtil.e(TAG, e);
                return false;
            }
            index++;
        }

        // Closes both lists and joins them. For example, with id unset and columns name and time
        // this gives "insert or replace into T(name,time) values(?,?)" with two arguments.
        sb.append(")").append(sb1.append(")"));

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // 未赋值的自增列不参与插入，参数个数须与占位符一致
            db.execSQL(sb.toString(), Arrays.copyOf(args, index));
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            return false;
        }
        return true;
    }

    /**
     * 更新数据(已废弃)
     * 
     * @param bean
     * @return
     */
    @Deprecated
    public boolean updateEntity(T bean) {
        // Builds ContentValues and calls replace. The autoincrement column is always left out, so
        // the replace cannot match an existing row by id. A null TEXT field is omitted rather than
        // stored as NULL, which leaves that column at its default. Returns true when replace
        // returns a row id other than -1.
        boolean result = false;
        ContentValues value = new ContentValues();
        for (String skeletonName : skeleton.keySet()) {
            String skt = skeleton.get(skeletonName);
            if (skt.contains("AUTOINCREMENT")) {
                continue;
            }

            try {
                if (skt.contains("TEXT")) {
                    if (accessableFields.get(skeletonName).get(bean) != null) {
                        value.put(skeletonName, accessableFields.get(skeletonName).get(bean)
                            .toString());
                    }
                } else if (skt.contains("INTEGER")) {
                    Field f = accessableFields.get(skeletonName);
                    if (f.getType().getName().equals(int.class.getName())) {
                        value.put(skeletonName, f.getInt(bean));
                    } else {
                        value.put(skeletonName, f.getLong(bean));
                    }
                } else if (skt.contains("REAL")) {
                    Field f = accessableFields.get(skeletonName);
                    if (f.getType().getName().equals(double.class.getName())) {
                        value.put(skeletonName, f.getDouble(bean));
                    } else {
                        value.put(skeletonName, f.getFloat(bean));
                    }
                } else {
                    if (accessableFields.get(skeletonName).get(bean) != null) {
                        value.put(skeletonName, accessableFields.get(skeletonName).get(bean)
                            .toString());
                    }
                }

            } catch (IllegalAccessException e) {
                // A column that cannot be read is logged and left out of the values, and the loop
                // moves on to the next column.
                LogUtil.e(TAG, e);
            }
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long id = -1;
        try {
            // SQLiteDatabase.replace reports failure by returning -1, and a thrown SQLException is
            // logged and also ends with -1 here.
            id = db.replace(tableName, null, value);
        } catch (SQLException ex) {
            LogUtil.e(TAG, ex);
        }
        result = id != -1;
        return result;
    }

    /**
     * 取得指定会话的记录数
     * 
     * @param conversationId
     * @return
     */
    public int getCountOfTableData(String conversationId) {
        // Counts the rows with a non-null id whose conversationID column equals the argument, so
        // the table must have that column. A null argument is bound as the text "null". Any error
        // is logged and yields 0.
        Cursor cursor = null;
        int num = 0;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery("select count(id) from " + tableName + " where conversationID=?",
                new String[] { String.valueOf(conversationId) });
            if (cursor != null && cursor.moveToFirst()) {
                num = cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return num;
    }

    /**
     * 删除表
     */
    public void dropTable() {
        // Drops the table through the helper's writable database. The overload below is for
        // callers that already hold a database, for example during a schema upgrade.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.execSQL("drop table IF EXISTS " + tableName + ";");
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    /**
     * 删除表
     */
    public void dropTable(SQLiteDatabase db) {
        // Same statement on the given database. Errors are logged and swallowed, and a missing
        // table is not an error because of IF EXISTS.
        try {
            db.execSQL("drop table IF EXISTS " + tableName + ";");
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    /**
     * 删除实体
     * 
     * @param beanClass
     * @return
     */
    public boolean deleteEntity(T beanClass) {
        // Deletes the row whose id matches the bean. As in selectById, an int id is written as a
        // literal and any other type is bound as a string. delete returns the number of rows
        // removed, held in id here, so the method returns true only if at least one row went. A
        // null non-int id throws a NullPointerException from toString, which is not caught.
        boolean result = false;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Field f = accessableFields.get("id");
        try {
            StringBuilder sb0 = new StringBuilder();
            sb0.append(" id = ");
            String[] whereArgs = null;
            if (f.getType().getName().equals(int.class.getName())) {
                sb0.append(f.getInt(beanClass));
            } else {
                sb0.append("?");
                whereArgs = new String[] { f.get(beanClass).toString() };
            }
            int id = db.delete(tableName, sb0.toString(), whereArgs);

            if (id > 0) {
                result = true;
            }
        } catch (IllegalAccessException e) {
            LogUtil.e(TAG, e);
        }
        return result;
    }

    /**
     * 根据会话ID来删除会话
     * 
     * @param conversationId
     * @return
     */
    public boolean deleteConversationMessage(String conversationId) {
        // Removes every row of the given conversation through the conversationID column. Returns
        // true when at least one row was deleted, and false when none matched or an error was
        // logged.
        boolean result = false;
        int count = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            count = db.delete(tableName, " conversationID = ?",
                new String[] { String.valueOf(conversationId) });
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }

        if (count > 0) {
            result = true;
        }

        return result;
    }

    /**
     * 根据条件进行分页查询
     * 
     * @param start
     * @param length
     * @param key
     * @param type
     * @param selections
     * @return
     */
    public List<T> paginationSelect(int start, int length, String key, boolean type, String selections) {
        // Assembles "select * from T [where selections] [ORDER BY key [desc]] [LIMIT length OFFSET
        // start]". When type is true the order is descending. For example, start 20, length 10,
        // key "time" and type true give "... ORDER BY time desc LIMIT 10 OFFSET 20". selections
        // and key are inserted as raw SQL text.
        List<T> result = new ArrayList<T>();

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        StringBuilder sb0 = new StringBuilder("select * from ").append(tableName);
        if (selections != null) {
            sb0.append(" where ").append(selections);
        }
        if (!TextUtils.isEmpty(key)) {
            sb0.append(" ORDER BY ").append(key);

            if (type) {
                sb0.append(" desc");
            }
        }
        // A length of 0 or a negative start turns paging off. getAll and getAllOrderBy pass 0, 0
        // to read every row.
        if (start >= 0 && length > 0) {
            sb0.append(" LIMIT ").append(length).append(" OFFSET ").append(start);
        }

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sb0.toString(), null);
            // Each row becomes a new instance. If an exception stops the loop, the rows read so
            // far are still returned.
            while (cursor != null && cursor.moveToNext()) {
                T obj = entityClass.newInstance();
                for (String skeletonName : skeleton.keySet()) {
                    getCursorData(obj, skeletonName, cursor);
                }
                result.add(obj);
            }
        } catch (IllegalAccessException e) {
            LogUtil.e(TAG, e);
        } catch (InstantiationException e) {
            LogUtil.e(TAG, e);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }

        if (cursor != null) {
            cursor.close();
        }

        return result;
    }

    /**
     * 查询全部数据
     *
     * @return
     */
    public List<T> getAll() {
        // Reads the whole table in whatever order SQLite returns it.
        return paginationSelect(0, 0, null, false, null);
    }

    /**
     * 传入其他条件进行查询
     *
     * @return
     */
    public List<T> selectExists(String columnName, List<String> columnNames) {
        // Returns the rows whose columnName matches any of the given values, bound as strings
        // through an IN list. columnName is inserted as raw SQL. Exceptions from rawQuery are not
        // caught here.
        List<T> result = new ArrayList<T>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        StringBuilder sb0 = new StringBuilder("select");
        sb0.append(" * from ").append(tableName);
        sb0.append(" where ").append(columnName);
        sb0.append(" in").append(" (");
        // One placeholder per value, so three values give "in (?,?,?)".
        for (int i = 0; i < columnNames.size(); i++) {
            sb0.append(i == 0 ? "?" : ",?");
        }
        sb0.append(")");
        Cursor cursor = db.rawQuery(sb0.toString(), columnNames.toArray(new String[0]));
        while (cursor != null && cursor.moveToNext()) {
            T object = null;
            try {
                object = entityClass.newInstance();
                for (String skeletonName : skeleton.keySet()) {
                    getCursorData(object, skeletonName, cursor);
                }
            } catch (InstantiationException e) {
                LogUtil.e(TAG, e);
            } catch (IllegalAccessException e) {
                LogUtil.e(TAG, e);
            }
            result.add(object);
        }
        cursor.close();
        return result;
    }

    /**
     * 传入排序条件进行全部数据查询
     * 
     * @param key
     * @param type
     * @return
     */
    public List<T> getAllOrderBy(String key, boolean type) {

        // Reads every row ordered by key, descending when type is true, with no filter and no
        // paging.
        return paginationSelect(0, 0, key, type, null);
    }

    /**
     * 传入排序条件进行全部数据查询
     * 
     * @param key
     * @param type
     * @param where
     * @return
     */
    public List<T> getAllOrderBy(String key, boolean type, String where) {
        // Same as the overload above, with where inserted verbatim as the filter.
        return paginationSelect(0, 0, key, type, where);
    }

    /**
     * 部分字段更新，需要更新的字段放入fieldSet
     */
    public boolean updateSpecialCol(List<T> beans, List<String> fieldSet) throws IllegalAccessException {
        // Updates only the columns named in fieldSet, and never id, for each bean. It matches rows
        // by id, compiles the statement once and runs all beans in one transaction. For example,
        // fieldSet [name, time] gives "update T set name=?,time=? where id = ?", with id bound at
        // position 3. An IllegalAccessException escapes to the caller. It leaves through the
        // finally block without setTransactionSuccessful, so the whole batch is rolled back.
        boolean success = false;

        SQLiteDatabase database = dbHelper.getWritableDatabase();

        if (beans == null || beans.size() == 0) {
            return success;
        }

        StringBuilder updateSql = new StringBuilder("update ");
        updateSql.append(tableName);
        updateSql.append(" set ");
        boolean isFirst = true;
        for (String skeletonName : skeleton.keySet()) {
            // 不能更新 id
            if (skeletonName.equals("id")) {
                continue;
            }

            if (fieldSet.contains(skeletonName)) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    updateSql.append(",");
                }

                updateSql.append(skeletonName);
                updateSql.append("=?");
            }
        }
        updateSql.append(" where id = ?");

        SQLiteStatement insertStatement = null;
        try {
            // Every bean is committed together or not at all.
            database.beginTransaction();
            insertStatement = database.compileStatement(updateSql.toString());

            for (T bean : beans) {
                // Bindings from the previous bean are cleared so no value carries over.
                insertStatement.clearBindings();
                int position = 1;

                // Walks the same map in the same order as the SQL build above, so placeholder
                // positions line up. When id is the autoincrement column, the build skips it by
                // name and this loop skips it by AUTOINCREMENT, which keeps the counts equal.
                for (String skeletonName : skeleton.keySet()) {
                    if (!fieldSet.contains(skeletonName)) {
                        continue;
                    }

                    String skt = skeleton.get(skeletonName);

                    if (skt.contains("AUTOINCREMENT")) {
                        continue;
                    }

                    if (skt.contains("TEXT")) {
                        if (accessableFields.get(skeletonName).get(bean) == null) {
                            insertStatement.bindNull(position);
                        } else {
                            String value = accessableFields.get(skeletonName).get(bean).toString();
                            insertStatement.bindString(position, value);
                        }
                    } else if (skt.contains("INTEGER")) {
                        Field f = accessableFields.get(skeletonName);
                        if (f.getType().getName().equals(int.class.getName())) {
                            insertStatement.bindLong(position, f.getInt(bean));
                        } else {
                            insertStatement.bindLong(position, f.getLong(bean));
                        }
                    } else if (skt.contains("REAL")) {
                        Field f = accessableFields.get(skeletonName);
                        if (f.getType().getName().equals(double.class.getName())) {
                            insertStatement.bindDouble(position, f.getDouble(bean));
                        } else {
                            insertStatement.bindDouble(position, f.getFloat(bean));
                        }
                    } else {
                        if (accessableFields.get(skeletonName).get(bean) == null) {
                            insertStatement.bindNull(position);
                        } else {
                            insertStatement.bindString(position, accessableFields.get(skeletonName)
                                .get(bean).toString());
                        }
                    }

                    ++position;
                }

                // The id is bound after all set columns, matching the trailing "where id = ?". A
                // missing id column binds nothing.
                String skt = skeleton.get("id");
                // 将 id 放到更新语句末尾
                if (skt != null) {
                    if (skt.contains("TEXT")) {
                        if (accessableFields.get("id").get(bean) == null) {
                            insertStatement.bindNull(position);
                        } else {
                            String value = accessableFields.get("id").get(bean).toString();
                            insertStatement.bindString(position, value);
                        }
                    } else if (skt.contains("INTEGER")) {
                        Field f = accessableFields.get("id");
                        if (f.getType().getName().equals(int.class.getName())) {
                            insertStatement.bindLong(position, f.getInt(bean));
                        } else {
                            insertStatement.bindLong(position, f.getLong(bean));
                        }
                    }
                }

                insertStatement.executeInsert();
            }

            // Reached only if every bean executed without an SQLException.
            database.setTransactionSuccessful();
            success = true;

        } catch (SQLException e) {
            LogUtil.e(TAG, e);
            success = false;
        } finally {
            // Commits if the transaction was marked successful and rolls it back otherwise. The
            // statement is then released.
            database.endTransaction();

            if (insertStatement != null) {
                insertStatement.clearBindings();
                insertStatement.close();
            }
        }
        return success;
    }

    /**
     * 插入或更新部分字段
     *
     * @param beans
     * @param replace
     * @param notUpdateFields
     * @return
     */
    public boolean updateSpecialCol(List<T> beans, boolean replace, List<String> notUpdateFields) {
        // Bulk insert of every column except those in notUpdateFields, all in one transaction with
        // a single compiled statement. With replace, rows that share a key with an existing row
        // replace it. Without replace, a key conflict throws an SQLException. That exception is
        // caught, the method returns false and no bean from the batch is kept. Null beans in the
        // list are skipped.
        boolean success = false;

        if (beans == null || beans.size() == 0) {
            return success;
        }

        StringBuilder sb0 = new StringBuilder("insert ");
        if (replace) {
            sb0.append("or replace ");
        }
        sb0.append("into ");
        sb0.append(tableName);
        sb0.append("(");

        StringBuilder sb1 = new StringBuilder(" values(");

        boolean first = true;
        for (String skeletonName : skeleton.keySet()) {
            // Excluded columns are left out of the SQL. The binding loop below skips the same
            // names in the same order.
            if (notUpdateFields != null && notUpdateFields.contains(skeletonName)) {
                continue;
            }

            if (!first) {
                sb0.append(",");
                sb1.append(",");
            } else {
                first = false;
            }
            sb0.append(skeletonName);
            sb1.append("?");
        }

        sb0.append(")").append(sb1.append(")"));

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        SQLiteStatement insertStatement = null;
        try {
            db.beginTransaction();
            insertStatement = db.compileStatement(sb0.toString());

            for (T bean : beans) {
                if (bean == null) {
                    continue;
                }

                insertStatement.clearBindings();
                int position = 1;

                for (String skeletonName : skeleton.keySet()) {
                    if (notUpdateFields != null && notUpdateFields.contains(skeletonName)) {
                        continue;
                    }

                    try {
                        String skt = skeleton.get(skeletonName);

                        // Binding NULL to an unset INTEGER PRIMARY KEY makes SQLite assign the
                        // next id, unlike insertEntity, which drops the column instead.
                        if (skt.contains("AUTOINCREMENT") && isUnsetAutoIncrement(bean, skeletonName)) {
                            insertStatement.bindNull(position);
                        } else if (skt.contains("TEXT")) {
                            if (accessableFields.get(skeletonName).get(bean) == null) {
                                insertStatement.bindNull(position);
                            } else {
                                String value = accessableFields.get(skeletonName).get(bean)
                                    .toString();
                                insertStatement.bindString(position, value);
                            }
                        } else if (skt.contains("INTEGER")) {
                            Field f = accessableFields.get(skeletonName);
                            if (f.getType().getName().equals(int.class.getName())) {
                                insertStatement.bindLong(position, f.getInt(bean));
                            } else {
                                insertStatement.bindLong(position, f.getLong(bean));
                            }
                        } else if (skt.contains("REAL")) {
                            Field f = accessableFields.get(skeletonName);
                            if (f.getType().getName().equals(double.class.getName())) {
                                insertStatement.bindDouble(position, f.getDouble(bean));
                            } else {
                                insertStatement.bindDouble(position, f.getFloat(bean));
                            }
                        } else {
                            if (accessableFields.get(skeletonName).get(bean) == null) {
                                insertStatement.bindNull(position);
                            } else {
                                insertStatement.bindString(position, accessableFields.get(
                                    skeletonName).get(bean).toString());
                            }
                        }
                        ++position;
                    } catch (IllegalAccessException e) {
                        LogUtil.e(TAG, e);
                    }
                }

                // Runs the compiled insert for this bean.
                insertStatement.executeInsert();
            }
            db.setTransactionSuccessful();
            success = true;

        } catch (SQLException ex) {
            LogUtil.e(TAG, ex);
            success = false;
        } finally {
            db.endTransaction();

            if (insertStatement != null) {
                insertStatement.clearBindings();
                insertStatement.close();
            }
        }
        return success;
    }

    /**
     * 判断数据是否存在
     * 
     * @param whereArgs
     * @return
     */
    public boolean isExist(String whereArgs) {
        // Returns true when the raw condition matches at least one row. No match, a null cursor or
        // any error gives false.
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        StringBuilder sb0 = new StringBuilder("SELECT * FROM ").append(tableName)
            .append(" where ").append(whereArgs).append(";");

        try {
            cursor = db.rawQuery(sb0.toString(), null);
            if (cursor == null) {
                return false;
            }
            if (cursor.moveToFirst()) {
                return true;
            }
        } catch (Exception ex) {
            LogUtil.e(TAG, ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 按条件查询第一条记录
     *
     * @param sql
     * @return
     */
    public T selectByClause(String sql) {

        // Same lookup as the two-argument overload, but this one also catches any other exception,
        // such as malformed SQL, and returns null for it.
        T result = null;
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        StringBuilder sb0 = new StringBuilder("SELECT * FROM ").append(tableName).append(" where ")
            .append(sql).append(";");
        try {
            cursor = db.rawQuery(sb0.toString(), null);
            if (cursor != null && cursor.moveToNext()) {
                result = entityClass.newInstance();
                for (String skeletonName : skeleton.keySet()) {
                    getCursorData(result, skeletonName, cursor);
                }
            }
        } catch (IllegalAccessException e) {
            LogUtil.e(TAG, e);
        } catch (InstantiationException e) {
            LogUtil.e(TAG, e);
        } catch (Exception ex) {
            LogUtil.e(TAG, ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Inserts every column of each bean in one transaction, replacing rows with the same key when
     * replace is true.
     */
    public boolean insertMutilDatas(List<T> beans, boolean replace) {
        return updateSpecialCol(beans, replace, null);
    }

    /**
     * An autoincrement value counts as unset when it is not a Number, which includes null, or when
     * it equals 0. So id 0 lets SQLite choose the id, while id 42 writes or replaces row 42. A
     * field that cannot be read is also treated as unset.
     */
    private boolean isUnsetAutoIncrement(T bean, String skeletonName) {
        try {
            Object value = accessableFields.get(skeletonName).get(bean);
            return !(value instanceof Number) || ((Number) value).longValue() == 0;
        } catch (IllegalAccessException e) {
            LogUtil.e(TAG, e);
            return true;
        }
    }

    /**
     * Copies one column of the current cursor row into the matching field. A column missing from
     * the result gives index -1 and leaves the field unchanged. Numeric fields, primitive or
     * boxed, use the typed getters. A boolean is true only when the stored text is "true",
     * ignoring case. Every other type receives the column's string. Any failure is logged, and
     * that field keeps its previous value.
     */
    private void getCursorData(T obj, String skeletonName, Cursor cursor) {
        try {
            int cIndex = cursor.getColumnIndex(skeletonName);
            if (cIndex > -1 && accessableFields.containsKey(skeletonName)) {
                Field f = accessableFields.get(skeletonName);
                if (int.class.getName().equals(f.getType().getName())
                    || Integer.class.getName().equals(f.getType().getName())) {
                    f.set(obj, cursor.getInt(cIndex));
                } else if (long.class.getName().equals(f.getType().getName())
                           || Long.class.getName().equals(f.getType().getName())) {
                    f.set(obj, cursor.getLong(cIndex));
                } else if (double.class.getName().equals(f.getType().getName())
                           || Double.class.getName().equals(f.getType().getName())) {
                    f.set(obj, cursor.getDouble(cIndex));
                } else if (float.class.getName().equals(f.getType().getName())
                           || Float.class.getName().equals(f.getType().getName())) {
                    f.set(obj, cursor.getFloat(cIndex));
                } else if (boolean.class.getName().equals(f.getType().getName())
                           || Boolean.class.getName().equals(f.getType().getName())) {
                    f.set(obj, Boolean.valueOf(cursor.getString(cIndex)));
                } else if (String.class.getName().equals(f.getType().getName())) {
                    f.set(obj, (cursor.getString(cIndex)));
                } else {
                    f.set(obj, cursor.getString(cIndex));
                }
            }
        } catch (Exception ex) {
            LogUtil.e(TAG, ex);
        }
    }
}
