/*
 * Sends the modal type in Param and gets back, under Result.data.frontGuideRemindRsp, the coupons
 * to list and a picture URL. The coupon entries reuse
 * FrontGuideBenefitProtocol.Result.CountdownCoupon, so a change to that class changes the shape of
 * this reply too. The overrides give BaseProtocol the FRONT_GUIDE_REMIND entry and new Param and
 * Result objects.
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
 * Asks whether this user gets the new-user welfare reminder, and with which coupons and picture.
 */
public class FrontGuideRemindProtocol extends BaseProtocol<FrontGuideRemindProtocol.Param, FrontGuideRemindProtocol.Result> {
    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.FRONT_GUIDE_REMIND;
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
        /** The modal's type from the new-user config. */
        public int type;
    }

    public static class Result extends BaseTrainResult {
        private static final long serialVersionUID = 1L;
        public FrontGuideRemindData data = new FrontGuideRemindData();

        public static class FrontGuideRemindData extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            /**
             * This object is built eagerly, as are its coupon list and picture string, so a fresh
             * result can be followed down to frontGuideCouponShowInfos without null checks.
             */
            public FrontGuideRemindRsp frontGuideRemindRsp = new FrontGuideRemindRsp();
        }

        public static class FrontGuideRemindRsp extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            public List<FrontGuideBenefitProtocol.Result.CountdownCoupon> frontGuideCouponShowInfos = new ArrayList<>();
            public String pictureUrl = "";
        }
    }
}
