/*
 * Describes the monthly or annual card list request. The overrides bind HOME_CARD_LIST and use a
 * plain BaseTrainParam, so the request adds no fields of its own. Result declares response code
 * constants and the card type constants that HomeCardModel.type is compared with. HomeCardData
 * offers two lookups over its card list.
 */
package com.lantalio.atom.train.protocol;

import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 包月(年)卡协议
 *
 */
public class HomeCardListProtocol extends BaseProtocol<BaseTrainParam, HomeCardListProtocol.Result> {
    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.HOME_CARD_LIST;
    }

    @Override
    protected BaseTrainParam initParam() {
        return new BaseTrainParam();
    }

    @Override
    protected Result initResult() {
        return new Result();
    }

    public static class Result extends BaseTrainResult {

        private static final long serialVersionUID = 1L;

        public static final int CODE_CAN_NOT_GET_USER_NAME = 3;
        public static final int CODE_LOGGED_OUT = 2;
        public static final int CODE_NO_MULTI_PLATFORM_CARD = 1001;
        public static final int CODE_CAN_VALID_CHANNEL_FAIL = 1004;
        /**
         * TYPE_* values are compared with HomeCardModel.type by the two lookups in HomeCardData.
         */
        public static final int TYPE_ANNUAL_CARD = 0;               //包年卡
        public static final int TYPE_QSTAR_CARD = 1;               //Q星卡
        public static final int TYPE_MULTI_PLATFORM_CARD = 2;      //多平台卡
        public static final int TYPE_ROB_GUARD_CARD = 3;            //抢购卡
        public HomeCardData data = new HomeCardData();

        public static class HomeCardData extends TrainBaseModel {

            private static final long serialVersionUID = 1L;
            public List<HomeCardModel> cards = new ArrayList<>();

            /**
             * Scans cards in order and stops at the first card whose type equals cardType; a list
             * that is empty by ArrayUtil.isEmpty returns false without scanning. For example, with
             * cards of types 0 and 2, asking for 2 returns true and asking for 3 returns false.
             */
            public boolean hasSpecifiedCard(int cardType) {
                if (!ArrayUtil.isEmpty(cards)) {
                    for (HomeCardModel cardModel : cards) {
                        if (cardModel.type == cardType) {
                            return true;
                        }
                    }
                }
                return false;
            }

            /**
             * Uses the same scan as hasSpecifiedCard but returns the first matching card, so with
             * two cards of one type the earlier one wins; it returns null when nothing matches or
             * the list is empty.
             */
            public HomeCardModel getSpecifiedCard(int cardType) {
                if (!ArrayUtil.isEmpty(cards)) {
                    for (HomeCardModel cardModel : cards) {
                        if (cardModel.type == cardType) {
                            return cardModel;
                        }
                    }
                }
                return null;
            }
        }

        public static class HomeCardModel extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            public String id = "";
            public String username = "";
            public int type;        //卡类型，见TYPE_*常量
            public int cardStatus;
            public long expiredTime;
            public int validity;
            public long createdTs;
            public long updatedTs;
            public long getTime;
            public String channel = "";
            public String bdSource = "";
        }
    }
}
