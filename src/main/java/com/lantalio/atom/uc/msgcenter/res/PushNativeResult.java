/*
 * Native push answer whose data class declares no fields, so only the inherited status fields
 * carry information.
 */
package com.lantalio.atom.uc.msgcenter.res;

import com.lantalio.patch.model.response.BaseResult;

public class PushNativeResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public PushNativeData data;

    public static class PushNativeData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;
    }
}
