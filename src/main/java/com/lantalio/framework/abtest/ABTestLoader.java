package com.lantalio.framework.abtest;

import com.lantalio.tools.log.UELog;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the caller's branch of an A/B test from the strategy the client keeps, and logs which
 * group the job ran in.
 */
public class ABTestLoader {

    public static void test(String key, UELog logger, String jobID, ABTestAction action) {
        Strategy strategy = ABTestStorage.getInstance().getABTestByID(key);
        if (strategy == null || strategy.ab_type == null) {
            if (logger != null) {
                logger.log("abtest", key + "*" + jobID + "*default");
            }
            action.defaultAction();
            return;
        }
        if (logger != null) {
            logger.log("abtest", key + "*" + jobID + "*" + strategy.ab_type);
        }
        Map<String, Object> achieve = strategy.ab_achieve == null ? new HashMap<String, Object>()
                : strategy.ab_achieve;
        action.action(strategy.ab_type, achieve);
    }
}
