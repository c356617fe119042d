package com.lantalio.qapm.domain;

/**
 * Which samples QAPM takes, read from JSON such as
 * {"cpu":{"switchValue":true,"delay":8000,"duration":5000},"memory":{...},"battery":{...}}:
 * per kind, whether it is on, how long after the start it begins and the time between samples (ms).
 */
public class TraceConfig {

    public Item cpu;
    public Item memory;
    public Item battery;

    public static class Item {
        public boolean switchValue;
        public long delay;
        public long duration;
    }
}
