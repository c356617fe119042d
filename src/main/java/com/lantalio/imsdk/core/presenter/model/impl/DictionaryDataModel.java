/*
 * Reads and writes Dictionary entries identified by an int category and a string key in the
 * current user's database. Each method looks up DBManager for CurrentPreference's user id and
 * returns false, null or an empty list when none exists. Otherwise it builds a WHERE clause of the
 * form category=N AND key='...', with the key passed through escapeSql, and hands it to a
 * DAOHelper call or to a raw DELETE.
 */
package com.lantalio.imsdk.core.presenter.model.impl;

import com.alibaba.fastjson.JSON;
import com.lantalio.imsdk.core.common.CurrentPreference;
import com.lantalio.imsdk.core.database.DBManager;
import com.lantalio.imsdk.core.module.Dictionary;
import com.lantalio.imsdk.core.presenter.model.IDictionaryDataModel;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.List;

public class DictionaryDataModel implements IDictionaryDataModel {

    // Doubles single quotes so a value can sit inside an SQL string literal.
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public List<Dictionary> getDictsByCategory(int category) {
        return DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null
                ? DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getDAOHelper(Dictionary.class).paginationSelect(0, 0,
                null, false, "category=" + category) : new ArrayList<Dictionary>(1);
    }

    @Override
    public Dictionary getDictOfCategoryByKey(String key, int category) {
        if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
            Dictionary res = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getDAOHelper(Dictionary.class)
                    .selectByClause("category=" + category + " AND key='" + escapeSql(key) + "'");
            QLog.d("lex", "DictionaryDataModel getDictOfCategoryByKey params = " + (res != null ? JSON.toJSONString(res) : null) + "  key = " + key);
            return res;
        }
        return null;
    }

    @Override
    public boolean insertOrUpdateDicts(List<Dictionary> dicts) {
        if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
            return DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getDAOHelper(Dictionary.class).insertMutilDatas(dicts, true);
        }
        return false;
    }

    @Override
    public boolean deleteDict(int category, String key) {
        if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
            DBManager.getInstance(CurrentPreference.getInstance().getUserId()).execSqlWithoutResults("DELETE FROM DICTIONARY WHERE CATEGORY=" + category +
                    " AND KEY='" + escapeSql(key) + "';", false);
            return true;
        }
        return false;
    }

    @Override
    public boolean isExistKey(int category, String key) {
        if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
            return DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getDAOHelper(Dictionary.class).isExist("category=" + category +
                    " AND key='" + escapeSql(key) + "'");
        }
        return false;
    }

    @Override
    public boolean insertOrUpdateDict(Dictionary dict) {
        if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
            return DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getDAOHelper(Dictionary.class).insertEntity(dict);
        }
        return false;
    }
}
