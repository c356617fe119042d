package com.lantalio.atom.yis.hy.bean;

/**
 * A popup page over the current one: which page of which project, where it starts below the top,
 * and whether it covers the title bar too.
 */
public class PopupInfo {
    private String hybridId;
    private String pageName;
    private String pageId;
    private String url;
    private int offsetTop;
    private boolean blockHeader;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getOffsetTop() {
        return offsetTop;
    }

    public void setOffsetTop(int offsetTop) {
        this.offsetTop = offsetTop;
    }

    public boolean isBlockHeader() {
        return blockHeader;
    }

    public void setBlockHeader(boolean blockHeader) {
        this.blockHeader = blockHeader;
    }
}
