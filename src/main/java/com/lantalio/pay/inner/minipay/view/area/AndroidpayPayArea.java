/*
 * Shows a pay row whose title and icon come from the Android Pay firm data in the pay-type info.
 * They are filled in only while the Android Pay logic reports that it is working. A click runs the
 * base handling and then starts payment, unless the context routes to the selection frame.
 */
package com.lantalio.pay.inner.minipay.view.area;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

public class AndroidpayPayArea extends BasePayArea {
    
    public AndroidpayPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo) {
        this(globalContext, payTypeInfo, 0);
    }
    
    public AndroidpayPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo, int mode) {
        super(globalContext, payTypeInfo, mode);
        loadData();
    }
    
    /**
     * This check also guards the casts below. A null pay-type info or a stopped Android Pay logic
     * leaves the title and icon as they were.
     */
    private boolean isAndroidPayUsable() {
        return mPayTypeInfo != null
                && mGlobalContext.getLogicManager().mAndroidpayPayLogic.isAndroidPayWorking();
    }
    
    @Override
    protected void onLoadTitle() {
        if (isAndroidPayUsable()) {
            getTitleTextView().setText(((PayInfo.AndroidpayPayTypeInfo) mPayTypeInfo).cAndroidpayFirm.seName);
        }
    }
    
    @Override
    protected void onLoadPayIcon(SimpleDraweeView payIcon) {
        if (isAndroidPayUsable()) {
            payIcon.setImageURI(((PayInfo.AndroidpayPayTypeInfo) mPayTypeInfo).cAndroidpayFirm.seImage);
        }
    }

    @Override
    public void handleAreaClickEvent() {
        super.handleAreaClickEvent();
        if(!this.getGlobalContext().isDirect2SelectPayFrame()){
            getGlobalContext().getLocalFragment().startToPay();
        }
    }

    @Override
    protected void onRefresh() {
        getSubIconIv().setImageResource(R.drawable.pub_pay_unionpay_log);
    }
}
