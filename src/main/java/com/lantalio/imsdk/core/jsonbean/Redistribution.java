package com.lantalio.imsdk.core.jsonbean;

/**
 * The consult service's answer whether a shop's seat keeps the conversation or hands it to
 * another seat (data.seat).
 */
public class Redistribution extends BaseJsonResult {
    public Data data;

    public static class Data {
        public Seat seat;
    }

    public static class Seat {
        public String qunarName;
    }
}
