/*
 * Name-verification query answer; data carries a single targetSchema string beside the inherited
 * status.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;

public class VerifyNameQueryResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public VerifyNameQueryData data;

    public static class VerifyNameQueryData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public String targetSchema;
    }
}
