/*
 * Describes the request and response of the traffic order submit call, tied to
 * ProtocolMap.TRAIN_TRAFFIC_ORDER_SUBMIT through the overridden hooks that return the map entry
 * and fresh Param and Result objects. Param carries the user, the booking codes and a
 * TrafficOrderInfo. The response data extends BasePayData and reuses nested types from
 * TrainOrderSaveProtocol.Result. After a successful call, onSuccess copies a non-empty extra from
 * the response into the static extra field. That static field is shared by every instance, unlike
 * the per-object extra fields in Param and the response data.
 */
package com.lantalio.atom.train.protocol;

import android.text.TextUtils;

import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;
import com.lantalio.atom.train.protocol.model.ContactInfo;
import com.lantalio.atom.train.protocol.model.PassengerInfo;
import com.lantalio.atom.train.protocol.model.ReceiverInfo;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.outer.model.BasePayData;

import java.util.ArrayList;
import java.util.List;

public class TrafficOrderSaveProtocol extends BaseProtocol<TrafficOrderSaveProtocol.Param, TrafficOrderSaveProtocol.Result> {

    /**
     * Static, so the latest non-empty extra from any successful submit stays visible to all code
     * in the process until another successful response replaces it. Responses with an empty extra
     * never clear it.
     */
    public static String extra = "";

    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.TRAIN_TRAFFIC_ORDER_SUBMIT;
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
         * 用户ID用户名
         * 支付需要
         */
        public String userid = UCUtils.getInstance().getUserid();
        /**
         * Both fields are read from UCUtils when the Param is constructed. A Param built before
         * the user logs in or switches account keeps the earlier values unless they are set again.
         */
        public String username = UCUtils.getInstance().getUsername();
        /**
         * 预订代码
         */
        public int source = -1;
        /**
         * 预订代码
         */
        public String extra = "";
        /**
         * 第一次使用送的预订代码
         */
        public String ext = "";
        public int bizMode = -1;
        public String bookcat = "";

        /**
         * 购物车序列化字符串
         */
        public String paramSerializeStr = "";
        /**
         * 提交的数据
         */
        public TrafficOrderInfo trafficOrderInfo = new TrafficOrderInfo();
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either leaves the stored value alone.
     * For example, a response with extra "A" followed by one with extra "" leaves the static field
     * at "A".
     */
    @Override
    protected void onSuccess() {
        Result result = getResult();
        if (!TextUtils.isEmpty(result.data.extra)) {
            extra = result.data.extra;
        }
    }

    public static class Result extends BaseTrainResult {

        public static final String TAG = "TrafficOrderSaveProtocol$Result";
        private static final long serialVersionUID = 1L;

        /**
         * Starts as an empty object rather than null, so onSuccess can read data.extra even if the
         * response filled in nothing.
         */
        public TrafficOrderSubmitData data = new TrafficOrderSubmitData();

        /**
         * Inherits from BasePayData, so the payment data and the order details arrive in one
         * object. The nested result types are borrowed from TrainOrderSaveProtocol.Result rather
         * than declared here.
         */
        public static class TrafficOrderSubmitData extends BasePayData {
            private static final long serialVersionUID = 1L;
            public boolean payFinishSwitch;
            public boolean userLoggedIn = false;

            public TrafficOrderInfo trafficOrderInfo = new TrafficOrderInfo();
            public String notWorkingHoursTips = "";
            public String extra = "";
            public List<TrainOrderSaveProtocol.Result.WebViewEntity> webViews = new ArrayList<>();
            public TrainOrderSaveProtocol.Result.DiffResult diffResult = new TrainOrderSaveProtocol.Result.DiffResult();
            public TrainOrderSaveProtocol.Result.RecommendList recommendList = new TrainOrderSaveProtocol.Result.RecommendList();
            // 0 为收银台
            // 1为订单详情
            public int toPage = 0;
            //跳转订单详情
            public String jumpSchema = "";
            /**
             * 弹框时请求此接口 服务端返回提示信息 告诉web 是否显示保险弹框
             */
            public TrainOrderSaveProtocol.Result.AlertWindow alertWindow = new TrainOrderSaveProtocol.Result.AlertWindow();


        }
    }

    /**
     * The same class is used in the request (Param.trafficOrderInfo) and in the response
     * (TrafficOrderSubmitData.trafficOrderInfo), so any field added here appears on both sides.
     */
    public static class TrafficOrderInfo extends TrainBaseModel {
        private static final long serialVersionUID = 1L;

        public TrainOrderSaveProtocol.Result.AgentInfo agent = new TrainOrderSaveProtocol.Result.AgentInfo();
        public String orderId = "";
        public String trafficOrderNo = "";
        public String trafficTo = "";
        public String trafficFrom = "";
        // 发车时间，'2010-11-25 12:12:00'
        public String trafficStartTime = "";
        // 到达时间，'2010-11-25 15:12:00'
        public String trafficEndTime = "";
        // 时长
        public String trafficDuration = "";
        // 里程
        public String trafficDistance = "";
        public String trafficPrice = "";
        // 站里车次展示信息
        public List<TrainOrderSaveProtocol.Result.TrainInfo> trainInfos = new ArrayList<>();
        public ContactInfo contact = new ContactInfo();
        public List<PassengerInfo> passengers = new ArrayList<>();
        public boolean withReceiver = false; // 是否需要邮寄纸质单
        public ReceiverInfo receiver = new ReceiverInfo();
        public boolean withElectronicInvoice = false;// 是否需要电子发票
        public TrainOrderSaveProtocol.Result.ElectronicInvoiceInfo electronicInvoice = new TrainOrderSaveProtocol.Result.ElectronicInvoiceInfo();

        // 保险公司
        public String insuranceCorp = "";
        // 保险产品代码
        public String insuranceProductCode = "";
        // 是否接受保险赠险
        public boolean acceptInsuranceGift = false;
        // 赠险代码
        public String acceptInsuranceLove = "";
        // 用户自定义的12306的信息
        public TrainOrderSaveProtocol.Result.User12306Info user12306Info = new TrainOrderSaveProtocol.Result.User12306Info();

        /**
         * Starts as an empty list rather than null, so callers can iterate it without a null
         * check.
         */
        public List<String> trafficItemOrderNos = new ArrayList<>();
    }
}
