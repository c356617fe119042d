package com.lantalio.atom.train.protocol;

import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;
import com.lantalio.atom.train.protocol.model.WebViewInfo;
import com.lantalio.patch.util.UCUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 普通火车站到站实体定义
 */
public class SearchStationToStationProtocol
        extends BaseProtocol<SearchStationToStationProtocol.Param, SearchStationToStationProtocol.Result> {

    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.TRAIN_SEARCH_STATION_TO_STATION;
    }

    @Override
    protected Param initParam() {
        // A new Param on every call, so no state is shared between requests.
        return new Param();
    }

    @Override
    protected Result initResult() {
        return new Result();
    }

    public static class Param extends BaseTrainParam implements Cloneable {

        private static final long serialVersionUID = 1L;

        /**
         * Comma-joined G, D and C codes ("5", "1", "6"), so changing any single code below means
         * changing this list as well.
         */
        public static final String TRAIN_TYPE_G_D_C = "5,1,6";
        public static final String TRAIN_TYPE_G = "5";
        public static final String TRAIN_TYPE_D = "1";
        public static final String TRAIN_TYPE_C = "6";
        public static final String TRAIN_TYPE_ALL = "0";

        //搜索类型 只搜索直达列表
        public static final int SEARCH_TYPE_ONLY_DIRECT = 0;
        //搜索类型 直达和联程同时搜索
        public static final int SEARCH_TYPE_HYBRID_TRANSIT = 1;
        //搜索类型 只搜索联程列表
        public static final int SEARCH_TYPE_ONLY_JOINT = 2;
        //搜索类型 普通列车搜索列表移动端协议 带车次
        public static final int SEARCH_TYPE_TRAIN_WITH_CAR = 3;

        public static final int SORT_TYPE_TIME_UP = 0; // 用时升序
        public static final int SORT_TYPE_PRICE_UP = 1; // 金额升序

        public static final int SORT_TYPE_PRICE_DOWN = 2; // 金额降序
        public static final int SORT_TYPE_DEP_TIME_UP = 3; // 出发时间升序

        public static final int SORT_TYPE_DEP_TIME_DOWN = 4; // 出发时间降序
        public static final int SORT_TYPE_ARR_TIME_UP = 5; // 到达时间升序

        public static final int SORT_TYPE_ARR_TIME_DOWN = 6; // 到达时间降序
        public static final int SORT_TYPE_DEP_TIME_RECOMMEND = 7; // 默认排序

        /**
         * Source codes belong in `source`, not `sort`; 8 follows on from the sort numbers 0–7 but
         * is a source value.
         */
        public static final int SEARCH_STS_TYPE_SOURCE_STUDENT = 8; // 学生票搜索
        public static final int SEARCH_SOURCE_TEAM_TICKET = 91; //火车成团
        public static final int SEARCH_SOURCE_LOWER_BERTH = 92; //火车下铺
        public static final int SEARCH_SOURCE_TICKET_BY_WINDOW = 93; //靠窗有票
        public static final int SEARCH_SOURCE_TICKET_CONNECTING_SEAT = 94; //连坐有票
        public static final int SEARCH_STS_TYPE_SOURCE_REBOOK_WITHOUT_STUDENT = 100; // 转签搜索非学生票
        public static final int SEARCH_STS_TYPE_SOURCE_REBOOK_WITH_STUDENT = 101; // 转签搜索学生票

        /**
         * True only for the two rebook sources, 100 and 101; the plain student search (8) and
         * every other source return false.
         */
        public static boolean isRebookTrainList(int source) {
            return source == SEARCH_STS_TYPE_SOURCE_REBOOK_WITHOUT_STUDENT || source == SEARCH_STS_TYPE_SOURCE_REBOOK_WITH_STUDENT;
        }

        /**
         * Text fields start as empty strings rather than null.
         */
        public String date = "";

        public String dep = "";
        public String arr = "";

        /**
         * 出发地的提示词来源
         */
        public int dptSuggestSource = 0;

        /**
         * 到达地的提示词来源
         */
        public int arrSuggestSource = 0;

        public String transitCity = "";//中转城市
        public int serverFilterRule;//服务端过滤规则

        /**
         * Defaults to a direct-only search; joint results need searchType 1 or 2.
         */
        public int searchType = SEARCH_TYPE_ONLY_DIRECT;

        public String fStation = "";

        public String fStationType = "";

        public String fDepTime = "";

        public String fArrTime = "";

        public String fTicketType = "";

        /**
         * Defaults to TRAIN_TYPE_ALL, so no train-type filter unless the caller narrows it.
         */
        public String fTrainType = TRAIN_TYPE_ALL;

        public int source = 0; // 搜索来源

        /**
         * Defaults to the recommended order (7), not to any of the time or price sorts.
         */
        public int sort = SORT_TYPE_DEP_TIME_RECOMMEND;
        /**
         * 分页增加,起始index
         */
        public int pageIndex = 0;
        public int pageSize = 15;

        /**
         * Read once, when the Param is built, so a Param created before login or an account switch
         * keeps the earlier user's name and id until these fields are set again.
         */
        public String userName = UCUtils.getInstance().getUsername();

        /**
         * Same as userName: taken at construction time, not when the request is sent.
         */
        public String userId = UCUtils.getInstance().getUserid();
        //联程是否支持新接口,默认支持
        public boolean supportNewJoint = true;

        /**
         * ab实验
         */
        public String abtest = "";
        /**
         * 是否支持新标签
         */
        public boolean supportNewTag = false;

        /**
         * 用户是否曾经看过OTA价格
         */
        public boolean userEverShowedOta = false;

        /**
         * 是否支持抢票成功率
         */
        public boolean robBookingSeatFlagPlaceholder_unused_never = false;

        /**
         * 是否预定抢票
         */
        public boolean robBookingSeatFlag = false;

        /**
         * 是否支持显示换乘车站
         */
        public boolean supportChangeStationExposureFlag = false;

        /**
         * 是否支持去程返程同时曝光的推荐
         */
        public boolean supportMixJointExposureFlag = false;

        /**
         * 是否支持去程返程推荐
         */
        public boolean supportMixJointFlag = false;

        /**
         * 转签搜索订单号
         */
        public String orderNo = "";

    }

    /** The answer of a station-to-station search; the list pages (React Native) read it themselves. */
    public static class Result extends BaseTrainResult {
        private static final long serialVersionUID = 1L;
    }

    /** A ticket offered in a search answer (kept whole for the pages that show it). */
    public static class TicketInfo extends TrainBaseModel {
        private static final long serialVersionUID = 1L;
    }

    /** A train offered in a search answer (kept whole for the pages that show it). */
    public static class TrainInfo extends TrainBaseModel {
        private static final long serialVersionUID = 1L;
    }

    /**
     * A journey with changes: from dep to arr through the stations of transNodeList, where each
     * node is a change of train at a station on a date.
     */
    public static class TrainTransLine extends TrainBaseModel {
        private static final long serialVersionUID = 1L;
        public String dep = "";
        public String arr = "";
        public List<TransNode> transNodeList = new ArrayList<>();

        public static class TransNode extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            public String station = "";
            public String date = "";
        }

        /**
         * The link that opens the train list of the leg after a change: from the node's station to
         * the journey's end, on the node's date; "" without a node.
         */
        public static String buildRNJumpScheme(TransNode node, TrainTransLine line) {
            if (node == null || line == null) {
                return "";
            }
            Map<String, String> param = new HashMap<>();
            param.put("dep", node.station);
            param.put("arr", line.arr);
            param.put("date", node.date);
            return VDNSDispatcher.PHONE_SCHEME + "railway/react?pageName=TrainGrandTrafficView&param="
                    + Uri.encode(JSON.toJSONString(param));
        }
    }
}
