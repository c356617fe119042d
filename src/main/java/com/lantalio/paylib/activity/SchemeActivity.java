/*
 * Acts as an entry point that takes a deep-link URI from its launching Intent. A URI whose scheme
 * matches the QR-code header is handed to a PayLibaphoneScheme, and the activity closes itself
 * when no handler applies or the handler asks it to finish. The handled URI string is stored in
 * myBundle on save and compared in onCreate, so the same URI is not dispatched twice. Results for
 * request codes 145 and 146 convert the user id through UnionPayQRcodeLogic, using data from the
 * UnionPayQRController that PayLibManager supplies. Results for request code 144 turn a
 * password-auth result into a status sent back to the stored return URL.
 */
package com.lantalio.paylib.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.lantalio.patch.BaseActivity;
import com.lantalio.paylib.constants.PayLibConstants;
import com.lantalio.paylib.core.PayLibManager;
import com.lantalio.paylib.core.UnionPayQRController;
import com.lantalio.paylib.data.ConvertUserIdResult;
import com.lantalio.paylib.data.PwdAuthResult;
import com.lantalio.paylib.scheme.PayLibaphoneScheme;
import com.lantalio.paylib.scheme.Scheme;
import com.lantalio.paylib.unionpay.UnionPayQRcodeLogic;
import com.lantalio.paylib.utils.LogPrint;
import com.lantalio.paylib.utils.PLDataUtils;
import com.lantalio.tools.log.QLog;

/**
 * Only routes work and shows nothing of its own; the Scheme created in goToScheme is kept until
 * onDestroy.
 */
public class SchemeActivity extends BaseActivity {
    /**
     * scheme从这里开始
     */
    private Uri mUri;

    /**
     * 存放mUri.toString()
     */
    private final String KEY_DATA_STRING = "key_data_string";

    /**
     * Stays null until goToScheme finds a matching scheme header. It also decides the success
     * branch of request code 144.
     */
    private Scheme scheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty layout is set because the activity has no UI of its own.
        setContentView(new FrameLayout(this));

        // 从Intent中取出Scheme
        String schemeURL = getIntent().getDataString();
        // 先从savedInstanceState中获得之前已经处理过的Uri：
        String dataString = myBundle.getString(KEY_DATA_STRING);
        // Dispatch is skipped when the Intent has no data, or when its string equals the value
        // saved earlier under KEY_DATA_STRING; in that case the activity stays open with mUri and
        // scheme left null.
        if (TextUtils.isEmpty(schemeURL) || schemeURL.equals(dataString)) {

        } else {
            // 页面初始化的现在处理scheme数据
            mUri = Uri.parse(schemeURL);
            if (mUri != null) {
                goToScheme();
            }

        }
    }

    private void goToScheme() {
        String scheme_str = (mUri != null ? mUri.getScheme() : null);
        /**
         * 二维码首页处的scheme
         */
        if (PayLibConstants.SCHEME_HEADER_QRCODE(this).equalsIgnoreCase(scheme_str)) {
            // The header comes from PayLibConstants for this context and is compared ignoring
            // case, so an upper-case scheme still matches. Any other scheme leaves the field null.
            scheme = new PayLibaphoneScheme(this);
        }

        // With no handler there is nothing to do, so the activity finishes. Otherwise it stays
        // open only when isFinishContext returns false.
        if (scheme != null) {
            scheme.go(mUri);
            if (scheme.isFinishContext()) {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 保存已经处理过的scheme
        String schemeURL = getIntent().getDataString();
        // The value goes into myBundle, not outState, and is the string that onCreate compares
        // against.
        myBundle.putString(KEY_DATA_STRING, schemeURL);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scheme != null) {
            // Passes the end of the activity on to the handler, if one was created.
            scheme.onSchemeDestroy();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For 146, a result other than RESULT_OK closes the activity. Otherwise the user id is
        // converted: on success the UnionPay flow starts with the QR-code scheme header, and a
        // failed conversion finishes the activity.
        if (requestCode == 146) {
            if (resultCode != RESULT_OK) {
                finish();
                return;
            }
            final UnionPayQRcodeLogic logic = new UnionPayQRcodeLogic(this);
            logic.setConvertUserIdResultListener(new UnionPayQRcodeLogic.ConvertUserIdResultListener() {
                @Override
                public void onSuccess(ConvertUserIdResult result) {
                    LogPrint.getInstance(
            						getContext()).log("QRCodePay_UserLoginResult",
                            result.data.platformOpenId);
                    logic.startUnionPay(SchemeActivity.this, PayLibConstants.SCHEME_HEADER_QRCODE(SchemeActivity.this),
                            result);
                }

                @Override
                public void onFailed() {
                    LogPrint.getInstance(
            						getContext()).log("QRCodePay_UserLoginResult", "ConvertUserId failed");
                    finish();
                }
            });
            // The statistics type read from preferences is passed along as the request source, and
            // it may be null.
            String from = PLDataUtils.getPreferences("statisticsType", null);
            UnionPayQRController controller =
                    PayLibManager.getInstance().getUnionPayQRController();
            // When the manager has no controller, no conversion request is made here.
            if (controller != null) {
                logic.requestConvertUserIdResult(controller.getUserId(),
                        controller.getUserName(), controller.getConvertType(), from);
            }
        } else if (requestCode == 145) {
            // For 145, the conversion is the same as for 146, but the outcome goes through
            // backForUnionPayResultWithLogin: "0" with the result on success, or "1" with null on
            // failure. After an OK result this branch never calls finish itself.
            if (resultCode != RESULT_OK) {
                finish();
                return;
            }
            final UnionPayQRcodeLogic logic = new UnionPayQRcodeLogic(this);
            logic.setConvertUserIdResultListener(new UnionPayQRcodeLogic.ConvertUserIdResultListener() {
                @Override
                public void onSuccess(ConvertUserIdResult result) {
                    LogPrint.getInstance(
            						getContext()).log("QRCodePay_UserLoginResult",
                            result.data.platformOpenId);
                    logic.backForUnionPayResultWithLogin("0", result);
                }

                @Override
                public void onFailed() {
                    LogPrint.getInstance(
            						getContext()).log("QRCodePay_UserLoginResult", "ConvertUserId failed");
                    logic.backForUnionPayResultWithLogin("1", null);
                }
            });
            String from = PLDataUtils.getPreferences("statisticsType", null);
            UnionPayQRController controller =
                    PayLibManager.getInstance().getUnionPayQRController();
            if (controller != null) {
                logic.requestConvertUserIdResult(controller.getUserId(),
                        controller.getUserName(), controller.getConvertType(), from);
            }
        } else if (requestCode == 144) {
            // For 144, resultCode is not checked here but handed to the controller. The open id
            // and return URL come from preferences and default to empty strings.
            String openId = PLDataUtils.getPreferences(
                    "openId", "");
            String backUrl = PLDataUtils.getPreferences(
                    "source", "");
            LogPrint.getInstance(getContext()).log(
                    "QRCodePay_AuthUserResult", openId);
            UnionPayQRController controller =
                    PayLibManager.getInstance().getUnionPayQRController();
            PwdAuthResult result = controller == null ? null : controller.getPwdAuthResult(
                            resultCode, data);
            // Status 0 reports 0 with the token only when a handler exists and the token is
            // non-empty; otherwise it reports 1. Statuses 1 and 2 report themselves, any other
            // status sends nothing, and a null result reports 2.
            if (result != null) {
                switch (result.status) {
                    case 0:
                        if (scheme == null || TextUtils.isEmpty(result.pwdToken)) {
                        	UnionPayQRcodeLogic.backForUnionPayAuthResultWithPWD(this, 1, backUrl);
                        } else {
                            QLog.e("QRCodePay_AuthUserResult",
                                    "tokenType=" + result.tokenType);
                        	UnionPayQRcodeLogic.backForUnionPayAuthResultWithPWD(this, 0, backUrl,
                                    result.pwdToken, result.tokenType, openId); 
                        }
                        break;
                    case 1:
                    	UnionPayQRcodeLogic.backForUnionPayAuthResultWithPWD(this, 1, backUrl);
                        break;
                    case 2:
                    	UnionPayQRcodeLogic.backForUnionPayAuthResultWithPWD(this, 2, backUrl);
                        break;
                }
            } else {
            	UnionPayQRcodeLogic.backForUnionPayAuthResultWithPWD(this, 2, backUrl);
            }

        }
    }

    @Override
    public void qBackForResult(int requestCode, Bundle data) {
        // Adds nothing beyond the base class handling.
        super.qBackForResult(requestCode, data);
    }
}
