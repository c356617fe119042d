/*
 * Persists ChatingExtention rows in the current user's database and lists the ids flagged with dnd
 * = 1. Each method looks up DBManager afresh for CurrentPreference's user id. When no manager
 * exists, it does nothing or returns null or an empty list.
 */
package com.lantalio.imsdk.core.presenter.model.impl;

import com.lantalio.imsdk.core.common.CurrentPreference;
import com.lantalio.imsdk.core.database.DBManager;
import com.lantalio.imsdk.core.module.ChatingExtention;
import com.lantalio.imsdk.core.presenter.model.IChatingExtentionDataModel;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChatingExtentionDataModel implements IChatingExtentionDataModel {
    public ChatingExtentionDataModel() {
    }

    public void insertOrUpdateChatingExt(ChatingExtention ext) {
        if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
            DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getDAOHelper(ChatingExtention.class).insertEntity(ext);
        }

    }

    /**
     * Returns the very object passed in, not a new one, when selectById reports true, and null
     * otherwise.
     */
    public ChatingExtention selectChatingExt(ChatingExtention ext) {
        return DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null && DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getDAOHelper(ChatingExtention.class).selectById(ext)?ext:null;
    }

    public void deleteChatingExt(ChatingExtention ext) {
        if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
            DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getDAOHelper(ChatingExtention.class).deleteEntity(ext);
        }
    }

    /**
     * Copies the id column of each matching row into a LinkedList in row order; with no manager or
     * no rows, the list stays empty.
     */
    public List<String> getDndList() {
        DBManager manager = DBManager.getInstance(CurrentPreference.getInstance().getUserId());
        LinkedList dnds = new LinkedList();
        if (manager != null) {
            List cursors = manager.executeQueryListSQL("SELECT id FROM ChatingExtention WHERE dnd = 1;", new String[]{"id"}, false);
            if (cursors.size() > 0) {
                // Both the add and the increment sit in the loop's update part, so the loop body
                // is empty.
                for (int i = 0; i < cursors.size(); dnds.add(((Map) cursors.get(i)).get("id")), ++i) {
                    ;
                }
            }
        }

        return dnds;
    }
}
