/*
 * Answer to a mobile-association check; beyond the inherited status, its data holds only a
 * description string.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;

public class CheckMobileAssociationResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public CheckMobileAssociationData data;

    public static class CheckMobileAssociationData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public String description;
    }
}
