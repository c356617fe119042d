/*
 * Star ticket answer: data holds the starTicket string and its expireTime, which is also a string,
 * so callers parse it themselves.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;

public class UCStarTicketResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public UCStarTicketData data;

    public static class UCStarTicketData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public String starTicket;
        public String expireTime;
    }
}
