/*
 * Lists the backend services that protocols can call, binding each enum constant to the service
 * type string its request is sent as. BaseProtocol.ServiceMap exposes a constant's name() as the
 * key name and getDesc() as this string. A protocol therefore picks its service by returning one
 * constant from getProtocolMap, as UserTripInfoProtocol does with USER_TRIP_INFO. The block
 * comments only group related services; two constants may share a group but never a name.
 */
package com.lantalio.atom.train.protocol.base;

public enum ProtocolMap {
    /* ------------------------ 12306 app ------------------------ */

    TRAIN_YP_LACK_RECOMMEND_PACK("t_tYpLackRecommendPack"),

    /**
     * Each string here is passed unchanged as the service type; renaming a constant changes the
     * key name, while changing the string changes which service is called.
     */
    TRAIN_STATION_DATA("t_tTrainStationData"),
    TRAIN_LOWER_PRICE_FLIGHT("t_tS2sRecommendFlight"),
    TRAIN_SEARCH_STATION_TO_STATION("t_tSearchSationToStation"),
    TRAIN_DETAIL("t_tOtaPriceList"),
    TRAIN_REBOOK("t_tTrainTicketApplyChange"),
    TRAIN_PASSENGER_LIST("t_tPassengerList"),
    TRAIN_OTA_RECOMMEND("t_tSeatPageRecommend"),
    TRAIN_ORDER_DETAIL("t_tOrderDetail"),
    TRAIN_ORDER_BOOKING_SEARCH("t_tOrderBookingFromSearch"),
    TRAIN_ORDER_SUBMIT("t_tTrainOrderSave"),
    TRAIN_TRAFFIC_ORDER_BOOKING("t_tTrafficOrderBooking"),
    TRAIN_TRAFFIC_ORDER_SUBMIT("t_tTrafficOrderSave"),
    TRAIN_FAQ("t_tfaq"),
    TRAIN_CALENDAR("t_tTrainCommonCalendar"),
    TRAIN_RED_PACKAGE("t_tTrainCoupon"),
    TRAIN_CONFIG("t_tTrainConfig"),
    TRAIN_VDNS("t_tTrainVDNSConfig"),
    TRAIN_TRAIN_BANNER("t_tTrainBanner"),
    TRAIN_ABTEST("t_tTrainABTest"),
    /* ------------------------ 12306 app end ------------------ */
    /* ------------------------ international ------------------------ */
    TRAIN_INTER_INDEX("t_tInterIndex"),
    INTER_NATIONAL("t_tInterNationality"),
    INTER_TRAIN_LIST("t_tInterTrainList"),
    INTER_TRAIN_DETAIL("t_tInterTrainDetail"),
    INTER_AREA("t_tInterArea"),
    INTER_PRODUCT_RECOMMEND("t_tInterProductRecommend"),
    /* ------------------------ international end ------------------ */


    /* ------------------------ public ------------------------ */
    PUBLIC_LOCATION("p_location"),
    PUBLIC_HOLIDAYS("p_updateHolidays"),
    UC_CONTACT_LIST("p_omContacts"),
    PHONE_EN_DECRYPT("t_tTrainPhoneEnDecrypt"),
    /* ------------------------ public end ------------------ */

    /* ------------------------ qunar.com new ------------------------ */
    QUNAR_LOGIN("p_ucLogin"),
    /**
     * The login flow uses one service per step, from checking info and fetching a verification
     * code through verifying it and logging in by mobile.
     */
    QUNAR_CHECK_INFO("p_ucSpwdCheckInfo"),
    QUNAR_GET_V_CODE("p_ucSpwdGetVcode"),
    QUNAR_VERIFY_CODE("p_ucSpwdVerifyVcode"),
    QUNAR_GET_PK("p_ucSpwdGetPK"),
    QUNAR_LOGIN_MOBILE("p_ucSpwdLoginByMobile"),
    /* ------------------------ qunar.com new end ------------------ */

    /* ------------------------ qunar.com old ------------------------ */
    TRAIN_NEW_USER_BENEFITS("t_tNewUserBenefits"),
    TRAIN_LOGIN_CODE_SEND("t_tLoginCodeSend"), //新客登陆发送验证码
    TRAIN_LOGIN_CODE_VERIFY("t_tLoginCodeVerify"), //验证登陆的验证码
    TRAIN_GET_USER_BY_COOKIE("p_ucGetUserByCookie"),
    PROCESS_DELIVERY_ADDRESS("t_tTrainProcessDeliveryAddr"),
    OFFLINE_PROMOTION("t_tOfflinePromotion"), // 下线人群推广
    ADVANCES_PROMOTION("t_tTrainAlternateAdvanceRisk"), // 提前导航风险提示
    FRONT_GUIDE_REMIND("t_tFrontGuideRemind"), // 判断是否为响应库用户和查询
    FRONT_GUIDE_BENEFIT("t_tFrontGuideBenefit"), // 分品价格权益信息接口

    // 抢票APP订阅
    ROB_APP_SUBSCRIBE("t_tTrainOrderAppSeckillPull"),

    //判断是否是新用户
    VALIDATE_TRAIN_NEW_USER("t_tCheckTrainUserNew"),
    /**
     * Returned by ValidateSilenceUserProtocol.getProtocolMap.
     */
    VALIDATE_SILENCE_NEW_USER("t_tTrainCheckSilenceUserPopup"),

    TRAIN_ROB_MODIFY_ORDER_SAVE("t_tRobModifyOrderSave"),
    TRAIN_SEAT_YP_CALENDAR("t_tSeatYpCalendar"),

    //口令相关协议
    TRAIN_GET_ALL_PASSWORDS("t_tActivityGetAllWatchwordCode"),
    /**
     * Returned by VerifyPasswordAndNewUserProtocol.getProtocolMap; TRAIN_GET_ALL_PASSWORDS above
     * it belongs to the same watchword feature.
     */
    TRAIN_VERIFY_PASSWORD("t_tActivityGetWatchwordRights"),

    HOME_CARD_LIST("t_tHomeCardList"),
    /* -------- qunar.com old end ----- */

    USER_TRIP_INFO("t_tUserTripInfo"),
    TRAIN_HOME_PARTICULARITY_TIP("t_tTrainHomeParticularityTip"), // 获取车票定制提示
    TRAIN_STATION_TO_PLANE_CITY("tTrainStationToPlaneCity"), // 图片车站映射城市

    TRAIN_IP_FILTER("t_tTrainIpFilter"), // ip白名单

    TRAIN_TOAST("t_tTrainHomeToast"),

    /** 订单页，保单*/
    GOODS_INDEX_BENEFIT("t_tGoodsIndexBenefit");


    /**
     * This is the service type string, set once by the constructor and never changed.
     */
    private final String mType;

    private ProtocolMap(String type) {
        mType = type;
    }

    /**
     * Despite its name, this returns the service type string rather than a human-readable
     * description; ServiceMap.getDesc passes it on as is.
     */
    public String getDesc() {
        return mType;
    }
}
