/*
 * Pairs a userid with a JSONArray; both fields are package-private, so same-package code may
 * bypass the accessors, and the setters store the given references.
 */
package com.lantalio.qimsdk.base.jsonbean;

import org.json.JSONArray;

public class MessageStateSendJsonBean {
    JSONArray jsonArray;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    String userid;

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }
}
