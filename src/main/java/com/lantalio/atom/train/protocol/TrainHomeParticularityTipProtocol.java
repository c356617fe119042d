/*
 * Fetches a personalised tip shown on the train home page. Param picks the kind of tip through
 * homeTipType. TipData returns the text, an optional url and two codes: one for how the text is
 * styled and one for what tapping it leads to.
 */
package com.lantalio.atom.train.protocol;

import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;
import com.lantalio.patch.model.param.BaseCommonParam;

/**
 * 火车首页个性化提示信息接口
 *
 */
public class TrainHomeParticularityTipProtocol extends BaseProtocol<TrainHomeParticularityTipProtocol.Param, TrainHomeParticularityTipProtocol.Result> {

    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.TRAIN_HOME_PARTICULARITY_TIP;
    }

    @Override
    protected Param initParam() {
        return new Param();
    }

    @Override
    protected Result initResult() {
        return new Result();
    }

    /**
     * Extends BaseCommonParam, where the other params in these files extend BaseTrainParam, so it
     * does not inherit BaseTrainParam's fields.
     */
    public static class Param extends BaseCommonParam {

        private static final long serialVersionUID = 1L;

        // -1 default
        // 0 站票
        // 1 粮票改签提示
        // 3 承诺发票
        // 5 承诺发票和车票
        // 6 电子票提示
        public int homeTipType = -1;
    }

    public static class Result extends BaseTrainResult {

        public static final String TAG = "TrainHomeParticularityTipProtocol$Result";
        /**
         * Starts as an empty TipData, so on a fresh Result content is "" and both textType and
         * reachType are 0.
         */
        public TipData data = new TipData();

        private static final long serialVersionUID = 1L;

        public static class TipData extends TrainBaseModel {

            private static final long serialVersionUID = 1L;

            // 为空 不显示
            public String content = "";
            // 本地提示 人才政策 或者 webview展示
            public String url = "";
            // 0: 本地文字提示 不加粗 1：本地文字提示 加粗 2：更多
            public int textType = 0;
            // type = 1
            // 1:返回服务器下一个页面
            // 0：改签
            public int reachType = 0;

        }
    }

}
