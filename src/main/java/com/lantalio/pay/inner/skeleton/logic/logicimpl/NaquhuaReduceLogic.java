package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import com.lantalio.pay.inner.data.response.core.LjPayModeInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.tools.ArrayUtils;

/**
 * The loan's instant discount: it holds only while the loan (16/17) is the way paid, and then
 * the first pay mode the pay info names gives the amount taken off.
 */
public class NaquhuaReduceLogic extends BaseLogic {

    @Override
    public void onCashierCreate() {
    }

    public LjPayModeInfo.LjSupportedPayMode getLoanReduceSupportedPayMode() {
        if (getPaySelector() == null || !getPaySelector().isNaquhuaChecked()) {
            return null;
        }
        PayInfo.PayThrough payThrough = getDataSource().getPayThrough();
        if (payThrough == null || payThrough.ljPayModeInfo == null
                || ArrayUtils.isEmpty(payThrough.ljPayModeInfo.supportedPayModes)) {
            return null;
        }
        LjPayModeInfo.LjSupportedPayMode mode = payThrough.ljPayModeInfo.supportedPayModes.get(0);
        return mode == null || ArrayUtils.isEmpty(mode.supportedVenders) ? null : mode;
    }
}
