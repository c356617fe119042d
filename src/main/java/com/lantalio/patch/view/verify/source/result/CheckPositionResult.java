/*
 * The parsed answer of the check call: the verdict sits under data as a text code, and
 * VerifyRepository reports a missing data as a failed call.
 */
package com.lantalio.patch.view.verify.source.result;

import java.io.Serializable;

/**
 * The server's verdict on the answer; its code is one of VerifyResult's.
 */
public class CheckPositionResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Kept as text, so it has to be parsed before it is compared with VerifyResult's int
         * codes.
         */
        private String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
