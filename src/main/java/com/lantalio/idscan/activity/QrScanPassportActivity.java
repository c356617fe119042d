package com.lantalio.idscan.activity;

import android.content.Intent;
import android.os.Bundle;

import com.lantalio.idscan.model.ScanPassportResultData;
import com.lantalio.tools.log.QLog;

/**
 * Scans a passport for the screen that opened it, and returns what the passport's zone says as
 * "scanResult" (ScanPassportResultData). The caller names itself in "QrScanPassportActivityCatTag".
 */
public class QrScanPassportActivity extends CaptureActivity {

    public static final String CAT_TAG = "QrScanPassportActivityCatTag";
    public static final String SCAN_RESULT = "scanResult";

    @Override
    protected void onScanResult(String mrz) {
        QLog.d("idscan", "passport read for " + getIntent().getStringExtra(CAT_TAG));
        Bundle extras = new Bundle();
        extras.putSerializable(SCAN_RESULT, ScanPassportResultData.fromMrz(mrz));
        setResult(RESULT_OK, new Intent().putExtras(extras));
        finish();
    }
}
