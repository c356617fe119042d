/*
 * A serializable tree of data: a list of supported pay modes, each with an activity number, an
 * amount label and a list of vendors, each vendor holding one amount as text.
 */
package com.lantalio.pay.inner.data.response.core;

import java.io.Serializable;
import java.util.List;

/**
 * The loan's instant discount (立减) and the pay modes it holds for.
 */
public class LjPayModeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null until something fills it, so readers check it before iterating.
     */
    public List<LjSupportedPayMode> supportedPayModes;

    public static class LjSupportedPayMode implements Serializable {
        private static final long serialVersionUID = 1L;

        public String cActivityNo;
        public String cLjAmountName;
        /**
         * Like supportedPayModes, null until filled, so a mode may list no vendors at all.
         */
        public List<SupportedVender> supportedVenders;
    }

    public static class SupportedVender implements Serializable {
        private static final long serialVersionUID = 1L;

        public String ljAmount;
    }
}
