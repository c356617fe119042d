package com.lantalio.pay.inner.core.paytask;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.lantalio.tools.log.QLog;

import java.util.Map;

/**
 * Pays a ready Alipay order (its payUrl) for a page that asked by link: Alipay's answer
 * (resultStatus, result, memo, and the result code as a number under "status") goes back to that
 * page as the activity's result.
 */
public class AliPayTask {

    private final Activity mActivity;

    public AliPayTask(Activity activity) {
        mActivity = activity;
    }

    public void start(final String payUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = null;
                final Intent data = new Intent();
                try {
                    result = new PayTask(mActivity).payV2(payUrl, true);
                    // the pages that ask read Alipay's result code as a number under "status"
                    data.putExtra("status", Integer.parseInt(result.get("resultStatus")));
                } catch (Exception e) {
                    QLog.e(e);
                }
                if (result != null) {
                    for (Map.Entry<String, String> entry : result.entrySet()) {
                        data.putExtra(entry.getKey(), entry.getValue());
                    }
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.setResult(Activity.RESULT_OK, data);
                        mActivity.finish();
                    }
                });
            }
        }).start();
    }
}
