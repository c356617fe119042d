/*
 * Callback that turns a query's Cursor into a result object.
 */
package com.lantalio.qimsdk.base.core.intf;

import android.database.Cursor;

public interface IQuery {
	public Object onQuery(Cursor cursor);
}
