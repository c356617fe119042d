/*
 * Describes the request for traffic insurance benefit data. The overrides bind GOODS_INDEX_BENEFIT
 * and create fresh Param and Result objects. Param names the source, and Result nests BenefitData,
 * TrafficInsuranceBenefit and an optional DetailContent.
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
 * 车险权益信息接口
 */
public class GoodsIndexBenefitProtocol extends BaseProtocol<GoodsIndexBenefitProtocol.Param, GoodsIndexBenefitProtocol.Result> {
    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.GOODS_INDEX_BENEFIT;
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
         * Left at 0 unless the caller chooses another source.
         */
        public int source = 0;//0：bottom 获取车险权益
    }

    public static class Result extends BaseTrainResult {

        private static final long serialVersionUID = 1L;
        public BenefitData data = new BenefitData();

        public static class BenefitData extends TrainBaseModel {
            public TrafficInsuranceBenefit trafficInsuranceBenefit = new TrafficInsuranceBenefit();
        }

        public static class TrafficInsuranceBenefit extends TrainBaseModel {

            private static final long serialVersionUID = 1L;
            public String title = "";
            public String name = "";
            public String label = "";
            public String benefitDesc = "";
            public int count = 0;
            /**
             * Has no initializer, unlike the other object fields in these models, so it is null
             * until assigned and must be checked before use.
             */
            public DetailContent detailContent;
            /**
             * This and the fields below start from non-empty defaults ("train", 144, 63, false)
             * and keep them unless assigned, so a benefit that was never filled still carries
             * them.
             */
            public String bdSource = "train";
            public int shareCount = 0;
            public boolean indexPop = false;
            public int faqType = 144;
            public long insuranceId = 63;
        }

        public static class DetailContent extends TrainBaseModel {

            private static final long serialVersionUID = 1L;
            public String title = "";
            public String label = "";
            /**
             * Starts as an empty list, so the detail lines can be iterated without a null check
             * once detailContent itself is present.
             */
            public List<String> detailDesc = new ArrayList<>();
        }
    }
}
