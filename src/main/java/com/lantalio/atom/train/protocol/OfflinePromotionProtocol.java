/*
 * Sends who the user is (user name, uid and gid) in Param and reads Result.data for whether to pop
 * up and for the background picture URL. The overrides give BaseProtocol the OFFLINE_PROMOTION
 * entry and a new Param and Result each time.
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
 * Asks whether the home page must show the promotion of the user's group (a full-screen picture).
 */
public class OfflinePromotionProtocol extends BaseProtocol<OfflinePromotionProtocol.Param, OfflinePromotionProtocol.Result> {
    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.OFFLINE_PROMOTION;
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
         * These three initializers run when the Param is built and read the current user from
         * UCUtils and GlobalEnv. A Param built before sign-in or a user switch keeps the old
         * values, so build it just before sending.
         */
        public String username = UCUtils.getInstance().getUsername();
        public String uid = GlobalEnv.getInstance().getUid();
        public String gid = GlobalEnv.getInstance().getGid();
    }

    public static class Result extends BaseTrainResult {
        private static final long serialVersionUID = 1L;
        public OfflinePromotionData data = new OfflinePromotionData();

        public static class OfflinePromotionData extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            public boolean needPopup;
            public String promoteBgUrl = "";
        }
    }
}
