/*
 * Holds an order card: a title image and text, a product image, a detail string and URL, and a
 * list of DescItem rows.
 */
package com.lantalio.qimsdk.base.jsonbean;

import java.util.List;

public class OrderCardInfoResult extends BaseResult {

    public String titleimg;
    public String titletxt;
    public String productimg;
    public String descdetail;
    public String detailurl;
    public List<DescItem> descs;
    
    /**
     * k, v and c start as empty strings, not null.
     */
    public static class DescItem implements BaseData {
        public String k = "";
        public String v = "";
        public String c = "";// 字体颜色
    }
}
