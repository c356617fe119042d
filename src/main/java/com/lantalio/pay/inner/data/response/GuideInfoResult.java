/*
 * Describes which guides to show: an ordered guide list, a token, an auth type and real-name guide
 * data. isRealnameGuide combines these into one decision, and mockData overrides the guide fields
 * for testing.
 */
package com.lantalio.pay.inner.data.response;

import android.text.TextUtils;

import com.lantalio.tools.ArrayUtils;

import java.io.Serializable;
import java.util.List;

public class GuideInfoResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<String> guideSort; //引导列表

    public RealNameGuide memberRealNameGuide; //实名引导返回数据

    public String authType;

    public String token; //标识 token

    /**
     * This is a non-static inner class, so each instance is bound to an enclosing GuideInfoResult.
     */
    public class RealNameGuide implements Serializable {
        private static final long serialVersionUID = 1L;

        public String isNeedGuide;
        public String realNameInfoQueryUrl;

        public boolean isNeedGuide() {
            return "true".equalsIgnoreCase(isNeedGuide);
        }
    }

    /**
     * Changes the passed result in place, forcing the guide on and setting a fixed query URL, then
     * returns the same object. A null result or a missing guide passes through unchanged.
     */
    public static GuideInfoResult mockData(GuideInfoResult result) {
        if (result != null && result.memberRealNameGuide != null) {
            result.memberRealNameGuide.isNeedGuide = "true";
            result.memberRealNameGuide.realNameInfoQueryUrl =
                    "https://guide.beta.example/realNameGuide/fetchUserAuthorizedInfo";
        }
        return result;
    }

    /**
     * Requires a non-empty token, a non-empty guideSort, a guide object and isNeedGuide true in
     * any case. A token with an empty guideSort gives false.
     */
    public boolean isRealnameGuide() {
        return !TextUtils.isEmpty(token) && !ArrayUtils.isEmpty(guideSort) && memberRealNameGuide != null
                && memberRealNameGuide.isNeedGuide();
    }
}
