package com.lantalio.framework.abtest;

import java.util.Map;

/**
 * What a caller does with an A/B test: action for the group this client is in, defaultAction when
 * the client has no group for the test.
 */
public interface ABTestAction {

    void action(String state, Map<String, Object> achieve);

    void defaultAction();
}
