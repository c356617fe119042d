package com.lantalio.pay.outer.model;

import com.lantalio.pay.inner.data.response.core.PayInfo;

import java.io.Serializable;

/**
 * The data a business line hands to the cashier: the cashier's pay info and the line's own key.
 */
public class BasePayData implements Serializable {
    private static final long serialVersionUID = 1L;

    public PayInfo payInfo;
    public String EXT_UNIQUE;
}
