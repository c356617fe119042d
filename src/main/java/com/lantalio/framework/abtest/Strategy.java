package com.lantalio.framework.abtest;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One A/B test as the app server gives it: the test's id, the group this client is in (ab_type,
 * e.g. "A" or "B") and that group's settings (ab_achieve).
 */
public class Strategy implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String ab_type;
    public HashMap<String, Object> ab_achieve;
}
