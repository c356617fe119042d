/*
 * Saves a change of a rob-ticket order with a Param that adds no fields and reads the reply as
 * Result.data. The overrides give BaseProtocol the TRAIN_ROB_MODIFY_ORDER_SAVE entry and new Param
 * and Result objects.
 */
package com.lantalio.atom.train.protocol;

import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;
import com.lantalio.pay.outer.model.BasePayData;

/**
 * Saves a change of a rob-ticket order; the answer is the change order to pay.
 */
public class RobModifyOrderSaveProtocol extends BaseProtocol<RobModifyOrderSaveProtocol.Param, RobModifyOrderSaveProtocol.Result> {
    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.TRAIN_ROB_MODIFY_ORDER_SAVE;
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
        public RobModifyOrderSaveData data = new RobModifyOrderSaveData();
    }

    /**
     * Declared beside Result rather than inside it. It extends BasePayData, so the cashier fields
     * and the change order's number and price come in one object.
     */
    public static class RobModifyOrderSaveData extends BasePayData {
        private static final long serialVersionUID = 1L;
        public String modifyOrderNo = "";
        public String modifyOrderPrice = "";
    }
}
