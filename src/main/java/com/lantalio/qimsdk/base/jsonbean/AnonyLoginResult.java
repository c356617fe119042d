/*
 * Login response: base result fields plus a serializable data bean with username, token and a
 * switch flag.
 */
package com.lantalio.qimsdk.base.jsonbean;

public class AnonyLoginResult extends BaseJsonResult{

    public DataBean data;

    public static class DataBean implements java.io.Serializable {

        public String username;

        public String token;

        public boolean switchOn;

    }
}
