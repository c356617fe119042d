/*
 * Base for push-database readers: it holds a Context and looks up the per-user "push" database
 * again on every getDatabase call rather than caching it.
 */
package com.lantalio.atom.im.push.thirdmsgboxpush;

import android.content.Context;

import com.lantalio.atom.im.push.database.XManager;
import com.lantalio.xutils.dbutils.DbUtils;

public abstract class AbstractPushXManager {
    protected Context mContext;

    protected AbstractPushXManager(Context context) {
        mContext = context;
    }

    protected DbUtils getDatabase() {
        return XManager.INSTANCE.getMessageDatabaseByUser(this.mContext, "push");
    }
}
