package com.lantalio.imsdk.core.jsonbean;

/**
 * The chat server's rule for sensitive text in messages.
 */
public class RulePatternResult extends BaseJsonResult {
    public Data data;

    public static class Data {
        public String rule;
    }
}
