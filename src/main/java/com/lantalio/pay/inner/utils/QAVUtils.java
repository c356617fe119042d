package com.lantalio.pay.inner.utils;

import android.app.Activity;
import android.view.View;

import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.qav.uelog.QAVOpenApi;

/**
 * Names a cashier page for QAV's click records: the page that shows the view is named by the
 * cashier's type ("pay/cashier_1" for the standard cashier), and QAV then records its taps under
 * that name.
 */
public class QAVUtils {

    private final GlobalContext mGlobalContext;
    private final View mRootView;

    public QAVUtils(GlobalContext globalContext, View rootView) {
        mGlobalContext = globalContext;
        mRootView = rootView;
    }

    public void QAVgetName() {
        if (mGlobalContext == null) {
            return;
        }
        Activity page = mRootView != null && mRootView.getContext() instanceof Activity
                ? (Activity) mRootView.getContext() : mGlobalContext.getCashierActivity();
        QAVOpenApi.setPageName(page, "pay/cashier_" + mGlobalContext.getCashierType());
    }
}
