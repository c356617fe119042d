package com.lantalio.pay.outer.response;

import com.lantalio.patch.model.response.BaseResult;

/**
 * A business line's post-pay check answer: its status is the pay (or guarantee) state.
 */
public class TTSPostPayResult extends BaseResult {
    private static final long serialVersionUID = 1L;
}
