package com.lantalio.atom.share.comm.model;

import java.io.Serializable;

/**
 * A promotion to share: the texts and image shown on the share page, and the card sent.
 */
public class PromotionShareInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String shareHead;
    public String shareTail;
    public String shareImgUrl;
    public String shareCardimgUrl;
    public String shareCardUrl;
    public String shareCardTitle;
    public String shareCardMsg;
    public String shareMiniProgramUserName;
    public String shareMiniProgramPath;
    public String miniProgramType;

    @Override
    public String toString() {
        return "PromotionShareInfo{shareCardUrl=" + shareCardUrl + ", shareCardTitle=" + shareCardTitle
                + ", shareCardMsg=" + shareCardMsg + "}";
    }
}
