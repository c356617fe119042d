/*
 * Wraps a LinkedHashMap in a Serializable holder so it travels through a Bundle under
 * putSerializable as one object, keeping its entry order.
 */
package com.lantalio.atom.uc.access.pinyin;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class LinkedHashMapModel implements Serializable {
    private LinkedHashMap mMap;

    public void setMap(LinkedHashMap map) {
        this.mMap = map;
    }

    public LinkedHashMap getMap() {
        return mMap;
    }
}
