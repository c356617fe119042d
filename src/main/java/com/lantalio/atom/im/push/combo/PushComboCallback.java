package com.lantalio.atom.im.push.combo;

import com.lantalio.xutils.dbutils.exception.DbException;

import java.util.List;

/**
 * Gets a PushComboSnake's rows on the main thread, or why there are none.
 */
public interface PushComboCallback<T> {

    void onLoadSuccess(List<T> result);

    void onLoadFailure(DbException error);
}
