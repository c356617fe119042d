package com.lantalio.pay.inner.core.action;

import com.lantalio.pay.inner.core.action.impl.WXPayAction;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Takes WeChat's answer to a payment (given to the app's WeChat entry page) to the WeChat pay
 * action that is waiting for it.
 */
public class WXAPIEventHandler implements IWXAPIEventHandler {

    private static final WXAPIEventHandler INSTANCE = new WXAPIEventHandler();

    private WXPayAction mListener;

    public static WXAPIEventHandler getInstance() {
        return INSTANCE;
    }

    public void setWXAPIEventListener(WXPayAction listener) {
        mListener = listener;
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && mListener != null) {
            WXPayAction listener = mListener;
            mListener = null;
            listener.handleWXPayResult(resp.errCode);
        }
    }
}
