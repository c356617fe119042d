/*
 * Turns an entry-point id into the name of the React Native component that serves it, and
 * optionally into a scheme URI that opens that component. The table is filled once in the static
 * block and only read after that. Several ids can share one component: orderFill, orderFill12306
 * and bookingFromSearch all give QunarOrderFillView. getSchemeOfRNView builds on getRNViewName and
 * turns both of its empty results, null and "", into "".
 */
package com.lantalio.atom.train.rn;

import android.text.TextUtils;

import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;

import java.util.HashMap;
import java.util.Map;

public class RNViewNameManager {
    /**
     * sRNViews用于存储唤起RN页面的入口和目标视图之间的对应关系
     */
    private static final Map<String, String> sRNViews = new HashMap<>();
    /**
     * A component name is appended to this prefix. For example, FaqView gives PHONE_SCHEME
     * followed by railway/react?pageName=FaqView.
     */
    private static final String RN_PAGE_SCHEME = VDNSDispatcher.PHONE_SCHEME + "railway/react?pageName=";

    /**
     * 火车票已接入RN的RN组件名称
     */
    public static final String ORDER_FILL_VIEW = "QunarOrderFillView";
    public static final String CUSTOM_TRANS_VIEW = "CustomTransView";
    public static final String ROB_MODIFY_ORDER_VIEW = "RobOrderModificationView";
    public static final String ROB_ORDER_FILL_VIEW = "RobOrderFillView";
    public static final String ROB_ORDER_REBOOK_VIEW = "RobOrderRebookView";
    public static final String ROB_TRAIN_HOME_VIEW = "RobTrainHomeView";
    public static final String ORDER_DETAIL_VIEW = "OrderDetailView";
    public static final String TRAFFIC_LIST_VIEW = "TrainGrandTrafficView";
    public static final String REBOOK_HOME_VIEW = "RebookHomeView";
    public static final String OTA_VIEW = "OtaView";
    public static final String PAPER_ADDRESS_EDIT_VIEW = "PaperAddressEditView";
    public static final String TRAIN_ADDRESS_VIEW = "TrainAddressView";
    public static final String SEARCH_CITY_LIST_VIEW = "SearchCityListView";
    public static final String INSURANCE_VIEW = "InsuranceView";
    public static final String FAQ_VIEW = "FaqView";
    public static final String QVIPRIGHT_VIEW = "QVIPRightView";
    public static final String PAPER_BOOKING_VIEW = "PaperBookingView";
    public static final String PAPER_FILL_ORDER_VIEW = "PaperFillOrderView";
    public static final String PASSENGER_LIST_12306 = "SelectPassenger";
    public static final String TRAIN_JOINT_LIST_VIEW = "TrainJointListView";
    public static final String NUMBER_CODE_LIST_VIEW = "NumberCodeListView";
    public static final String PAPER_SEARCH_VIEW = "PaperSearchView";
    public static final String NUMBER_SEARCH_VIEW = "NumberSearchView";

    static {
        // Keys are matched exactly, case included, because HashMap compares Strings with equals.
        // Mixed spellings such as DeliverTickets, twostation and PAGE_PAPER_ORDER_SUBMIT must be
        // passed exactly as written. Each of the 29 keys is put only once, so no later entry
        // overwrites an earlier one.
        sRNViews.put("bookingFromSearch", ORDER_FILL_VIEW);
        sRNViews.put("orderFill", ORDER_FILL_VIEW);
        sRNViews.put("orderFill12306", ORDER_FILL_VIEW);
        sRNViews.put("robTicketOrderFill",ROB_ORDER_FILL_VIEW);
        sRNViews.put("fillCloudRobOrder",ROB_ORDER_FILL_VIEW);
        sRNViews.put("robBasicPage",ROB_ORDER_FILL_VIEW);
        sRNViews.put("robOrderListPage",ROB_TRAIN_HOME_VIEW);
        sRNViews.put("customizedJointPlanSearch",CUSTOM_TRANS_VIEW);
        sRNViews.put("DeliverTickets",PAPER_SEARCH_VIEW);
        sRNViews.put("searchNo",NUMBER_SEARCH_VIEW);
        // OTA_VIEW is the target of three ids: rebookOTA here, plus ota and otaPriceList further
        // down.
        sRNViews.put("rebookOTA",OTA_VIEW);
        sRNViews.put("rebookSearch",REBOOK_HOME_VIEW);
        sRNViews.put("addAddress",PAPER_ADDRESS_EDIT_VIEW);
        sRNViews.put("addressChoose",TRAIN_ADDRESS_VIEW);
        sRNViews.put("stationSuggestion",SEARCH_CITY_LIST_VIEW);
        sRNViews.put("homeStationSuggestion",SEARCH_CITY_LIST_VIEW);
        sRNViews.put("insurance",INSURANCE_VIEW);
        sRNViews.put("faq",FAQ_VIEW);
        sRNViews.put("ota",OTA_VIEW);
        sRNViews.put("QPIPRight",QVIPRIGHT_VIEW);
        sRNViews.put("otaPriceList",OTA_VIEW);
        sRNViews.put("PAPER_ORDER_FILL",PAPER_BOOKING_VIEW);
        sRNViews.put("PAGE_PAPER_ORDER_SUBMIT",PAPER_FILL_ORDER_VIEW);
        sRNViews.put("robOrderModification",ROB_MODIFY_ORDER_VIEW);
        sRNViews.put("rebookRobOrderFill", ROB_ORDER_REBOOK_VIEW);
        // Three ids lead to the same traffic list component: trainList, trainBigTrafficList and
        // twostation.
        sRNViews.put("trainList",TRAFFIC_LIST_VIEW);
        sRNViews.put("trainBigTrafficList", TRAFFIC_LIST_VIEW);
        sRNViews.put("twostation",TRAFFIC_LIST_VIEW);
        sRNViews.put("select12306Passenger",PASSENGER_LIST_12306);
    }

    /**
     * 从sRNViews中获取RN组件名称
     *
     * @param itemId 唤起RN页面的入口点标识
     * @return 目标RN组件名称。未接入RN页面，返回null；入口点标识为空，返回空字符串
     */
    public static String getRNViewName(String itemId) {
        // A null id never reaches HashMap.get, because TextUtils.isEmpty handles null the same way
        // as "".
        if (!TextUtils.isEmpty(itemId)) {
            return sRNViews.get(itemId);
        }
        return "";
    }

    /**
     * 从sRNViews中获取RN组件名称,并转换为Scheme格式
     *
     * @param itemId 唤起RN页面的入口点标识
     * @return scheme格式的URI。未接入RN页面，返回空字符串
     */
    public static String getSchemeOfRNView(String itemId) {
        String viewName = getRNViewName(itemId);
        // This one check catches both results meaning no page: null for an unknown id and "" for
        // an empty id. For example, "faq" yields the prefix plus FaqView, while "unknownEntry"
        // yields "".
        if (!TextUtils.isEmpty(viewName)) {
            return RN_PAGE_SCHEME + viewName;
        }
        return "";
    }
}
