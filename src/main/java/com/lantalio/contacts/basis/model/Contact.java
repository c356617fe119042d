package com.lantalio.contacts.basis.model;

import java.io.Serializable;

/**
 * One phone number of the device's address book, with its contact's name and the first letter of
 * the name's pinyin (the index the lists sort by).
 */
public class Contact implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;
    private final String name;
    private final String phone;
    private final String prefix;

    public Contact(String id, String name, String phone, String prefix) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.prefix = prefix;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPrefix() {
        return prefix;
    }
}
