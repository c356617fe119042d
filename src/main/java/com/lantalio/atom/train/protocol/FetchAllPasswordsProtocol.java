/*
 * Requests the live watchwords with a Param that carries only the BaseTrainParam fields, and
 * Result.data holds a status and the list of codes. The overrides give BaseProtocol the
 * TRAIN_GET_ALL_PASSWORDS entry and new Param and Result objects.
 */
package com.lantalio.atom.train.protocol;

import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches every campaign password (watchword) that is live now, to match against the clipboard.
 */
public class FetchAllPasswordsProtocol extends BaseProtocol<FetchAllPasswordsProtocol.Param, FetchAllPasswordsProtocol.Result> {
    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.TRAIN_GET_ALL_PASSWORDS;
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
    }

    public static class Result extends BaseTrainResult {
        private static final long serialVersionUID = 1L;
        public FetchAllPasswordsData data = new FetchAllPasswordsData();

        public static class FetchAllPasswordsData extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            /** 0 when the server could answer. */
            public int status;
            /**
             * Starts empty, so a fresh result holds no codes rather than null. Check status before
             * taking an empty list to mean there are no live watchwords.
             */
            public List<String> watchwordCodes = new ArrayList<>();
        }
    }
}
