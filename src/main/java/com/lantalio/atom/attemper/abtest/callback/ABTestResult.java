/*
 * Parsed A/B test answer: the base result fields plus a data object whose list holds the
 * strategies.
 */
package com.lantalio.atom.attemper.abtest.callback;

import com.lantalio.atom.attemper.BaseResult;
import com.lantalio.framework.abtest.Strategy;

import java.io.Serializable;
import java.util.List;

/**
 * The A/B strategies the app server gives this client.
 */
public class ABTestResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public ABTestData data;

    /**
     * Nested and Serializable, so the result serializes together with its data.
     */
    public static class ABTestData implements Serializable {
        private static final long serialVersionUID = 1L;
        public List<Strategy> strategies;
    }
}
