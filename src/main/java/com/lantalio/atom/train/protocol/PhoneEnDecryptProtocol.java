/*
 * Carries a phone encrypt or decrypt request and its reply through the base protocol:
 * getProtocolMap returns PHONE_EN_DECRYPT, and initParam and initResult supply fresh models. The
 * reply data is a reqResult string plus ext.
 */
package com.lantalio.atom.train.protocol;

import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;
import com.lantalio.patch.model.response.BaseResult;

/**
 * 手机加密解密接口
 */
public class PhoneEnDecryptProtocol extends BaseProtocol<PhoneEnDecryptProtocol.Param, PhoneEnDecryptProtocol.Result> {

    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.PHONE_EN_DECRYPT;
    }

    @Override
    protected Param initParam() {
        return new Param();
    }

    @Override
    protected Result initResult() {
        return new Result();
    }


    public static class Param extends BaseTrainParam {

        private static final long serialVersionUID = 1L;

        /**
         * phoneEnDecryptType defaults to 0, and every string field defaults to empty.
         */
        public int phoneEnDecryptType;
        public String sessionId = "";
        public String challengeStr = "";
        public String deviceNo = "";
        public String param = "";
        public String commandName = "";
        public String cbkId = "";

        /**
         * Lists every field in declaration order with strings single-quoted, for example
         * RailwayPhoneEnDecryptParam{phoneEnDecryptType=0, sessionId='', ...}; a null string field
         * prints as null.
         */
        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("RailwayPhoneEnDecryptParam{");
            sb.append("phoneEnDecryptType=").append(phoneEnDecryptType);
            sb.append(", sessionId='").append(sessionId).append('\'');
            sb.append(", challengeStr='").append(challengeStr).append('\'');
            sb.append(", deviceNo='").append(deviceNo).append('\'');
            sb.append(", param='").append(param).append('\'');
            sb.append(", commandName='").append(commandName).append('\'');
            sb.append(", cbkId='").append(cbkId).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    public static class Result extends BaseTrainResult {
        private static final long serialVersionUID = 1L;

        public PhoneEnDecryptData data = new PhoneEnDecryptData();

        /**
         * Implements BaseResult.BaseData directly, instead of extending TrainBaseModel like the
         * data classes of the other protocols here.
         */
        public static class PhoneEnDecryptData implements BaseResult.BaseData {
            private static final long serialVersionUID = 1L;
            public String reqResult = "";
            public String ext = "";
        }
    }

}
