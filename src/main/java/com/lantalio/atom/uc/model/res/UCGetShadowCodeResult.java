/*
 * Answer to the shadow-code request; its data holds one authcode string next to the inherited
 * status.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;

public class UCGetShadowCodeResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public UCGetShadowCodeData data;

    public static class UCGetShadowCodeData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public String authcode;
    }
}
