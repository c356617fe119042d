/*
 * The third-party authorization answer. Its data carries the signed-in user in loginInfo, a vcode
 * with its vcodeType, and thirdInfo, which holds the third party's thirdKey and unionId.
 */
package com.lantalio.atom.uc.access.model.response;

import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.model.response.uc.UserInfo;

/**
 * 第三方授权登录
 */
public class UCSdkAuthorizeResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public AuthorizeData data;

    public static class AuthorizeData implements BaseData {

        private static final long serialVersionUID = 1L;

        public UserInfo loginInfo;
        public String vcode;
        public String vcodeType;
        public ThirdInfo thirdInfo;
    }

    public static class ThirdInfo implements BaseData {

        private static final long serialVersionUID = 1L;

        public String thirdKey;
        public String unionId;
    }
}
