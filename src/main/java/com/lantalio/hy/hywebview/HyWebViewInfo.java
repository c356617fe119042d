package com.lantalio.hy.hywebview;

import java.io.Serializable;
import java.util.HashMap;

/**
 * What a page is: its project, page name and id, address, title and bar settings, and the
 * container it is shown in. Kept with the screen's stack of pages, so it is serializable.
 */
public class HyWebViewInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String hybridId;
    private String pageName;
    private String pageId;
    private String name;
    private String url;
    private String navigation;
    private String navibarType;
    private String animate;
    private String tab;
    private int frameType;

    public String getHybridId() {
        return hybridId;
    }

    public void setHybridId(String hybridId) {
        this.hybridId = hybridId;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNavigation() {
        return navigation;
    }

    public void setNavigation(String navigation) {
        this.navigation = navigation;
    }

    public String getNavibarType() {
        return navibarType;
    }

    public void setNavibarType(String navibarType) {
        this.navibarType = navibarType;
    }

    public String getAnimate() {
        return animate;
    }

    public void setAnimate(String animate) {
        this.animate = animate;
    }

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    /**
     * The container kind: 2 is a yis page.
     */
    public int getFrameType() {
        return frameType;
    }

    public void setFrameType(int frameType) {
        this.frameType = frameType;
    }

    private String method;
    private String postData;
    private int loadViewModule;
    private boolean showLoading = true;
    private String mixedMode;

    /**
     * "1" posts postData to the address; anything else loads it with GET.
     */
    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getPostData() {
        return postData;
    }

    public void setPostData(String postData) {
        this.postData = postData;
    }

    /**
     * Which loading view the page shows while it loads.
     */
    public int getLoadViewModule() {
        return loadViewModule;
    }

    public void setLoadViewModule(int loadViewModule) {
        this.loadViewModule = loadViewModule;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    /**
     * The web view's mixed-content mode as text ("0" always allows, "1" never, "2" compatibility).
     */
    public String getMixedMode() {
        return mixedMode;
    }

    public void setMixedMode(String mixedMode) {
        this.mixedMode = mixedMode;
    }

    private String initData;
    private HashMap<String, String> userData = new HashMap<String, String>();

    /**
     * The data (JSON text) that the page's opener hands it at its start.
     */
    public String getInitData() {
        return initData;
    }

    public void setInitData(String initData) {
        this.initData = initData;
    }

    /**
     * Values that the container keeps for the page, such as its title bar's own tag names.
     */
    public String getUserData(String key) {
        return userData.get(key);
    }

    public void putUserData(String key, String value) {
        userData.put(key, value);
    }
}
