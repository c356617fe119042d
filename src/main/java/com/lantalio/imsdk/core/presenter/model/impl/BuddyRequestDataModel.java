/*
 * Stores BuddyRequest rows in the current user's database, looked up through DBManager on each
 * call. Reads go through DAOHelper pagination ordered by time. Writes go through insertEntity, or
 * through insertMutilDatas with update enabled. Deletions work by id, by a time cutoff, or by
 * dropping and recreating the table. Missing database access is reported as false or null, except
 * in getLatestRequest, which returns an empty BuddyRequest.
 */
package com.lantalio.imsdk.core.presenter.model.impl;

import android.text.TextUtils;

import com.lantalio.imsdk.core.common.CurrentPreference;
import com.lantalio.imsdk.core.database.DAOHelper;
import com.lantalio.imsdk.core.database.DBManager;
import com.lantalio.imsdk.core.module.BuddyRequest;
import com.lantalio.imsdk.core.presenter.model.IBuddyRequestDatamodel;

import java.util.List;

public class BuddyRequestDataModel implements IBuddyRequestDatamodel {
    private static final String TABLE_NAME = "BuddyRequest";

    public BuddyRequestDataModel() {
    }

    private DBManager getDBManager() {
        return DBManager.getInstance(CurrentPreference.getInstance().getUserId());
    }

    private DAOHelper<BuddyRequest> getDaoHelper() {
        DBManager dbManager = this.getDBManager();
        return dbManager != null ? dbManager.getDAOHelper(BuddyRequest.class) : null;
    }

    /**
     * A negative direction leaves the clause null, so no direction filter applies. Zero or above
     * filters on that value: for example, 1 yields " direction = 1". Rows are ordered by time with
     * the same flag that getLatestRequest uses.
     */
    public List<BuddyRequest> getAllBuddyRequest(int direction) {
        DAOHelper<BuddyRequest> daoHelper = this.getDaoHelper();
        if (daoHelper != null) {
            String clause = null;
            if (direction >= 0) {
                clause = " direction = " + direction;
            }

            return this.getDaoHelper().paginationSelect(-1, -1, " time ", true, clause);
        } else {
            return null;
        }
    }

    /**
     * An empty id returns false; otherwise true is returned once the DELETE is issued, whether or
     * not a row matched.
     */
    public boolean deleteBuddyRequest(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        } else {
            DBManager dbManager = this.getDBManager();
            if (dbManager != null) {
                // Single quotes are doubled so the id stays inside the SQL literal.
                dbManager.execSqlWithoutResults("DELETE FROM BuddyRequest WHERE id = \'" + userId.replace("'", "''") + "\'", false);
                return true;
            }

            return false;
        }
    }

    /**
     * The buddy argument must be non-null, because getId is called before any check; the result is
     * what selectById reports.
     */
    public boolean selectBuddyRequest(BuddyRequest buddy) {
        if (TextUtils.isEmpty(buddy.getId())) {
            return false;
        } else {
            DAOHelper<BuddyRequest> daoHelper = this.getDaoHelper();
            return daoHelper != null ? daoHelper.selectById(buddy) : false;
        }
    }

    /**
     * A null request or a missing helper gives false; otherwise insertEntity's result is returned.
     */
    public boolean insertOrUpdateBuddyRequest(BuddyRequest request) {
        if (request == null) {
            return false;
        } else {
            DAOHelper<BuddyRequest> daoHelper = this.getDaoHelper();
            return daoHelper != null ? daoHelper.insertEntity(request) : false;
        }
    }

    /**
     * Always passes true for update to insertMutilDatas and returns true once the batch is handed
     * over.
     */
    public boolean insertOrUpdateBuddyRequests(List<BuddyRequest> requests) {
        if (requests == null) {
            return false;
        } else {
            DAOHelper<BuddyRequest> daoHelper = this.getDaoHelper();
            if (daoHelper != null) {
                daoHelper.insertMutilDatas(requests, true);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * A positive cutoff deletes only rows whose time is below it, while zero or a negative value
     * empties the whole table by drop and recreate. For withBeforeTime 1000, a request at 999 is
     * removed and one at 1000 stays.
     */
    public boolean deleteBuddyRequest(long withBeforeTime) {
        DBManager dbManager = this.getDBManager();
        if (dbManager == null) {
            return false;
        } else {
            if (withBeforeTime > 0L) {
                dbManager.execSqlWithoutResults("DELETE FROM BuddyRequest WHERE time < " + withBeforeTime, false);
            } else {
                DAOHelper<BuddyRequest> daoHelper = this.getDaoHelper();
                if (daoHelper == null) {
                    return false;
                }

                daoHelper.dropTable();
                daoHelper.createTable();
            }

            return true;
        }
    }

    /**
     * Requests one row starting at 0 in time order and returns it. When there is no helper or no
     * row, a new empty BuddyRequest is returned instead of null, so callers cannot detect absence
     * by testing for null.
     */
    public BuddyRequest getLatestRequest() {
        if (this.getDaoHelper() != null) {
            List<BuddyRequest> result = this.getDaoHelper().paginationSelect(0, 1, " time ", true, (String) null);
            if (result.size() > 0) {
                return result.get(0);
            }
        }

        return new BuddyRequest();
    }
}
