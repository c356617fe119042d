package com.lantalio.hy.browser.util;

/**
 * Where the title bar's show or hide animation stands: willShow, show, willHide or hide.
 */
public class AnimationStatus {
    private String status = "show";

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
