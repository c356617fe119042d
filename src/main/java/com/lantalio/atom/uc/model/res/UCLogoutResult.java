/*
 * Logout answer whose data class is empty, leaving only the inherited status such as bstatus.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;

public class UCLogoutResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public UCLogoutData data;

    public static class UCLogoutData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;
    }
}
