package com.lantalio.atom.im.view.callcenter.json;

/**
 * The callcenter robot session's order, for the screen's logs (robot/getBuryData.do).
 */
public class CCStatistics {
    public Data data;

    public static class Data {
        public Order order;
    }

    public static class Order {
        public String businessType;
        public String bizType;
        public String resourceType;
        public String orderNo;
        public String statusDesc;
    }
}
