/*
 * Builds the nested JSON parameters for a React Native pay-result page, either from an
 * order-detail response or from an order-submit response. Each builder fills four sub-objects,
 * named orderDetailParam, payResult, jointTicketData and trainInfo, from the order data and from
 * the current user's name, id and uuid read through UCUtils. Each also looks up a transfer line in
 * StoreManager under the transfer-line store key followed by the order number. The rob variant
 * runs the submit builder first and then swaps in fuller data.
 */
package com.lantalio.atom.train.common.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.common.constant.StoreKey;
import com.lantalio.atom.train.common.manager.ServerConfigManager;
import com.lantalio.atom.train.common.manager.StoreManager;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.protocol.OrderDetailProtocol;
import com.lantalio.atom.train.protocol.SearchStationToStationProtocol;
import com.lantalio.atom.train.protocol.TrainOrderSaveProtocol;
import com.lantalio.patch.util.UCUtils;

public class PayFinishParamHelper {

    /**
     * orderDetailData, its contactPhoneObj and its passengerInfos are dereferenced directly, so a
     * null in any of them throws NullPointerException before anything is returned.
     */
    public static JSONObject buildRNPayResultPageParam(OrderDetailProtocol.Result.OrderDetailData orderDetailData) {
        JSONObject payResultPageParam = new JSONObject();

        JSONObject orderDetailParam = new JSONObject();
        JSONObject payResult = new JSONObject();
        JSONObject jointTicketData = new JSONObject();
        JSONObject trainInfo = new JSONObject();

        orderDetailParam.put("orderNo", orderDetailData.orderNo);
        orderDetailParam.put("contactPhone", orderDetailData.contactPhoneObj.value);
        orderDetailParam.put("extra", orderDetailData.extra);
        orderDetailParam.put("userName", UCUtils.getInstance().getUsername());
        orderDetailParam.put("userid", UCUtils.getInstance().getUserid());
        orderDetailParam.put("uuid", UCUtils.getInstance().getUuid());
        orderDetailParam.put("passengerCount", orderDetailData.passengerInfos.size());

        payResult.put("totalPrice", orderDetailData.orderPrice);
        payResult.put("orderNumber", orderDetailData.orderNo);
        payResult.put("webViews", orderDetailData.webViews);
        payResult.put("bindCardStatus", orderDetailData.bindCardStatus);

        // The short keys pair up as aDate/aTime for arrival and dDate/dTime for departure; dDate
        // takes trainStartDate, the same value trainInfo.date gets below.
        payResult.put("aDate", orderDetailData.arrDate);
        payResult.put("aTime", orderDetailData.trainEndTime);
        payResult.put("dDate", orderDetailData.trainStartDate);
        payResult.put("dTime", orderDetailData.trainStartTime);

        // The key is the constant with the order number appended, so order "123" is looked up
        // under TRAIN_TRANS_LINE_KEY + "123". The lookup falls back to null when nothing is
        // stored, and the cast assumes any stored value is a TrainTransLine.
        SearchStationToStationProtocol.TrainTransLine trainTransLineData = (SearchStationToStationProtocol.TrainTransLine) StoreManager.getInstance()
                .get(StoreKey.TRAIN_TRANS_LINE_KEY + orderDetailData.orderNo, null);
        // The entry is put even when the lookup returned null, so the key is present in the map
        // either way.
        jointTicketData.put("trainTransLineData", trainTransLineData);
        if (trainTransLineData != null) {
            // The jump scheme is built from the last node of transNodeList together with the whole
            // line. This builder stores it as paySecondLineURL, while the submit builder uses
            // payJointTicketURL.
            jointTicketData.put("paySecondLineURL", SearchStationToStationProtocol.TrainTransLine.buildRNJumpScheme(
                    ArrayUtil.getLast(trainTransLineData.transNodeList), trainTransLineData));
        }


        trainInfo.put("dpt", orderDetailData.trainFrom);
        trainInfo.put("arr", orderDetailData.trainTo);
        trainInfo.put("date", orderDetailData.trainStartDate);
        trainInfo.put("dTime", orderDetailData.trainStartTime);
        trainInfo.put("aTime", orderDetailData.trainEndTime);
        trainInfo.put("trainNo", orderDetailData.trainNo);
        trainInfo.put("seat", orderDetailData.trainSeat);

        // Unlike the submit builder, this result carries no showShare flag.
        payResultPageParam.put("orderDetailParam", orderDetailParam);
        payResultPageParam.put("payResult", payResult);
        payResultPageParam.put("jointTicketData", jointTicketData);
        payResultPageParam.put("trainInfo", trainInfo);
        return payResultPageParam;
    }


    /**
     * Mirrors the detail builder, but reads through orderInfo, orderInfo.contact and
     * orderInfo.trainInfo, which must all be non-null.
     */
    public static JSONObject buildRNPayResultParam(TrainOrderSaveProtocol.Result.OrderSubmitData trainOrderSubmitData) {
        JSONObject payResultPageParam = new JSONObject();

        JSONObject orderDetailParam = new JSONObject();
        JSONObject payResult = new JSONObject();
        JSONObject jointTicketData = new JSONObject();
        JSONObject trainInfo = new JSONObject();

        orderDetailParam.put("orderNo", trainOrderSubmitData.orderInfo.orderNo);
        orderDetailParam.put("contactPhone", trainOrderSubmitData.orderInfo.contact.phone);
        orderDetailParam.put("extra", trainOrderSubmitData.extra);
        orderDetailParam.put("userName", UCUtils.getInstance().getUsername());
        orderDetailParam.put("userid", UCUtils.getInstance().getUserid());
        orderDetailParam.put("uuid", UCUtils.getInstance().getUuid());
        orderDetailParam.put("passengerCount", trainOrderSubmitData.orderInfo.passengers.size());

        payResult.put("webViews", trainOrderSubmitData.webViews);
        payResult.put("totalPrice", trainOrderSubmitData.orderInfo.totalPrice);
        payResult.put("orderNumber", trainOrderSubmitData.orderInfo.orderNo);
        payResult.put("bindCardStatus", trainOrderSubmitData.bindCardStatus);

        // Only the arrival date is the raw arrDate; the other three values use the ForShow display
        // fields.
        payResult.put("aDate", trainOrderSubmitData.orderInfo.trainInfo.arrDate);
        payResult.put("aTime", trainOrderSubmitData.orderInfo.trainInfo.arrTimeForShow);
        payResult.put("dDate", trainOrderSubmitData.orderInfo.trainInfo.depDateForShow);
        payResult.put("dTime", trainOrderSubmitData.orderInfo.trainInfo.depTimeForShow);

        SearchStationToStationProtocol.TrainTransLine trainTransLineData = (SearchStationToStationProtocol.TrainTransLine) StoreManager.getInstance()
                .get(StoreKey.TRAIN_TRANS_LINE_KEY + trainOrderSubmitData.orderInfo.orderNo, null);
        jointTicketData.put("trainTransLineData", trainTransLineData);
        if (trainTransLineData != null) {
            jointTicketData.put("payJointTicketURL", SearchStationToStationProtocol.TrainTransLine.buildRNJumpScheme(
                    ArrayUtil.getLast(trainTransLineData.transNodeList), trainTransLineData));

        }


        trainInfo.put("dpt", trainOrderSubmitData.orderInfo.trainInfo.from);
        trainInfo.put("arr", trainOrderSubmitData.orderInfo.trainInfo.to);
        trainInfo.put("date", trainOrderSubmitData.orderInfo.trainInfo.depDateForShow);
        trainInfo.put("dTime", trainOrderSubmitData.orderInfo.trainInfo.depTimeForShow);
        trainInfo.put("aTime", trainOrderSubmitData.orderInfo.trainInfo.arrTimeForShow);
        trainInfo.put("trainNo", trainOrderSubmitData.orderInfo.trainInfo.no);
        trainInfo.put("seat", trainOrderSubmitData.orderInfo.trainInfo.seat);
        // showShare is true only when the server switch is open and robEndTime is neither null nor
        // "". For example, an open switch with a null robEndTime still gives false.
        boolean showShare = ServerConfigManager.getInstance().isOpen("switch.payfinish.share")
                && !TextUtils.isEmpty(trainOrderSubmitData.orderInfo.robEndTime);
        payResultPageParam.put("orderDetailParam", orderDetailParam);
        payResultPageParam.put("payResult", payResult);
        payResultPageParam.put("jointTicketData", jointTicketData);
        payResultPageParam.put("trainInfo", trainInfo);
        payResultPageParam.put("showShare",showShare);
        return payResultPageParam;
    }

    public static JSONObject buildRobPayResultParam(
            TrainOrderSaveProtocol.Param trainOrderSaveParam, TrainOrderSaveProtocol.Result.OrderSubmitData trainOrderSubmitData) {


        // Starting from the submit builder keeps its orderDetailParam, jointTicketData, trainInfo
        // and showShare entries unchanged.
        JSONObject paramData = buildRNPayResultParam(trainOrderSubmitData);
        // This replaces the flat payResult built above with the whole submit data. It is
        // round-tripped through a JSON string, so it becomes a plain JSONObject keyed by field
        // names and nested as in the object.
        paramData.put("payResult", JSONObject.parseObject(JSON.toJSONString(trainOrderSubmitData)));
        // The save request is converted the same way and added under commitOrderParam, so the page
        // receives both the request and its result.
        paramData.put("commitOrderParam", JSONObject.parseObject(JSON.toJSONString(trainOrderSaveParam)));

        return paramData;
    }
}
