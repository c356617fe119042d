/*
 * Declares the new-user check. getProtocolMap ties it to VALIDATE_TRAIN_NEW_USER, and initParam
 * and initResult return fresh objects. Param carries the user name together with the uid and gid,
 * which can stand for the device when no one is signed in. Result.data carries the single
 * trainNewUser flag.
 */
package com.lantalio.atom.train.protocol;

import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.util.UCUtils;

/**
 * Asks whether the signed-in user (or this device) has never bought a train ticket, which decides the new-user welfare pop-up.
 */
public class ValidateNewTrainUserProtocol extends BaseProtocol<ValidateNewTrainUserProtocol.Param, ValidateNewTrainUserProtocol.Result> {
    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.VALIDATE_TRAIN_NEW_USER;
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
         * Read from UCUtils and GlobalEnv as the Param is constructed. A Param built before a
         * sign-in keeps the old username, so build a new Param after the user signs in.
         */
        public String username = UCUtils.getInstance().getUsername();
        public String uid = GlobalEnv.getInstance().getUid();
        public String gid = GlobalEnv.getInstance().getGid();
    }

    public static class Result extends BaseTrainResult {
        private static final long serialVersionUID = 1L;
        /**
         * Built up front, so data.trainNewUser can be read at once, even if the answer brings no
         * data.
         */
        public ValidateNewTrainUserData data = new ValidateNewTrainUserData();

        public static class ValidateNewTrainUserData extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            /** A primitive boolean, so a missing value reads as "not new". */
            public boolean trainNewUser;
        }
    }
}
