/*
 * Asks the service bound to VALIDATE_SILENCE_NEW_USER whether the current user is a silent new
 * user, and returns the answer in Result.data.isSilenceNewUser. Param copies username from UCUtils
 * and uid, gid and vid from GlobalEnv when it is constructed. BaseProtocol.getParam constructs it
 * lazily on first use, so the values sent are the ones current at that moment.
 */
package com.lantalio.atom.train.protocol;

import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.util.UCUtils;

public class ValidateSilenceUserProtocol extends BaseProtocol<ValidateSilenceUserProtocol.Param, ValidateSilenceUserProtocol.Result> {
    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.VALIDATE_SILENCE_NEW_USER;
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
         * Evaluated once per Param instance; a Param kept and sent again still carries the
         * username it was built with.
         */
        public String username = UCUtils.getInstance().getUsername();
        public String uid = GlobalEnv.getInstance().getUid();
        public String gid = GlobalEnv.getInstance().getGid();
        public String vid = GlobalEnv.getInstance().getVid();
    }

    public static class Result extends BaseTrainResult {
        private static final long serialVersionUID = 1L;
        public SilenceNewUserData data = new SilenceNewUserData();

        public static class SilenceNewUserData extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            /**
             * Defaults to false, so an empty data object reads as not a silent new user.
             */
            public boolean isSilenceNewUser;
        }
    }
}
