/*
 * Plain data holders with public fields and no methods. NoteMsgJson carries bu, ip, type and url
 * at the top level, and product details under data; a ProductDetail in turn nests a Supplier.
 * NoteArgs is separate from those fields: its type takes NoteType_Presale ("0") or
 * NoteType_postsale ("1"), and how its bu is read depends on that type.
 */
package com.lantalio.qimsdk.base.jsonbean;

public class NoteMsgJson extends BaseResult {

    
    /**
     * 所属bu
     */
    public String bu;
    /**
     * 产品信息
     */
    public ProductDetail data;
    /**
     * Plain strings with no default, so all three stay null unless set.
     */
    public String ip;
    public String type;
    public String url;
    
    public static class NoteArgs {
        
        /**
         * 售前商品
         */
        public static final String NoteType_Presale = "0";
        /**
         * 售后订单
         */
        public static final String NoteType_postsale = "1";
        /**
         * 备注类型，0-商品，1-订单
         */
        public String type;
        /**
         * 售前订单的bu，或者售后订单的dep
         */
        public String bu;
        /**
         * 商品id
         */
        public String pdtid;
        /**
         * 跳转地址
         */
        public String url;
        /**
         * Seat and user each get a host and QName pair, and nothing here checks that either pair
         * is filled.
         */
        public String seatHost;
        public String seatQName;
        public String userHost;
        public String userQName;
        public String virtualId;
    }
    
    public static class Supplier {
        /**
         * 商家名称
         */
        public String shopName;
        /**
         * 商家id
         */
        public String enId;
    }
    
    /**
     * Only notSend is initialized, to false; every String field and supplier start null.
     */
    public static class ProductDetail {
        /**
         * 给对方发产品链接时是否不向自己发新消息。true不发
         */
        public boolean notSend = false;
        /**
         * 订单类型
         */
        public String type;
        /**
         * 商品id
         */
        public String pdtId;
        /**
         * 商品title
         */
        public String title;
        /**
         * 商品价格
         */
        public String price;
        /**
         * 商品售价(结算价)
         */
        public String marketPrice;
        /**
         * 商品tag
         */
        public String tag;
        /**
         * 所属bu
         */
        public String bu;
        /**
         * 所属bu中文
         */
        public String buTitle;
        /**
         * 图片Url
         */
        public String imageUrl;
        /**
         * app端跳转url
         */
        public String appDtlUrl;
        public String t3id;
        public String tuId;
        /**
         * 供应商信息
         */
        public Supplier supplier;
        /**
         * dep matches the post-sale case of NoteArgs.bu.
         */
        public String dep;
        public String pHtml;
        public String touchDtlUrl;
        public String webDtlUrl;
    }
}
