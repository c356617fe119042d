/*
 * Spwd phone check answer whose data holds an int mobileType, 0 when unset, and an info string.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;

public class SpwdCheckPhoneResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public SpwdCheckPhoneData data;

    public static class SpwdCheckPhoneData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public int mobileType;
        public String info;
    }
}
