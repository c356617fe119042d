/*
 * Reflects an entity class once into a table mapping and converts entities to and from rows. get
 * caches one instance per class. The constructor walks the class and its superclasses, sorts each
 * kept field into finders, foreigns or plain columns keyed by column name, and then takes the key
 * out of the columns. createTableSql, toValues and fromCursor all read these same maps. Foreign
 * columns are resolved through the TableInfo of the referenced class, found from the field's type.
 */
package com.lantalio.xutils.dbutils.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

import com.lantalio.xutils.dbutils.annotation.Column;
import com.lantalio.xutils.dbutils.annotation.Finder;
import com.lantalio.xutils.dbutils.annotation.Foreign;
import com.lantalio.xutils.dbutils.annotation.Id;
import com.lantalio.xutils.dbutils.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * How an entity class maps to a table: the table is named by @Table (else the class name), the
 * columns by @Column (else the field names; static and transient fields are left out), the key is
 * the @Id field (else a field named id or _id).
 */
public class TableInfo {

    /**
     * Filled lazily by get; the concurrent map lets several threads look up classes without a
     * lock.
     */
    private static final Map<Class<?>, TableInfo> CACHE = new ConcurrentHashMap<>();

    public final Class<?> entityType;
    public final String tableName;
    public final Field idField;
    public final String idColumn;
    /**
     * Plain columns by column name, with the key column removed. LinkedHashMap keeps the walk
     * order (subclass fields first) so CREATE TABLE lists columns in that order.
     */
    public final Map<String, Field> columns = new LinkedHashMap<>();
    /**
     * Finder fields add no column; they are only recorded here.
     */
    public final Map<Field, Finder> finders = new LinkedHashMap<>();
    /**
     * Each foreign field adds one column, named by Foreign.column, whose value is taken from the
     * referenced entity.
     */
    public final Map<Field, Foreign> foreigns = new LinkedHashMap<>();

    private TableInfo(Class<?> entityType) {
        this.entityType = entityType;
        Table table = entityType.getAnnotation(Table.class);
        // Without @Table the name is the fully qualified class name with dots replaced; for
        // example, com.a.User becomes com_a_User.
        tableName = table != null ? table.name() : entityType.getName().replace('.', '_');
        Field id = null;
        String idCol = null;
        // Stops before Object so inherited fields map too. If a superclass field has the same
        // column name as a subclass field, the superclass field replaces it in the map while
        // keeping the earlier position.
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                    continue;
                }
                // Needed so the reflective get and set calls in toValues, fromCursor and the key
                // accessors work on private fields.
                field.setAccessible(true);
                Finder finder = field.getAnnotation(Finder.class);
                Foreign foreign = field.getAnnotation(Foreign.class);
                // On the same field, Finder takes precedence over Foreign and both over Column. A
                // field with neither annotation whose type sqlType cannot map is dropped without
                // notice.
                if (finder != null) {
                    finders.put(field, finder);
                } else if (foreign != null) {
                    foreigns.put(field, foreign);
                } else if (sqlType(field.getType()) != null) {
                    Column column = field.getAnnotation(Column.class);
                    columns.put(column != null ? column.column() : field.getName(), field);
                    // @Id counts only on a field of a mappable type. If several fields carry it,
                    // the last one walked, the one nearest the top of the hierarchy, is kept.
                    if (field.getAnnotation(Id.class) != null) {
                        id = field;
                    }
                }
            }
        }
        // Finds the key's column name. With an @Id field it looks for that field's entry; without
        // one it takes the first column named id or _id, in map order.
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            if (id == null ? "id".equals(e.getKey()) || "_id".equals(e.getKey()) : e.getValue() == id) {
                id = e.getValue();
                idCol = e.getKey();
                break;
            }
        }
        // The key leaves columns so it is written and read only through idField and idColumn. When
        // no key column is found, idField ends up null and the table gets no primary key.
        if (idCol != null) {
            columns.remove(idCol);
        } else {
            id = null;
        }
        idField = id;
        idColumn = idCol;
    }

    public static TableInfo get(Class<?> entityType) {
        // Two threads can both miss and build an instance, and the later put replaces the earlier;
        // both are built from the same class.
        TableInfo info = CACHE.get(entityType);
        if (info == null) {
            info = new TableInfo(entityType);
            CACHE.put(entityType, info);
        }
        return info;
    }

    /**
     * Only int and long keys, boxed or not, count as database-assigned; a key of any other type
     * must be set before insert.
     */
    public boolean isAutoId() {
        if (idField == null) {
            return false;
        }
        Class<?> t = idField.getType();
        return t == int.class || t == Integer.class || t == long.class || t == Long.class;
    }

    public String createTableSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName).append("\" (");
        if (idField != null) {
            sb.append('"').append(idColumn).append("\" ")
                    .append(isAutoId() ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(idField.getType()) + " PRIMARY KEY");
        }
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            // A comma is needed only after something has followed the opening parenthesis, which
            // also covers tables without a key. An int id plus a String name gives ("id" INTEGER
            // PRIMARY KEY AUTOINCREMENT, "name" TEXT).
            if (sb.charAt(sb.length() - 1) != '(') {
                sb.append(", ");
            }
            sb.append('"').append(e.getKey()).append("\" ").append(sqlType(e.getValue().getType()));
        }
        for (Map.Entry<Field, Foreign> e : foreigns.entrySet()) {
            // The column copies the type of the referenced entity's column. If Foreign.foreign
            // names no column there, target is null and this throws NullPointerException.
            Field target = get(e.getKey().getType()).columnField(e.getValue().foreign());
            if (sb.charAt(sb.length() - 1) != '(') {
                sb.append(", ");
            }
            sb.append('"').append(e.getValue().column()).append("\" ").append(sqlType(target.getType()));
        }
        return sb.append(')').toString();
    }

    public Object getId(Object entity) {
        try {
            return idField == null ? null : idField.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Narrows the long row id to int for int keys. It assumes idField is set; with no key it
     * throws NullPointerException.
     */
    public void setId(Object entity, long id) {
        try {
            Class<?> t = idField.getType();
            if (t == int.class || t == Integer.class) {
                idField.set(entity, (int) id);
            } else {
                idField.set(entity, id);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * True when the key is an int or long that the database has not yet given.
     */
    public boolean hasNoId(Object entity) {
        Object id = getId(entity);
        // Zero counts as unset only for auto keys, since a primitive int key starts at 0: a new
        // entity with int id 0 gives true, one with id 7 gives false, and a null String key gives
        // true.
        return id == null || (isAutoId() && ((Number) id).longValue() == 0);
    }

    /**
     * The values of the columns asked for (all when none), and of the key unless it is left to
     * the database.
     */
    public ContentValues toValues(Object entity, boolean withId, String... onlyColumns) {
        ContentValues values = new ContentValues();
        try {
            // withId false leaves the key out so the database can assign it on insert.
            if (withId && idField != null) {
                put(values, idColumn, idField.get(entity));
            }
            // A null or empty list means every plain column and every foreign column.
            if (onlyColumns == null || onlyColumns.length == 0) {
                for (Map.Entry<String, Field> e : columns.entrySet()) {
                    put(values, e.getKey(), e.getValue().get(entity));
                }
                for (Map.Entry<Field, Foreign> e : foreigns.entrySet()) {
                    put(values, e.getValue().column(), foreignValue(e.getKey(), e.getValue(), entity));
                }
            } else {
                // Unknown names are skipped. The key is written only through withId, because it is
                // not in columns.
                for (String name : onlyColumns) {
                    Field field = columns.get(name);
                    if (field != null) {
                        put(values, name, field.get(entity));
                    }
                    for (Map.Entry<Field, Foreign> e : foreigns.entrySet()) {
                        if (e.getValue().column().equals(name)) {
                            put(values, name, foreignValue(e.getKey(), e.getValue(), entity));
                        }
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    public Object fromCursor(Cursor cursor) throws Exception {
        // Needs a no-argument constructor declared on the entity class and reachable without
        // setAccessible. Only the key and plain columns are read back; foreign and finder fields
        // stay as the constructor left them.
        Object entity = entityType.getDeclaredConstructor().newInstance();
        if (idField != null) {
            read(cursor, idColumn, idField, entity);
        }
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            read(cursor, e.getKey(), e.getValue(), entity);
        }
        return entity;
    }

    /** The foreign column's value of the entity that the field holds, or null. */
    private static Object foreignValue(Field field, Foreign foreign, Object entity) throws IllegalAccessException {
        Object target = field.get(entity);
        // Reads the referenced entity's column through that class's own TableInfo; a Foreign with
        // foreign "id" on a user field stores user.id.
        return target == null ? null : get(field.getType()).columnField(foreign.foreign()).get(target);
    }

    public Field columnField(String column) {
        // The key is checked first because it is not in columns.
        if (column.equals(idColumn)) {
            return idField;
        }
        return columns.get(column);
    }

    private static void read(Cursor cursor, String column, Field field, Object entity) throws IllegalAccessException {
        int index = cursor.getColumnIndex(column);
        // A column missing from the cursor or holding NULL leaves the field at its constructor
        // value, so a query selecting only some columns still builds the entity.
        if (index < 0 || cursor.isNull(index)) {
            return;
        }
        Class<?> t = field.getType();
        if (t == String.class) {
            field.set(entity, cursor.getString(index));
        } else if (t == int.class || t == Integer.class) {
            field.set(entity, cursor.getInt(index));
        } else if (t == long.class || t == Long.class) {
            field.set(entity, cursor.getLong(index));
        } else if (t == boolean.class || t == Boolean.class) {
            // Booleans come back from the stored 1/0, where any non-zero value is true.
            field.set(entity, cursor.getInt(index) != 0);
        } else if (t == double.class || t == Double.class) {
            field.set(entity, cursor.getDouble(index));
        } else if (t == float.class || t == Float.class) {
            field.set(entity, cursor.getFloat(index));
        } else if (t == short.class || t == Short.class) {
            field.set(entity, cursor.getShort(index));
        } else if (t == byte[].class) {
            field.set(entity, cursor.getBlob(index));
        }
    }

    /**
     * Values are widened to their storage class: every integer Number (Short and Byte included)
     * goes as long, Float and Double go as double, and anything else not matched goes as its
     * toString text.
     */
    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        } else if (value instanceof Double || value instanceof Float) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else {
            values.put(column, value.toString());
        }
    }

    /**
     * Returns null for types it cannot map, which the constructor uses to leave such fields out of
     * the table.
     */
    static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class || t == short.class || t == Short.class) {
            return "INTEGER";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return null;
    }
}
