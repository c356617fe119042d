/*
 * Holds one suggested contact as four private string fields, each read and written only through
 * its own getter and setter; nothing is validated, so any field may be null, and instances compare
 * by identity because equals is not overridden.
 */
package com.lantalio.ochatsdk.model;

/**
 * One address-book contact offered as a friend to add.
 */
public class RecommendInfo {
    private String id;
    private String name;
    private String phone;
    private String prefix;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
}
