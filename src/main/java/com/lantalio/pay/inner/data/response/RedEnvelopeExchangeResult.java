package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

/**
 * The answer to a red-envelope code exchange: status 0 exchanged, 1 and 101–104 refused, 201/202
 * the code may be shared, 601 signed out.
 */
public class RedEnvelopeExchangeResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public int status;
    public String statusmsg;
    public ExchangeData data;

    public static class ExchangeData implements Serializable {
        private static final long serialVersionUID = 1L;

        public ShareInfo exchgCodeShareInfo;
    }

    public static class ShareInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String shareTitle;
        public String shareMsg;
        public String shareBgUrl;
        /** The key of the share picture among the app's resources. */
        public String picKeyInResMap;
    }
}
