/*
 * One settings entry as three plain strings, where key and subkey together name the entry and
 * value carries its data; each is stored as set and is null until then.
 */
package com.lantalio.qimsdk.base.module;

/**
 * One user setting (key, subkey, value), kept in IM_Cache_Data.
 */
public class UserConfigData extends BaseModel {
    private String key;
    private String subkey;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSubkey() {
        return subkey;
    }

    public void setSubkey(String subkey) {
        this.subkey = subkey;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
