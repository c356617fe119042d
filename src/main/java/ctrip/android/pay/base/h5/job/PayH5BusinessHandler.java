/*
 * Hybrid bridge handler that routes an H5 business code to a payment job. Each call first runs the
 * parent handle and logs the code. It then builds a job directly, instantiates one by reflection
 * through H5ActionDispatcher, starts the login page, or answers that the code does not exist.
 */
package ctrip.android.pay.base.h5.job;

import ctrip.android.pay.base.activity.CtripBaseActivity;
import ctrip.android.pay.base.h5.H5ActionDispatcher;
import ctrip.android.pay.qrcode.job.BaseH5PayJob;
import ctrip.android.pay.qrcode.job.MerchantInfoJob;
import ctrip.android.pay.qrcode.job.PaySuccessInfoJob;
import ctrip.android.pay.qrcode.job.QRCodeJob;
import ctrip.android.pay.qrcode.job.VerifyJob;
import ctrip.android.pay.qrcode.request.QRCodeSender;
import ctrip.android.pay.qrcode.util.QRCodeStore;
import ctrip.android.pay.qrcode.util.QRCodeUtilsKt;
import ctrip.android.view.h5.jsbridge.HybridHandler;
import ctrip.android.view.h5.jsbridge.HybridHandler.ResultCallback2;
import ctrip.android.view.h5.view.H5Fragment;

import org.json.JSONObject;

public class PayH5BusinessHandler extends HybridHandler {

    @Override
    public void handle(String businessCode, H5Fragment fragment, final JSONObject originRequestBody, ResultCallback2 callback) {
        super.handle(businessCode, fragment, originRequestBody, callback);
        // Logged before routing, so unknown and ignored codes are recorded too.
        QRCodeSender.INSTANCE.sendExceptionLog("o_pay_hybrid_doBusinessJob businessCode " + businessCode);

        H5ActionDispatcher dispatcher = new H5ActionDispatcher(fragment);

        // This code returns without invoking the callback. businessCode must be non-null, since
        // equals is called on it.
        if (businessCode.equals("19100")) {
            return;
        } else if (businessCode.equals("19101")) {
            // These two jobs also receive the business code through their constructors, unlike the
            // dispatched ones.
            QRCodeJob qrCodeJob = new QRCodeJob(fragment, businessCode);
            qrCodeJob.run(originRequestBody,callback);
        } else if (businessCode.equals("19102")) {
            BaseH5PayJob baseH5PayJob = new BaseH5PayJob(fragment, businessCode);
            baseH5PayJob.run(originRequestBody,callback);
        } else if (businessCode.equals("19103")) {
            dispatcher.dispatch(PaySuccessInfoJob.class, originRequestBody, callback);
        } else if (businessCode.equals("19200")) {
            dispatcher.dispatch(MerchantInfoJob.class, originRequestBody, callback);
        } else if (businessCode.equals("19201")) {
            // Builds an app-scheme URI from the stored app name, starts it with request code 0,
            // then closes the hosting page, which must be a CtripBaseActivity or the cast fails.
            String url = QRCodeStore.Companion.getAppName() + "://ferry/userlogin";
            QRCodeUtilsKt.startUriForResult(fragment.getActivity(), url, 0);
            if (fragment.getActivity()!=null){
                ((CtripBaseActivity)fragment.getActivity()).closePage();
            }
        }
        else if ("19104".equals(businessCode)) {
            dispatcher.dispatch(VerifyJob.class, originRequestBody, callback);
        } else {
            //如果没有在 h5中找到对应的code，传回 BusinessResultCode_BusinessCode_Not_Exist。代表没有的业务
            if (callback != null) {
                callback.onResult(HybridHandler.ResultCode.BusinessResultCode_BusinessCode_Not_Exist, null, null);
            }
        }
    }

}
