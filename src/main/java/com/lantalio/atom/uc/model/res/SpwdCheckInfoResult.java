/*
 * Spwd check answer: data reports isRegister, isBinding and isEasyCode as ints, each 0 when unset,
 * along with userId, phone and preNum strings.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;

public class SpwdCheckInfoResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public SpwdCheckInfoData data;

    public static class SpwdCheckInfoData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public int isRegister;
        public int isBinding;
        public int isEasyCode;
        public String userId;
        public String phone;
        public String preNum;
    }
}
