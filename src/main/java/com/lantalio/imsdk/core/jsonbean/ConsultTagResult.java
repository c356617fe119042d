package com.lantalio.imsdk.core.jsonbean;

import java.util.List;

/**
 * The quick tags a consult conversation offers: each shown while its status is 1, and what a
 * tap does (consultType 1 opens content as a web page, 2 opens the page content names, 3 calls
 * content with the user's cookies).
 */
public class ConsultTagResult extends BaseJsonResult {
    public List<DataBean> data;

    public static class DataBean {
        public String title;
        public int status;
        public int consultType;
        public String content;
    }
}
