/*
 * Mutable holder of five string fields, filled either field by field or all at once.
 */
package com.lantalio.atom.uc.access.model.bean;

public class IssueBean {
    public String id;
    public String image;
    public String name;
    public String schema;
    public String title;

    /**
     * Arguments follow the field declaration order; because all five are strings, a swapped
     * argument compiles and lands in the wrong field.
     */
    public IssueBean(String id, String image, String name, String schema, String title) {
        this.id = id;
        this.image = image;
        this.name = name;
        this.schema = schema;
        this.title = title;
    }

    public IssueBean() {
    }
}
