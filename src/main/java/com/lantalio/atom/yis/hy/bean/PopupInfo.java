package com.lantalio.atom.yis.hy.bean;

import java.util.List;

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
    private Resource resource;

    /**
     * The HTML that the popup's page gets added, one piece a line: at the start of its head, at the
     * end of its head and at the end of its body.
     */
    public static class Resource {
        private List<String> headBegin;
        private List<String> head;
        private List<String> body;

        public List<String> getHeadBegin() {
            return headBegin;
        }

        public void setHeadBegin(List<String> headBegin) {
            this.headBegin = headBegin;
        }

        public List<String> getHead() {
            return head;
        }

        public void setHead(List<String> head) {
            this.head = head;
        }

        public List<String> getBody() {
            return body;
        }

        public void setBody(List<String> body) {
            this.body = body;
        }
    }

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

    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    public boolean isBlockHeader() {
        return blockHeader;
    }

    public void setBlockHeader(boolean blockHeader) {
        this.blockHeader = blockHeader;
    }
}
