/*
 * String constants used as the names of tracked events, grouped by the page or control that raises
 * them. Only the values matter at runtime, because event names are compared as plain strings. An
 * event whose name equals an entry in the server keyNodes list is sent at once.
 */
package com.lantalio.atom.train.common.log;

/**
 * 埋点事件名称
 * 
 */
public interface EventNames {

    /**
     * TALog writes the same literals "page_appear" and "page_disappear" directly when it records
     * page visibility, so these values must stay in step with it.
     */
    String PAGE_APPEAR = "page_appear";

    String PAGE_DISAPPEAR = "page_disappear";

    String PAGE_DESTROY = "page_destroy";

    //底部tab事件------------------
    String TRAVEL_SERVICE = "travel_service";
    String PERSONAL_CENTER = "personal_center";
    String CUSTOMER_SERVICE = "customer_service";

    /**banner-营销图*/
    String BANNER = "banner";
    /**
     * 公告
     */
    String NOTICE = "notice";
    /**
     *搜索框
     */
    String SEARCH = "search";

    String CLOUD_ROB = "cloud_rob";

    String IS_STUDENT = "is_student";

    String RECEIVE_WELFARE = "receive_welfare";
    String CLOSE_WELFARE = "close_welfare";

    String INTL_TRAIN = "intl_train";//国际列车

    String STUDENT_TICKET = "student_ticket";


    String CAR_TAB = "car_tab";
    String SWAP_CITY = "swap_city";
    String SELECT_DEP_STATION = "select_dep_station";//选择出发站
    String SELECT_ARR_STATION = "select_arr_station";//选择到达站
    String CHOOSE_CALENDAR = "choose_calendar";
    String USER_CENTER = "user_center";
    String FLIGHT_TAB = "flight_tab";
    String ONLY_GCD = "only_gcd";
    String PASSWORD_CAMPAIGN = "password_campaign";
    String I_KNOW = "i_know";
    String ORDER_LIST = "order_list";
    String PAGE_QVIPRIGHT = "page_qvipright";
    /**+++纸质票无忧+++*/
    String PAPER_TICKET = "paper_ticket";

    /**
     * 城市卡
     */
    String CITY_CARD = "city_card";
}
