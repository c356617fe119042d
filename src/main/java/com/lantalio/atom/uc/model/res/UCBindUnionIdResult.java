/*
 * Union-id binding answer whose data returns a single unionId string, beside the inherited status
 * fields.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;

public class UCBindUnionIdResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public UCBindUnionIdData data;

    public static class UCBindUnionIdData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public String unionId;
    }
}
