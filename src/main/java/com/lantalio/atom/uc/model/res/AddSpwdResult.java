/*
 * Answer of the add-spwd call, built on the inherited BaseResult fields plus a data object that
 * holds a single uuid.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;

public class AddSpwdResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public AddSpwdData data;

    public static class AddSpwdData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public String uuid;
    }
}
