package com.lantalio.atom.train.js.model;

import java.io.Serializable;

/**
 * The answer handed back to a JS call: code "0" means success, any other code a failure that desc
 * explains; data carries the result.
 */
public class JsResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    public String code = "0";
    public String desc = "";
    public Object data;
}
