/*
 * Fetches the train home page banner data under ProtocolMap.TRAIN_TRAIN_BANNER. Param records the
 * network type and a version string, and Result holds a list of banners and a list of goods cards.
 * Each Banner can report a click by firing a fire-and-forget GET to every URL listed in its
 * onClickURL. The Row type describes text laid over a banner.
 */
package com.lantalio.atom.train.protocol;

import android.text.TextUtils;

import com.lantalio.atom.train.common.http.HttpManager;
import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.utils.NetUtil;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 火车首页banner
 */

public class TrainBannerProtocol extends BaseProtocol<TrainBannerProtocol.Param, TrainBannerProtocol.Result> {

    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.TRAIN_TRAIN_BANNER;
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
        public static final String VERSION_1_1 = "1.1";
        /**
         * The network type is captured once, when the Param is constructed. A Param reused after a
         * network change still sends the old value.
         */
        public String net = NetUtil.getNetworkType();

        public String iversion = "";
        public boolean showTrainVipCard = true;
    }

    public static class Result extends BaseTrainResult {

        private static final long serialVersionUID = 1L;

        public BannerData data = new BannerData();

        public static class BannerData extends TrainBaseModel {

            private static final long serialVersionUID = 1L;

            public List<Banner> banners = new ArrayList<>();
            public List<Card> indexGoods = new ArrayList<>();
        }

        public static class Banner extends TrainBaseModel {

            private static final long serialVersionUID = 1L;

            public String imgUrl = "";
            public String linkUrl = "";
            public String bgUrl = "";
            // 多个逗号隔开
            public String onClickURL = "";
            public List<Row> textList = new ArrayList<>();

            /**
             * An empty or null onClickURL returns before any request. String.split drops trailing
             * empty pieces, and the loop skips inner ones, so "a,,b," sends requests to "a" and
             * "b" only. Each request is asynchronous and its result is ignored. The method returns
             * before any response arrives.
             */
            public void sendOnClickMonitor() {
                if (TextUtils.isEmpty(onClickURL)) {
                    return;
                }
                String[] urls = onClickURL.split(",");
                for (String url : urls) {
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }
                    try {
                        HttpManager.getInstance().getAsyn(url, null, new HttpManager.ResponseCallback() {
                            @Override
                            public void onFailure(Exception e) {

                            }

                            @Override
                            public void onResponse(HttpManager.Response response) {
                                // The body is never read, so the response is closed straight away
                                // to release it.
                                response.close();
                            }
                        });
                    } catch (Exception e) {
                        // The try block sits inside the loop. An exception thrown while starting
                        // one request is logged, and the remaining URLs are still sent.
                        QLog.e(e);
                    }
                }
            }
        }

        public static class Row extends TrainBaseModel {
            private static final long serialVersionUID = 1L;

            public String text = "";
            // #ffffff 或者 #rgba(255,255,255,1)
            public String color = "";
            // #ffffff 或者 #rgba(255,255,255,1)
            public String bgColor = "";
            // medium|semibold|black
            public String font = "";
            public int x;
            public int y;
            public int size;
            /**
             * These int color fields sit beside the string forms, and nothing in this file sets
             * them from color or bgColor.
             */
            public int bgColorInt;
            public int colorInt;
        }

        /**
         * One entry of BannerData.indexGoods, with a display name and an integer goodsType.
         */
        public static class Card extends TrainBaseModel {
            private static final long serialVersionUID = 1L;

            public String name = "";
            public int goodsType;
        }
    }

}
