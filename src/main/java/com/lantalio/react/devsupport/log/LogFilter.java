package com.lantalio.react.devsupport.log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Which log tags the developer log follows: each known tag is switched on or off; a tag it
 * doesn't know is followed.
 */
public class LogFilter {

    private final Map<String, Boolean> careTags = new LinkedHashMap<>();

    public LogFilter() {
        careTags.put("YRN", true);
        careTags.put("ReactNativeJS", true);
        careTags.put("ReactNative", true);
    }

    public synchronized boolean careThisTag(String tag) {
        Boolean care = careTags.get(tag);
        return care == null || care;
    }

    public synchronized Map<String, Boolean> getCareTags() {
        return careTags;
    }

    public synchronized void setCareTag(String tag, boolean care) {
        careTags.put(tag, care);
    }

    /** Takes the other filter's switches into this one. */
    public synchronized void apply(LogFilter filter) {
        careTags.putAll(filter.getCareTags());
    }
}
