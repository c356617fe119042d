/*
 * Stand-in for the UnionPay SDK's payment page, which UPPayAssistEx starts for result (request 10).
 * No UnionPay wallet or secure element is on this device, so nothing is paid: the page hands back
 * pay_result=cancel at once and finishes.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
        finish();
    }
}
