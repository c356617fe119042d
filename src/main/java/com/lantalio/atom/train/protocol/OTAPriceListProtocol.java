/*
 * Pairs a Param and a Result that add no fields of their own with the TRAIN_DETAIL endpoint entry,
 * which getProtocolMap hands to BaseProtocol together with new Param and Result objects. The four
 * nested models Vendor, Action, BizModeEntry and TrainStoppedInfo each extend TrainBaseModel and
 * declare only a serialVersionUID, so every field they hold comes from TrainBaseModel.
 */
package com.lantalio.atom.train.protocol;

import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;

/**
 * The sellers' prices of one train (the OTA price list); its vendor, action, booking-mode and
 * stopped-train parts are kept whole for the pages (React Native) that show them.
 */
public class OTAPriceListProtocol extends BaseProtocol<OTAPriceListProtocol.Param, OTAPriceListProtocol.Result> {
    @Override
    protected ProtocolMap getProtocolMap() {
        // This request uses the TRAIN_DETAIL entry rather than one named for prices, so changing
        // that entry changes where this request goes.
        return ProtocolMap.TRAIN_DETAIL;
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

        public static class Vendor extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
        }

        public static class Action extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
        }

        public static class BizModeEntry extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
        }

        public static class TrainStoppedInfo extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
        }
    }
}
