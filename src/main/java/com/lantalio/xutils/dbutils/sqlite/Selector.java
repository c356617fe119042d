/*
 * Builds a SELECT with bound arguments for one entity type. where, and and or append conditions on
 * quoted column names to one WHERE buffer, and add each value to an argument list that stays in
 * step with the placeholders. orderBy, limit and offset add their clauses, and toSql and getArgs
 * then give the statement and its string arguments. where belongs first in a chain because it
 * clears earlier conditions and arguments, while and and or only append.
 */
package com.lantalio.xutils.dbutils.sqlite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * A query on one entity table: conditions joined by AND / OR, order, limit and offset. Values go to
 * the database as bound arguments; "in" and "not in" take an array or an Iterable.
 */
public class Selector {

    private final Class<?> entityType;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<>();
    private final List<String> orderBy = new ArrayList<>();
    /**
     * -1 means no limit. toSql writes LIMIT whenever limit >= 0 or offset > 0, so an offset alone
     * gives LIMIT -1 OFFSET n, which SQLite treats as having no upper bound.
     */
    private int limit = -1;
    private int offset;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public Selector where(String columnName, String op, Object value) {
        where.setLength(0);
        // Text and arguments are cleared together so placeholders and values stay aligned; calling
        // where twice keeps only the second condition.
        args.clear();
        appendCondition(null, columnName, op, value);
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        appendCondition("AND", columnName, op, value);
        return this;
    }

    public Selector or(String columnName, String op, Object value) {
        appendCondition("OR", columnName, op, value);
        return this;
    }

    public Selector orderBy(String columnName) {
        return orderBy(columnName, false);
    }

    public Selector orderBy(String columnName, boolean desc) {
        orderBy.add("\"" + columnName + "\"" + (desc ? " DESC" : ""));
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector offset(int offset) {
        this.offset = offset;
        return this;
    }

    private void appendCondition(String conj, String columnName, String op, Object value) {
        // conj is null only when called from where, which has just cleared the buffer. and or or
        // on an empty buffer also writes no leading conjunction.
        if (where.length() > 0 && conj != null) {
            where.append(' ').append(conj).append(' ');
        }
        where.append('"').append(columnName).append("\" ");
        // The operator is trimmed and upper-cased both to detect IN and for the text written, so "
        // in " is written as IN.
        String o = op.trim().toUpperCase();
        if ("IN".equals(o) || "NOT IN".equals(o)) {
            List<Object> items = new ArrayList<>();
            // Arrays of any component type, primitives included, are read through reflection. A
            // null, or a value that is neither an array nor an Iterable, gives no items.
            if (value != null && value.getClass().isArray()) {
                for (int i = 0; i < Array.getLength(value); i++) {
                    items.add(Array.get(value, i));
                }
            } else if (value instanceof Iterable) {
                for (Object item : (Iterable<?>) value) {
                    items.add(item);
                }
            }
            where.append(o).append(" (");
            // Writes one placeholder per item; for new int[]{3, 5} this writes IN (?,?) and adds
            // the arguments "3" and "5".
            for (int i = 0; i < items.size(); i++) {
                where.append(i == 0 ? "?" : ",?");
                args.add(toArg(items.get(i)));
            }
            where.append(')');
        } else if (value == null) {
            where.append("=".equals(o) ? "IS NULL" : "IS NOT NULL");
        } else {
            where.append(o).append(" ?");
            args.add(toArg(value));
        }
    }

    /**
     * Every argument is bound as a string; booleans become "1" or "0" to match the 1/0 integers
     * that TableInfo stores for them.
     */
    private static String toArg(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        return String.valueOf(value);
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }

    private String whereClause() {
        return where.length() == 0 ? "" : " WHERE " + where;
    }

    /**
     * what is inserted as given. For example, from(X).where("a","=",1).orderBy("b",true).limit(10)
     * with table T and what "*" gives SELECT * FROM "T" WHERE "a" = ? ORDER BY "b" DESC LIMIT 10
     * OFFSET 0, with the argument "1".
     */
    public String toSql(String tableName, String what) {
        StringBuilder sql = new StringBuilder("SELECT ").append(what).append(" FROM \"").append(tableName)
                .append('"').append(whereClause());
        if (!orderBy.isEmpty()) {
            sql.append(" ORDER BY ");
            for (int i = 0; i < orderBy.size(); i++) {
                sql.append(i == 0 ? "" : ", ").append(orderBy.get(i));
            }
        }
        if (limit >= 0 || offset > 0) {
            sql.append(" LIMIT ").append(limit).append(" OFFSET ").append(offset);
        }
        return sql.toString();
    }
}
