/*
 * Subclasses expose their pre-pay data through one accessor; TTSPrePayResult returns its data
 * field, which may be null.
 */
package com.lantalio.pay.outer.response;

import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.pay.outer.model.BasePrePayData;

/**
 * A business line's pre-pay check answer.
 */
public abstract class BasePrePayResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public abstract BasePrePayData getPrePayData();
}
