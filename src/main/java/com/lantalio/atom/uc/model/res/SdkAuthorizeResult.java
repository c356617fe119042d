/*
 * SDK authorization answer: data carries a showSkip flag, a ThirdInfo profile with thirdKey,
 * unionId, nickname and headPortrait, and the user in UInfo. toUserResult repackages that user as
 * a UserResult so code written for sign-in answers can take it.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.model.response.uc.UserInfo;
import com.lantalio.patch.model.response.uc.UserResult;
import java.io.Serializable;

public class SdkAuthorizeResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public SdkAuthorizeData data;

    /** The signed-in user of this answer as a sign-in answer, to keep its cookies. */
    public UserResult toUserResult() {
        // Each call builds a new UserResult.
        UserResult result = new UserResult();
        // The status is carried over, so callers can still check success on the converted answer.
        result.bstatus = bstatus;
        // With no data, no UserData is built, and bstatus is the only thing carried over.
        if (data != null) {
            result.data = new UserResult.UserData();
            // Only uinfo moves across; showSkip and thirdInfo are left behind. UInfo extends
            // UserInfo, which is why it fits into the sign-in data.
            result.data.uinfo = data.uinfo;
        }
        return result;
    }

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

    public static class UInfo extends UserInfo {
        private static final long serialVersionUID = 1L;

        public String pwdType;
    }
}
