package com.lantalio.atom.share.comm.model;

import java.io.Serializable;

/**
 * What is shared: a link with its title and text, or a WeChat mini program.
 */
public class ShareInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String title;
    public String content;
    public String shareUrl;
    public String miniProgramUserName;
    public String miniProgramPath;
    public String miniProgramType;

    @Override
    public String toString() {
        return "ShareInfo{title=" + title + ", content=" + content + ", shareUrl=" + shareUrl
                + ", miniProgramUserName=" + miniProgramUserName + ", miniProgramPath=" + miniProgramPath
                + ", miniProgramType=" + miniProgramType + "}";
    }
}
