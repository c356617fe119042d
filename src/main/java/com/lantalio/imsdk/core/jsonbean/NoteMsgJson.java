/*
 * Data holders for a product note message. NoteMsgJson wraps a ProductDetail together with its own
 * bu, url, ip and type, and ProductDetail nests a Supplier. NoteArgs carries user and seat
 * identifiers plus a type. Nothing here fills these fields, because parseFromObj from BaseResult
 * only keeps the raw JSONObject.
 */
package com.lantalio.imsdk.core.jsonbean;

public class NoteMsgJson extends BaseResult {
    public ProductDetail data;
    public String bu;
    public String url;
    public String ip;
    public String type;

    public static class ProductDetail {
        public String pdtId;
        public String  buTitle;
        public String tag;
        public String imageUrl;
        public String  title;
        public String appDtlUrl;
        public String  webDtlUrl;
        public String  touchDtlUrl;
        public Supplier  supplier;
        public String  pHtml;
        public String  marketPrice;
        public String price;
        public String bu;
        public String dep;
        public String tuId;
        public String type;
        public String t3id;

        /**
         * Every new ProductDetail starts with notSend set to false.
         */
        public boolean notSend = false;
    }

    public static class Supplier {
        public String enId;
        public String shopName;
    }

    public static class NoteArgs {
        public String userQName;
        public String seatHost;
        public String userHost;
        public String seatQName;
        public String bu;
        public String pdtid;
        public String virtualId;
        public String type; //0：发送预订前；1：发送预订后
        public String url;
        /**
         * These are the two values meant for NoteArgs.type, and they are Strings because that
         * field is a String.
         */
        public static final String NoteType_Presale = "0";
        public static final String NoteType_postsale = "1";
    }


}
