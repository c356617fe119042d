/*
 * Entries are addressed by an int category and a String key, but the argument order varies: key
 * first in getDictOfCategoryByKey, category first in deleteDict and isExistKey.
 */
package com.lantalio.imsdk.core.presenter.model;

import com.lantalio.imsdk.core.module.Dictionary;
import java.util.List;

/**
 * The stored dictionary: key/value entries grouped by category.
 */
public interface IDictionaryDataModel {
    List<Dictionary> getDictsByCategory(int category);
    Dictionary getDictOfCategoryByKey(String key, int category);
    boolean insertOrUpdateDicts(List<Dictionary> dicts);
    boolean deleteDict(int category, String key);
    boolean isExistKey(int category, String key);
    boolean insertOrUpdateDict(Dictionary dict);
}
