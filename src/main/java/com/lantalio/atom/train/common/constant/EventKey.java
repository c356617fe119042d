/*
 * String keys that name events. A sender and a listener pair up only when they use the same value.
 * Several keys serve the React Native side, station selection, calendar, insurance and promotion
 * flows.
 */
package com.lantalio.atom.train.common.constant;

public interface EventKey {

    /** 通过插件修改快递地址 */
    String EDIT_EXPRESS_ADDRESS = "EDIT_EXPRESS_ADDRESS_FROM_PLUGIN";
    /** 选择车站 */
    String TRAIN_SELECT_ADDRESS_MSG = "TrainSelectAddressMsg";
    /** 日历日期变化 */
    String CALENDAR_CHANGED = "CALENDAR_CHANGED";
    String INVALIDATE = "INVALIDATE";
    String SEARCH_HISTORY = "SEARCH_HISTORY";
    String CLICK_ALERT_BUTTON = "CLICK_ALERT_BUTTON";
    // RN召唤ChooseInsuranceMessage,通知选择保险的action
    String RN_SELECT_INSURANCE = "ChooseInsuranceMessage";
    String ON_PRESS_SEARCH_EVENT = "OnPressSearchEvent";


    String MAIN_SCREEN_DATA_CHANGE_NOTIFY_RN = "MainScreenDataChanged";
    String GET_MAIN_SCREEN_DATA = "GetMainScreenData";
    String UPDATE_MAIN_SCREEN_DATA_FROM_RN = "UpdateMainScreenData";
    // RN日历值改變event的action
    String RN_CALENDAR_CHANGED = "RN_CALENDAR_CHANGED";
    /**
     * The value is camel case, unlike the constant name, so a match must use this exact string.
     */
    String FREE_INSURANCE_RECEIVE_FINISH = "freeInsuranceReceiveFinish";

    //RN站点联想event的action
    String EVENT_RN_STATION_SUGGESTION = "EVENT_RN_STATION_SUGGESTION";
    String EVENT_SERVER_CONFIG_UPDATED = "EVENT_SERVER_CONFIG_UPDATED";

    /* 营销活动 */
    String UPGRADE_REMIND_FINISHED = "UPGRADE_REMIND_FINISHED";
    String WELFARE_PROMOTION_FINISHED = "WELFARE_PROMOTION_FINISHED";
    String ADVANCES_PROMOTION_FINISHED = "ADVANCES_PROMOTION_FINISHED";
    String MARKET_PROMOTION_FINISHED = "MARKET_PROMOTION_FINISHED";
    /*密码营销活动*/
    String PASSWORD_PROMOTION_FINISHED = "PASSWORD_PROMOTION_FINISHED";
    /*密码营销分享结果消息*/
    String SHARE_DONE_FOR_PASSWORD_CAMPAIGN= "SHARE_DONE_FOR_PASSWORD_CAMPAIGN";
    String LOG_IN_FOR_PASSWORD_CAMPAIGN="LOG_IN_FOR_PASSWORD_CAMPAIGN";
    /*个人中心气泡*/
    String PERSONAL_CENTER_BUBBLE_DISMISSED="PERSONAL_CENTER_BUBBLE_DISMISSED";
   // 支付告知消息
    String PAY_NOTICE_CARD_DISMISSED="PAY_NOTICE_CARD_DISMISSED";
    // 抢票支付气泡
    String ROB_PAY_BUBBLE_DISMISSED="ROB_PAY_BUBBLE_DISMISSED";

    String HOME_TRIP_CARD_CLOSED = "HOME_TRIP_CARD_CLOSED";
}
