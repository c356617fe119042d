/*
 * Declares the home-page toast call. getProtocolMap ties it to TRAIN_TOAST, and initParam and
 * initResult return fresh objects. Param carries the user's identity, and Result.data holds a
 * TrainToastData. TrainToastData is nested in the protocol class itself rather than in Result.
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
 * Asks for the home page's toast: how many rob-ticket orders of the user were bought.
 */
public class TrainToastProtocol extends BaseProtocol<TrainToastProtocol.Param, TrainToastProtocol.Result> {
    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.TRAIN_TOAST;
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
         * The three identity fields are read from UCUtils and GlobalEnv when a Param is
         * constructed. They hold the values current at that moment, so a sign-in after that needs
         * a new Param.
         */
        public String username = UCUtils.getInstance().getUsername();
        public String uid = GlobalEnv.getInstance().getUid();
        public String gid = GlobalEnv.getInstance().getGid();
    }

    public static class Result extends BaseTrainResult {
        private static final long serialVersionUID = 1L;
        public TrainToastData data = new TrainToastData();
    }

    /** status 0 means there is something to show. */
    public static class TrainToastData extends TrainBaseModel {
        private static final long serialVersionUID = 1L;
        /**
         * -1 by default, so a missing status never reads as something to show.
         */
        public int status = -1;
        /**
         * 0 when the answer omits it.
         */
        public int robPayCount;
    }
}
