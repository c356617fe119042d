/*
 * The answer to binding a third-party account. Its data carries only the unionId.
 */
package com.lantalio.atom.uc.access.model.response;

import com.lantalio.patch.model.response.BaseResult;

/**
 * 第三方账号绑定
 */
public class UCSdkBindUserResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public BindUserData data;

    public static class BindUserData implements BaseData {

        private static final long serialVersionUID = 1L;

        public String unionId;
    }
}
