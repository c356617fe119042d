/*
 * A plain holder for a recommended contact's id, name, phone and prefix, each filled by its own
 * setter and null until set.
 */
package com.lantalio.imsdk.env;

/**
 * One address-book contact offered as a friend to add.
 */
public class RecommendInfo {
    private String id;
    private String name;
    private String phone;
    private String prefix;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
}
