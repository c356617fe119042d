package com.lantalio.atom.uc.access.model.response;

import com.lantalio.patch.model.response.BaseResult;

/**
 * 手机号绑定状态: info is the text shown when the phone is already bound.
 */
public class UCCheckMobileStatusResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public MobileStatusData data;

    public static class MobileStatusData implements BaseData {

        private static final long serialVersionUID = 1L;

        public String info;
    }
}
