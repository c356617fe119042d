/*
 * Serializable key-value bag. putData returns the container so calls can chain, and a repeated key
 * replaces the earlier value. getData returns null for a key never put.
 */
package com.lantalio.paylib.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DataContainer implements Serializable {


    private static final long             serialVersionUID = 1L;

    private final Map<String, Serializable> dataContainer = new HashMap<String, Serializable>();

    public DataContainer putData(String Key, Serializable data) {
        dataContainer.put(Key,data);
        return this;
    }

    public Serializable getData(String Key) {
        return dataContainer.get(Key);
    }

}
