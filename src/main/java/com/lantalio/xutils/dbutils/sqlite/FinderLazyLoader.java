/*
 * Keeps a table, a column and a value, and queries through DbUtils each time it is asked, building
 * a fresh Selector that matches targetColumn against the stored value. Nothing is cached, so each
 * call reads the database again.
 */
package com.lantalio.xutils.dbutils.sqlite;

import com.lantalio.xutils.dbutils.DbUtils;
import com.lantalio.xutils.dbutils.exception.DbException;

import java.util.List;

/**
 * The rows of another table that belong to a loaded entity, read when asked for.
 */
public class FinderLazyLoader<T> {

    private final DbUtils db;
    private final Class<T> entityType;
    private final String targetColumn;
    private final Object value;

    public FinderLazyLoader(DbUtils db, Class<T> entityType, String targetColumn, Object value) {
        this.db = db;
        this.entityType = entityType;
        this.targetColumn = targetColumn;
        this.value = value;
    }

    public List<T> getAllFromDb() throws DbException {
        return db.findAll(Selector.from(entityType).where(targetColumn, "=", value));
    }

    public T getFirstFromDb() throws DbException {
        return db.findFirst(Selector.from(entityType).where(targetColumn, "=", value));
    }
}
