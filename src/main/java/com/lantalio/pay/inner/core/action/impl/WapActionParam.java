package com.lantalio.pay.inner.core.action.impl;

import com.lantalio.patch.model.param.BaseParam;

import java.util.ArrayList;

/**
 * A payment on the payment service's web page: its url, the return urls that end it, and whether
 * the page starts without the web view's cache and history.
 */
public class WapActionParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String url;
    public ArrayList<String> jumpUrlList;
    public boolean clearCacheAndHistory;
}
