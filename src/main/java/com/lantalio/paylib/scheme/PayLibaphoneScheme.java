/*
 * Handles pay-library scheme URIs by their last path segment. Query params are split and passed
 * through SchemeEncryptionUtils.decryptIfNeeded, then deal routes qrcodepay, authuser and
 * userlogin to the UnionPay QR controller. mFinishContext is set false, so isFinishContext reports
 * false for this scheme.
 */
package com.lantalio.paylib.scheme;

import android.net.Uri;
import android.text.TextUtils;

import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.util.DataUtils;
import com.lantalio.paylib.core.PayLibManager;
import com.lantalio.paylib.utils.LogPrint;
import com.lantalio.paylib.utils.PLDataUtils;
import com.lantalio.paylib.utils.PLIntentUtils;
import com.lantalio.paylib.utils.SchemeEncryptionUtils;

import java.util.Map;

public class PayLibaphoneScheme extends Scheme {

    public PayLibaphoneScheme(IBaseActFrag context) {
        super(context);
        mFinishContext = false;
    }

    @Override
    protected void onGo(Uri uri) {
        // An action matching none of the three names falls through deal with no effect.
        String action = uri.getLastPathSegment();
        Map<String, String> params = SchemeEncryptionUtils.decryptIfNeeded(PLIntentUtils.splitParams2(uri));
        deal(action, params);
    }

    private void deal(String action, Map<String, String> params) {
        //android content scheme
        if ("qrcodepay".equalsIgnoreCase(action)) {
            PayLibManager.getInstance().getUnionPayQRController().startUnionPayQrCode(getSchemeActivity(),params);
        } else if ("authuser".equalsIgnoreCase(action)) {
            // For a validated user the openId from the URI wins; if it is empty, the value read
            // from PLDataUtils preferences under the user id is used, and it is saved through
            // DataUtils under that id only when the id is non-empty.
            if (PayLibManager.getInstance().getUnionPayQRController().isUserValidate()) {
                String openId = params.get("openId");
                if(TextUtils.isEmpty(openId)){
                    openId = PLDataUtils.getPreferences(PayLibManager.getInstance().getUnionPayQRController().getUserId(),"");
                }
                if(!TextUtils.isEmpty(PayLibManager.getInstance().getUnionPayQRController().getUserId())){
                    DataUtils.putPreferences(PayLibManager.getInstance().getUnionPayQRController().getUserId(),openId);
                }
                // Each branch passes its own request code: 144 here, 146 for an unvalidated user,
                // 145 for userlogin.
                PayLibManager.getInstance().getUnionPayQRController().gotoAuthPwdPage(getSchemeActivity(), 144);
                LogPrint.getInstance(getSchemeActivity()).log("QRCodePay_AuthUser", openId);
            }else{
                PayLibManager.getInstance().getUnionPayQRController().gotoLoginPage(getSchemeActivity(),146);
            }
        } else if ("userlogin".equalsIgnoreCase(action)) {
            LogPrint.getInstance(getSchemeActivity()).log("QRCodePay_UserLogin");
            PayLibManager.getInstance().getUnionPayQRController().gotoLoginPage(getSchemeActivity(),145);
        }
    }
}
