package com.lantalio.patch.view.verify.source.param;

import java.io.Serializable;

/**
 * The user's answer: the slider's track, encoded with the session id.
 */
public class CheckPositionParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String position;

    public CheckPositionParam() {
    }

    public CheckPositionParam(String position) {
        this.position = position;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
