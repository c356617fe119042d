package com.lantalio.atom.train.common.model;

import com.lantalio.patch.model.response.BaseResult;

/**
 * Base of the train protocols' results; each subclass holds its own data.
 */
public class BaseTrainResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    /** The server's extension string that some answers carry (the booking page hands it on). */
    public String ext = "";

    public String getExt() {
        return ext;
    }
}
