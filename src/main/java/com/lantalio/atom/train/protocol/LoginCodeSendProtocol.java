/*
 * Sends a phone number in Param and reads Result.data for a status and a message. The overrides
 * give BaseProtocol the TRAIN_LOGIN_CODE_SEND entry and new Param and Result objects.
 */
package com.lantalio.atom.train.protocol;

import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;

/**
 * Sends a sign-in code by SMS to a phone, for the new-user welfare pages' quick sign-in.
 */
public class LoginCodeSendProtocol extends BaseProtocol<LoginCodeSendProtocol.Param, LoginCodeSendProtocol.Result> {
    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.TRAIN_LOGIN_CODE_SEND;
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
    }

    public static class Result extends BaseTrainResult {
        private static final long serialVersionUID = 1L;
        public DataModel data = new DataModel();

        /** status 0 means the code was sent. */
        public static class DataModel extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            /**
             * Starts at -1 rather than Java's default of 0, so a model whose status was never set
             * does not read as a sent code.
             */
            public int status = -1;
            /**
             * Empty by default, so it can be shown or logged without a null check.
             */
            public String msg = "";
        }
    }
}
