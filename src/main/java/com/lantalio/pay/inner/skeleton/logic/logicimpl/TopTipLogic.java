/*
 * Shows payThrough.topTip in a notice dialog at most once per pay info. The OK button only
 * dismisses the dialog. The done flag is then set through PayUtils.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.utils.PayUtils;
import com.lantalio.pay.inner.view.customview.TipsDialog;

public class TopTipLogic extends BaseLogic {
    @Override
    public void onCashierCreate() {
    }

    // 顶部提示只展示一次
    public void show() {
        PayInfo.PayThrough payThrough = getDataSource().getPayThrough();
        if (!payThrough.cTopTipDisplayDone) {
            if (!TextUtils.isEmpty(payThrough.topTip)) {
                TipsDialog dialog = new TipsDialog.Builder(getContext())
                        .setTitle(R.string.pub_pay_notice)
                        .setMessage(payThrough.topTip)
                        .setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int i) {
                                di.dismiss();
                            }
                        })
                        .create();

                dialog.show();
            }
            // The flag is set even when the tip is empty, so any later show() call does nothing
            // for this pay info.
            PayUtils.setTopTipDisplayDone(getDataSource().getPayInfo(), true);
        }
    }
}
