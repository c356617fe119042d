/*
 * Asks for recommendations with a Param that adds no fields. Result.data holds three
 * ProductRecommend slots: one for a Europe pass, one for flights and one for trains. The overrides
 * give BaseProtocol the INTER_PRODUCT_RECOMMEND entry and new Param and Result objects.
 */
package com.lantalio.atom.train.protocol;

import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;

/**
 * Recommends other products (a Europe pass, flights, trains) beside an international train list.
 */
public class IntlProductRecommendProtocol extends BaseProtocol<IntlProductRecommendProtocol.Param, IntlProductRecommendProtocol.Result> {
    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.INTER_PRODUCT_RECOMMEND;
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
        public IntlProductRecommendData data = new IntlProductRecommendData();

        public static class IntlProductRecommendData extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            /**
             * Each of the three slots is created up front, so none is null in a fresh result.
             * Whether a slot is shown is judged by its scheme, as ProductRecommend says.
             */
            public ProductRecommend europePassRecommend = new ProductRecommend();
            public ProductRecommend flightRecommend = new ProductRecommend();
            public ProductRecommend trainRecommend = new ProductRecommend();
        }

        /** One recommendation; an empty scheme means there is none to show. */
        public static class ProductRecommend extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            public String scheme = "";
            public String productDes = "";
            /**
             * minPrice is a string, not a number, so any arithmetic on it needs parsing first.
             */
            public String minPrice = "";
        }
    }
}
