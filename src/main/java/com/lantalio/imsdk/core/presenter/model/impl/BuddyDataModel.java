/*
 * Reads and writes the current user's Buddy table and joins it with UserVCard rows. Every method
 * resolves the DBManager for CurrentPreference's user id on each call, so results follow whichever
 * user is current. When no manager exists, each method falls back to false, -1 or an empty list.
 * Writes go either through the typed DAOHelper for Buddy or through raw SQL strings, where
 * escapeSql is applied to caller text before it is joined into the statement.
 */
package com.lantalio.imsdk.core.presenter.model.impl;

import android.text.TextUtils;

import com.lantalio.imsdk.core.common.CurrentPreference;
import com.lantalio.imsdk.core.database.DAOHelper;
import com.lantalio.imsdk.core.database.DBManager;
import com.lantalio.imsdk.core.module.Buddy;
import com.lantalio.imsdk.core.module.UserVCard;
import com.lantalio.imsdk.core.presenter.model.IBuddyDataModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BuddyDataModel implements IBuddyDataModel {
    /**
     * Looked up on every call rather than cached, so a change of current user is picked up; the
     * result may be null, and each caller checks for that.
     */
    private DBManager getDBManager() {
        return DBManager.getInstance(CurrentPreference.getInstance().getUserId());
    }

    /**
     * Returns null when no DBManager exists, so callers must test the helper as well as the
     * manager.
     */
    private DAOHelper<Buddy> getDaoHelper() {
        DBManager dbManager = this.getDBManager();
        return dbManager != null ? dbManager.getDAOHelper(Buddy.class) : null;
    }

    // Doubles single quotes so a value can sit inside an SQL string literal.
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Sorting version descending and taking one row yields the largest stored version, so rows
     * with versions 3, 7 and 5 give 7. Returns -1 when there is no manager or no row, or when the
     * stored text is not an integer.
     */
    public int getMaxVersion() {
        String sql = "SELECT DISTINCT version FROM " + "Buddy" + " ORDER BY version DESC LIMIT 1";
        DBManager dbManager = this.getDBManager();
        if (dbManager != null) {
            Map<String, String> result = dbManager.executeQuerySQL(sql, new String[]{"version"}, false);
            if (result != null && result.containsKey("version")) {
                String versionStr = result.get("version");

                try {
                    return Integer.valueOf(versionStr).intValue();
                } catch (NumberFormatException e) {
                    return -1;
                }
            }
        }

        return -1;
    }

    /**
     * Mirrors getMaxVersion with ascending order, so versions 3, 7 and 5 give 3; the same -1 cases
     * apply.
     */
    public int getMinVersion() {
        DBManager dbManager = this.getDBManager();
        String sql;
        if (dbManager != null) {
            sql = "SELECT DISTINCT version FROM " + "Buddy" + "  ORDER BY version ASC LIMIT 1";
            Map<String, String> result = dbManager.executeQuerySQL(sql, new String[]{"version"}, false);
            if (result != null && result.containsKey("version")) {
                String versionStr = result.get("version");

                try {
                    return Integer.valueOf(versionStr).intValue();
                } catch (NumberFormatException e) {
                    return -1;
                }
            }
        }

        return -1;
    }

    /**
     * A null buddy or a missing helper gives false; otherwise the result is whatever insertEntity
     * reports.
     */
    public boolean insertBuddy(Buddy buddy) {
        if (buddy == null) {
            return false;
        } else {
            DAOHelper<Buddy> daoHelper = this.getDaoHelper();
            return daoHelper != null && daoHelper.insertEntity(buddy);
        }
    }

    /**
     * Returns true as soon as the batch is handed to insertMutilDatas, whatever that call does;
     * isUpdate is passed straight through.
     */
    public boolean insertBuddies(List<Buddy> buddies, boolean isUpdate) {
        DAOHelper<Buddy> daoHelper = this.getDaoHelper();
        if (buddies != null && daoHelper != null) {
            daoHelper.insertMutilDatas(buddies, isUpdate);
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null or empty id returns false without touching the database; otherwise the DELETE runs
     * and true is returned even when no row matched.
     */
    public boolean deleteBuddy(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        } else {
            DBManager dbManager = this.getDBManager();
            if (dbManager != null) {
                dbManager.execSqlWithoutResults("DELETE FROM " + "Buddy" + " WHERE id = \'" + escapeSql(userId) + "\'", false);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Empties the table by dropping it and recreating it right away, which leaves an empty Buddy
     * table in place for later inserts.
     */
    public boolean deleteAllBuddy() {
        DAOHelper<Buddy> daoHelper = this.getDaoHelper();
        if (daoHelper != null) {
            daoHelper.dropTable();
            daoHelper.createTable();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the helper's list when a helper exists, else a new empty list.
     */
    public List<Buddy> selectAllBuddies() {
        DAOHelper<Buddy> daoHelper = this.getDaoHelper();
        ArrayList allBuddies = new ArrayList();
        return daoHelper != null ? daoHelper.getAll() : allBuddies;
    }

    /**
     * The LEFT OUTER JOIN keeps every buddy id even when it has no UserVCard row; for such ids
     * gravantarUrl and nickname come back null. Each result map becomes one UserVCard.
     */
    public List<UserVCard> selectMyFriendsVCard() {
        DBManager dbManager = this.getDBManager();
        ArrayList userVCards = new ArrayList();
        if (dbManager != null) {
            String sql = "SELECT A.id,B.gravantarUrl,B.nickname FROM " + "Buddy" + " A LEFT OUTER JOIN " + "UserVCard" + " B ON A.id = B.id";
            List result = dbManager.executeQueryListSQL(sql, new String[]{"id", "gravantarUrl", "nickname"}, false);
            Iterator iterator = result.iterator();

            while (iterator.hasNext()) {
                Map map = (Map) iterator.next();
                UserVCard vCard = new UserVCard();
                vCard.id = (String) map.get("id");
                vCard.gravantarUrl = (String) map.get("gravantarUrl");
                vCard.nickname = (String) map.get("nickname");
                userVCards.add(vCard);
            }
        }

        return userVCards;
    }

    /**
     * True only when the query returns a row whose id is non-null.
     */
    public boolean isExistBuddy(String id) {
        DBManager dbManager = this.getDBManager();
        if (dbManager != null) {
            String sql = "SELECT id FROM " + "Buddy" + " WHERE id = \'" + escapeSql(id) + "\'";
            Map map = dbManager.executeQuerySQL(sql, new String[]{"id"}, false);
            if (!map.isEmpty() && map.get("id") != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Matches the escaped clause as a substring of either nickname or id among the vcard rows,
     * then the join with Buddy keeps only ids that are also buddies. For clause "li", a vcard with
     * nickname "Ali" is returned only if its id is in Buddy. Only quotes are doubled, so % or _ in
     * the clause still act as LIKE wildcards.
     */
    public List<UserVCard> fuzzySearch(String clause) {
        DBManager dbManager = this.getDBManager();
        ArrayList<UserVCard> resultList = new ArrayList();
        if (dbManager != null) {
            String escaped = escapeSql(clause);
            String sql = "SELECT A.id as id,A.gravantarUrl as gravantarUrl,A.nickname as nickname FROM (select id,gravantarUrl,nickname from " + "UserVcard" + " where nickname like \'%" + escaped + "%\' OR " + "id" + " like \'%" + escaped + "%\') AS A," + "Buddy" + " AS B WHERE A.id = B.id";
            List result = dbManager.executeQueryListSQL(sql, new String[]{"id", "gravantarUrl", "nickname"}, false);
            Iterator iterator = result.iterator();

            while (iterator.hasNext()) {
                Map map = (Map) iterator.next();
                UserVCard vCard = new UserVCard();
                vCard.id = (String) map.get("id");
                vCard.gravantarUrl = (String) map.get("gravantarUrl");
                vCard.nickname = (String) map.get("nickname");
                resultList.add(vCard);
            }
        }

        return resultList;
    }
}
