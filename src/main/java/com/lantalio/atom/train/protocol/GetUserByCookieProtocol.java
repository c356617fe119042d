/*
 * Describes the request that fetches user information from cookies. The overrides bind
 * TRAIN_GET_USER_BY_COOKIE, build a fresh Param, and parse into the shared UserResult type rather
 * than a nested result class.
 */
package com.lantalio.atom.train.protocol;

import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;
import com.lantalio.patch.model.response.uc.UserResult;

/**
 * 根据cookie获取用户信息
 */
public class GetUserByCookieProtocol extends BaseProtocol<GetUserByCookieProtocol.Param, UserResult> {

    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.TRAIN_GET_USER_BY_COOKIE;
    }


    @Override
    protected Param initParam() {
        return new Param();
    }

    @Override
    protected UserResult initResult() {
        // Matches the UserResult type argument of the class declaration.
        return new UserResult();
    }

    public static class Param extends BaseTrainParam {

        private static final long serialVersionUID = 1L;
        /**
         * The three cookie values default to empty strings, so a Param sent without filling them
         * carries empty values rather than nulls.
         */
        public String qcookie = "";
        public String tcookie = "";
        public String vcookie = "";
    }

    public static class Result extends BaseTrainResult {

        private static final long serialVersionUID = 1L;
        public DataModel data = new DataModel();

        public static class DataModel extends TrainBaseModel {

            private static final long serialVersionUID = 1L;
        }
    }
}
