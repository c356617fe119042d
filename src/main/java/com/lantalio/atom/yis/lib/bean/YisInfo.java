/*
 * Identifies a page inside a hybrid window and serializes itself to JSON through its getters. The
 * two-argument constructor derives pageId from pageName and a process-wide counter, while the
 * three-argument one keeps whatever pageId the caller supplies.
 */
package com.lantalio.atom.yis.lib.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Yis定义的一些属性信息
 *
 *  hybridId: Hybrid 窗体的唯一标示
 *  pageName: 当前页面的 page 名字
 *  pageId: 页面 Page 的唯一标示， 由 Native 生成
 */

public class YisInfo {

    public static final String TYPE_PAGE = "page";
    /**
     * 模态窗口类型
     */
    public static final String TYPE_MODAL = "modal";

    /**
     * Shared by every instance built with the two-argument constructor, and it only grows, so each
     * derived pageId carries a different number within the process.
     */
    private static int currPageIndex = 0;
    private String hybridId;
    private String pageName;
    private String pageId;
    private String pageType = TYPE_PAGE;

    public YisInfo(String hybridId, String pageName) {
        this.hybridId = hybridId;
        this.pageName = pageName;
        generatePageId();
    }

    public YisInfo(String hybridId,String pageName,String pageId) {
        this.hybridId = hybridId;
        this.pageName = pageName;
        this.pageId = pageId;
    }

    public String getHybridId() {
        return hybridId;
    }

    public String getPageName() {
        return pageName;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public JSONObject toJson() {
        return (JSONObject) JSON.toJSON(this);
    }

    private void generatePageId() {
        if (TextUtils.isEmpty(pageName)) {
            throw new IllegalArgumentException("page 不能为空");
        }
        // Pre-increment numbers pages from 1: new YisInfo(h, "home") followed by new YisInfo(h,
        // "list") yields "home:1" and then "list:2".
        pageId = pageName + ":" + (++currPageIndex);
    }

}
