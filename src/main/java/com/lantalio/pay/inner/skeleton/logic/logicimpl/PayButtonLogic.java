package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.widget.TextView;

import com.lantalio.pay.inner.constants.PayConstants;
import com.lantalio.pay.inner.skeleton.listener.IFingerprintSupportListener;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;

/**
 * The select cashier's pay button text: two ways sharing the amount pay "组合支付"; a password
 * still to give makes it "下一步" (or "指纹支付" where the fingerprint pays); otherwise it pays,
 * or guarantees on the guarantee cashier.
 */
public class PayButtonLogic extends BaseLogic {

    private static final int CHECKED_STATE_COMBINE = 2;

    @Override
    public void onCashierCreate() {
    }

    public void setButtonTextGuaranteeOrPay(TextView button) {
        button.setText(getGlobalContext().isGuaranteeCashier() ? PayConstants.BTN_STR_GUARANTEE : PayConstants.BTN_STR_PAY);
    }

    public void refreshPayButtonText(final TextView button) {
        if (getPaySelector().getCheckedState() == CHECKED_STATE_COMBINE) {
            button.setText(PayConstants.BTN_STR_COMBINE_PAY);
        } else if (getLogicManager().mPwdInputLogic.checkPwdStatus() != PwdInputLogic.STATUS_OK) {
            button.setText(PayConstants.BTN_STR_NEXT);
            getLogicManager().mFingerprintLogic.judgeSupportIfNeed(new IFingerprintSupportListener() {
                @Override
                public void onFingerprintSupport() {
                    button.setText(PayConstants.BTN_STR_FINGERPRINT_PAY);
                }
            });
        } else {
            setButtonTextGuaranteeOrPay(button);
        }
    }
}
