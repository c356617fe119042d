/*
 * Gives subclasses the stored context and, on each getDatabase() call, the message database for
 * whichever user ImEnv reports at that moment.
 */
package com.lantalio.ochatsdk.database;

import android.content.Context;

import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.xutils.dbutils.DbUtils;

public abstract class AbstractXManager {
    protected Context mContext;
    protected AbstractXManager(Context context) {
        mContext = context;
    }

    protected DbUtils getDatabase() {
        return XManager.INSTANCE.getMessageDatabaseByUser(mContext, ImEnv.getInstance().getUserid());
    }
}
