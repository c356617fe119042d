/*
 * Names the INTER_TRAIN_DETAIL entry for BaseProtocol and supplies new Param and Result objects.
 * Neither class adds fields to BaseTrainParam or BaseTrainResult, so the request and the answer
 * carry only what those base models declare.
 */
package com.lantalio.atom.train.protocol;

import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;

/**
 * The detail of one international train.
 */
public class IntlTrainDetailProtocol extends BaseProtocol<IntlTrainDetailProtocol.Param, IntlTrainDetailProtocol.Result> {
    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.INTER_TRAIN_DETAIL;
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

    }
}
