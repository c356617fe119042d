package com.lantalio.atom.train.protocol;

import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;

/**
 * Checks the SMS sign-in code of a phone; when it is right, the answer carries the sign-in cookies (q, v, t) that later requests send.
 */
public class LoginCodeVerifyProtocol extends BaseProtocol<LoginCodeVerifyProtocol.Param, LoginCodeVerifyProtocol.Result> {
    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.TRAIN_LOGIN_CODE_VERIFY;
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
        public String phone = "";
        public String vcode = "";
    }

    public static class Result extends BaseTrainResult {
        private static final long serialVersionUID = 1L;
        public DataModel data = new DataModel();

        /** status 0 means signed in; msg says why not otherwise. */
        public static class DataModel extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            public int status = -1;
            public String msg = "";
            public String q = "";
            public String v = "";
            public String t = "";
        }
    }
}
