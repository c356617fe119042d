package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.text.TextUtils;

import com.lantalio.pay.inner.view.customview.PwdSetDialog;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;

/**
 * Leads a user without the six-digit pay password to it: one who has none is asked to set it
 * before paying, and one whose old account password failed is offered to find it again.
 */
public class SixPwdGuideLogic extends BaseLogic {

    private static final String DEFAULT_GUIDE_TEXT = "为了您的账户安全，请先设置6位数字支付密码";

    @Override
    public void onCashierCreate() {
    }

    /** Paying with the old account password, i.e. no six-digit password yet. */
    public boolean checkNeedOldPwdToSixPwd() {
        return !getLogicManager().mSimPwdCacheLogic.isUCSimplePwdOwned();
    }

    public void doSixPwdGuideLogic(String message) {
        showDialog(PwdSetDialog.DIALOG_TYPE_SET_PWD, TextUtils.isEmpty(message) ? DEFAULT_GUIDE_TEXT : message,
                "去设置");
    }

    /** message: the server's words on the failed password. */
    public void doSixPwdFindLogic(String message) {
        showDialog(PwdSetDialog.DIALOG_TYPE_FIND_PWD, TextUtils.isEmpty(message) ? "支付密码错误" : message,
                "找回密码");
    }

    private void showDialog(int clickType, final String message, final String okText) {
        if (isCashierDestroy() || getLocalFragment() == null) {
            return;
        }
        PwdSetDialog dialog = new PwdSetDialog.Builder(getContext())
                .setFragment(getLocalFragment())
                .setClickType(clickType)
                .setTvContent(message)
                .setBtnOk(okText)
                .create();
        dialog.show();
    }
}
