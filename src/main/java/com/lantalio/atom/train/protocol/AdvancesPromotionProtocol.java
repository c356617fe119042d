/*
 * Describes one request to the advance-payment promotion endpoint. The overrides give the base
 * protocol the ADVANCES_PROMOTION mapping plus fresh Param and Result objects. Param carries a
 * risk type, and Result wraps a single riskPass flag in its data object.
 */
package com.lantalio.atom.train.protocol;

import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;

/**
 * 查询是否满足命中预支促销信息协议
 *
 */
public class AdvancesPromotionProtocol extends BaseProtocol<AdvancesPromotionProtocol.Param, AdvancesPromotionProtocol.Result> {

    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.ADVANCES_PROMOTION;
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
         * Sent as 0 unless the caller sets another risk type before the request.
         */
        public int riskType = 0;
    }

    public static class Result extends BaseTrainResult {

        private static final long serialVersionUID = 1L;
        public AdvancesPromotionData data = new AdvancesPromotionData();

        public static class AdvancesPromotionData extends TrainBaseModel {

            private static final long serialVersionUID = 1L;
            /**
             * Stays false until set, so a result that was never filled reads as not passed.
             */
            public boolean riskPass;
        }

    }

}
