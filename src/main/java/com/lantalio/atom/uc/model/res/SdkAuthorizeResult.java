package com.lantalio.atom.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;
import java.io.Serializable;

public class SdkAuthorizeResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public SdkAuthorizeData data;

    public static class SdkAuthorizeData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public boolean showSkip;
        public ThirdInfo thirdInfo;
        public UInfo uinfo;
    }

    public static class ThirdInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String thirdKey;
        public String unionId;
        public String nickname;
        public String headPortrait;
    }

    public static class UInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String userid;
        public String uuid;
        public String phone;
        public String prenum;
        public String pwdType;
        public String paramData;
    }
}
