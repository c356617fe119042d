package com.vallalia.atom.pagetrace.net;

import android.content.Context;

import com.vallalia.atom.pagetrace.api.IPageTraceParams;
import com.vallalia.atom.pagetrace.business.PageTraceConfig;

import java.io.Serializable;

/**
 * One upload: the app's common params and the records (a JSON array of LogData) as text. It is
 * written to a cache file as JSON and read back by field name.
 */
public class PageTraceParam implements Serializable {

    private static final long serialVersionUID = 1L;

    public String pid;
    public String vid;
    public String gid;
    public String cid;
    public String did;
    public String uid;
    public String product;
    public String orgChannel;
    public String platform = "android";
    public String data;

    public PageTraceParam() {
    }

    public PageTraceParam(Context context, String data) {
        IPageTraceParams params = PageTraceConfig.getParams();
        pid = params.getPid();
        vid = params.getVid();
        gid = params.getGid();
        cid = params.getCid();
        did = params.getDid();
        uid = params.getUserId();
        product = params.getProduct();
        orgChannel = params.getOrgChannel();
        this.data = data;
    }
}
