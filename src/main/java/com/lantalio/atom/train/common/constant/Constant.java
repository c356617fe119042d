/*
 * Shared integer and string constants: search source codes, business mode codes, client package
 * names, a prepay error code, a data timeout, an animation duration, and home tip levels and reach
 * types.
 */
package com.lantalio.atom.train.common.constant;

/**
 * 常量类
 */
public interface Constant {
    /**
     * Fixed codes rather than a range: 5 and 7 have no name here, and 91 to 94 form a separate
     * block.
     */
    int SEARCH_SOURCE_BY_TRAIN_NO = 1;
    /**废弃*/
    @Deprecated
    int SEARCH_SOURCE_BY_STATION = 2;
    int SEARCH_SOURCE_BY_STAT_STAT = 3;
    int SEARCH_SOURCE_BY_PUSH = 4;
    int SEARCH_SOURCE_BY_QUNAR = 6;
    int SEARCH_SOURCE_STUDENT = 8;
    /** 团体票 */
    int SEARCH_SOURCE_TEAM_TICKET = 91;
    int SEARCH_SOURCE_LOWER_BERTH = 92;
    int SEARCH_SOURCE_BY_WINDOW = 93;
    int SEARCH_SOURCE_CONNECTING_SEAT = 94;
    /**
     * Business mode codes run from 0 to 10; 5 and 7 are deprecated but keep their values.
     */
    int BIZMODE_AGENT = 0;
    int BIZMODE_OCCUPY_PAY = 1;
    int BIZMODE_DIRECT_12306 = 2;
    int BIZMODE_PAPER = 3;
    int BIZMODE_ROB_SERVER = 4;
    @Deprecated
    int BIZMODE_CLIENT_JS = 5;
    int BIZMODE_12306 = 6;
    @Deprecated
    int BIZMODE_12306_SERVER_ = 7;
    int BIZMODE_NON_ROB_TO_ROB = 8;
    int BIZMODE_MERGE_ENTRY = 9;
    /**
     * 车加订单
     */
    int BIZMODE_TRAIN_WITH_CAR = 10;

    String LOCAL_CLIENT = "com.vallalia.moudle";
    String SMALL_CLIENT = "com.vallalia.train";
    /** 电视版 */
    String TV_CLIENT = "com.vallalia.train.tv";
    /** 大客户 */
    String BIG_CLIENT = "com.Qunar";

    int PRE_PAY_INVALID_IDENTITY = 106;
    /** 数据超时时间 */
    int DATA_TIME_OUT = (int) (15 * 60 * 1000L);
    String QAV_SB = "OrderFillSwitchButtonStatus";

    /** 动画时长 */
    int ANIMATION_DURATION = 300;

    /**
     * Text level and reach type are separate code sets that both start at 0, so the same int means
     * different things in each.
     */
    int HOME_TIP_TEXT_TYPE_NORMAL = 0;
    int HOME_TIP_TEXT_TYPE_MAJOR = 1;
    int HOME_TIP_TEXT_TYPE_SERIOUS = 2;
    int HOME_TIP_REACH_TYPE_READ_ONLY = 0;
    int HOME_TIP_REACH_TYPE_CLICKABLE = 1;
}
