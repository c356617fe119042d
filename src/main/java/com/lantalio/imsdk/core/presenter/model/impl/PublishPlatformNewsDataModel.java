/*
 * Reads and writes PublishPlatformNews rows in the current user's database. Each method first
 * checks DBManager.getInstance for the current user id and returns an empty list, an empty object
 * or false when it is null. The read methods use the DAOHelper's paginationSelect, ordered on
 * latestUpdateTime, and skip rows whose msgType is 6. The platform id is quoted with single quotes
 * doubled.
 */
package com.lantalio.imsdk.core.presenter.model.impl;

import com.lantalio.imsdk.core.common.CurrentPreference;
import com.lantalio.imsdk.core.database.DBManager;
import com.lantalio.imsdk.core.module.PublishPlatformNews;
import com.lantalio.imsdk.core.presenter.model.IPublishPlatformNewsDataModel;

import java.util.ArrayList;
import java.util.List;

public class PublishPlatformNewsDataModel implements IPublishPlatformNewsDataModel {

    @Override
    public List<PublishPlatformNews> getMsgWithLimit(String platform, int pageSize, int pageIndex) {
        // paginationSelect takes the page index before the page size, the reverse of this method's
        // parameter order.
        if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
            // single quotes are doubled so the id stays inside the SQL literal
            List<PublishPlatformNews> msgList = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).
                    getDAOHelper(PublishPlatformNews.class).paginationSelect(pageIndex, pageSize, "latestUpdateTime",
                    true, "platformXmppId = '" + String.valueOf(platform).replace("'", "''") + "' AND msgType <> 6");
            return msgList;
        } else {
            return new ArrayList<PublishPlatformNews>();
        }
    }

    @Override
    public PublishPlatformNews getLatestMsg(String platform) {

        if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
            // Page 0 with size 1 fetches only the first row in latestUpdateTime order for this
            // platform.
            List<PublishPlatformNews> msgs = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).
                    getDAOHelper(PublishPlatformNews.class).paginationSelect(0, 1, "latestUpdateTime",
                    true, "platformXmppId = '" + String.valueOf(platform).replace("'", "''") + "'  AND msgType <> 6");
            // An empty PublishPlatformNews is returned instead of null when the platform has no
            // rows.
            if (msgs.size() > 0)
                return msgs.get(0);
            else
                return new PublishPlatformNews();
        } else {
            return new PublishPlatformNews();
        }
    }

    @Override
    public boolean selectById(PublishPlatformNews item) {
        if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
            // The DAOHelper's selectById result is passed through unchanged.
            return DBManager
                    .getInstance(CurrentPreference.getInstance().getUserId())
                    .getDAOHelper(PublishPlatformNews.class)
                    .selectById(item);
        } else {
            return false;
        }
    }

    @Override
    public boolean delMsgByPlatformId(String platform) {
        if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
            // Removes every row for the platform, including msgType 6 rows, which the reads skip.
            DBManager.getInstance(CurrentPreference.getInstance().getUserId()).execSqlWithoutResults(
                    "DELETE FROM PublishPlatformNews WHERE platformXmppId = '" + String.valueOf(platform).replace("'", "''") + "';", false);
            // Returns true whenever the database exists, whether or not any rows were deleted.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean insertOrUpdateNews(PublishPlatformNews item) {
        if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
            // The DAOHelper's insertEntity result is returned as the method's success flag.
            return DBManager.getInstance(CurrentPreference.getInstance().getUserId())
                    .getDAOHelper(PublishPlatformNews.class).insertEntity(item);
        } else {
            return false;
        }
    }

    @Override
    public boolean insertOrUpdateListNews(List<PublishPlatformNews> items) {
        if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
            // The list is handed to insertMutilDatas with false, the same call FriendsDataModel
            // uses, and its result is returned.
            return DBManager.getInstance(CurrentPreference.getInstance().getUserId())
                    .getDAOHelper(PublishPlatformNews.class).insertMutilDatas(items, false);
        } else {
            return false;
        }
    }

    @Override
    public PublishPlatformNews getLatestMsg() {
        if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
            // The same query as getLatestMsg(platform), without the platform filter, so it picks
            // the first row across all platforms.
            List<PublishPlatformNews> msgs = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).
                    getDAOHelper(PublishPlatformNews.class).paginationSelect(0, 1, "latestUpdateTime",
                    true, " msgType <> 6");
            if (msgs.size() > 0)
                return msgs.get(0);
            else
                return new PublishPlatformNews();
        } else {
            return new PublishPlatformNews();
        }
    }
}
