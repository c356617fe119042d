package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

/**
 * The answer to signing an auth contract; data is JSON text (ResultData).
 */
public class AuthContractResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public String data;

    public static class ResultData implements Serializable {
        private static final long serialVersionUID = 1L;

        public GuideInfoResult guideInfo;
    }
}
