package com.lantalio.atom.im.push.combo;

import com.lantalio.xutils.dbutils.DbUtils;
import com.lantalio.xutils.dbutils.exception.DbException;

import java.util.List;

/**
 * The work of a PushComboSnake, done on the database thread against the push database.
 */
public interface PushComboFunction<T> {

    List<T> executeOnDBThread(DbUtils db) throws DbException;
}
