/*
 * Cash banner answer: data holds one RecCashBanner, which pairs a money string with a url.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;
import java.io.Serializable;

public class RecCashResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public RecCashData data;

    public static class RecCashData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public RecCashBanner recCashBanner;
    }

    /**
     * RecCashBanner sits at the outer level beside the data class and implements Serializable
     * directly.
     */
    public static class RecCashBanner implements Serializable {
        private static final long serialVersionUID = 1L;

        public String money;
        public String url;
    }
}
