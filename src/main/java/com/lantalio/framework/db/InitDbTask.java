package com.lantalio.framework.db;

import com.lantalio.tools.log.QLog;

/**
 * Makes the public database and its tables at start, before any page reads them.
 */
public class InitDbTask {

    public static void initDB() {
        try {
            DBOpenHelper.getInstance().getWritableDatabase();
        } catch (RuntimeException e) {
            QLog.e(e);
        }
    }
}
