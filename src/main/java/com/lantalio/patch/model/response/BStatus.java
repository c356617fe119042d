package com.lantalio.patch.model.response;

import java.io.Serializable;

/**
 * The business status of a response: code 0 is success, des says why otherwise.
 */
public class BStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    public int code;
    public String des;
}
