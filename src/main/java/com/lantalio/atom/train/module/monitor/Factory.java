/*
 * Maps a monitor type name to a new Monitor: INNER_CAT gives InnerCatMonitor, and any other name
 * gives null.
 */
package com.lantalio.atom.train.module.monitor;

public class Factory {


    public static Monitor create(String type) {
        switch (type) {
            case MonitorService.INNER_CAT:
                return new InnerCatMonitor();
            default:
                return null;
        }
    }
}
