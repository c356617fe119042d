/*
 * Dispatches an incoming URI to a payment screen or task by its last path segment, compared
 * ignoring case. onGo splits the query parameters from the URI and passes them through
 * SchemeEncryptionUtils.decryptIfNeeded before deal reads them. The inherited mFinishContext flag
 * starts true and is cleared by branches that wait for an activity result, a request reply or a
 * pay task. Network replies come back through the NetworkListener methods: HYBRID_PAYINFO results
 * go to a new HybridRequest, and failures show a dialog offering retry or exit.
 */
package com.lantalio.pay.inner.scheme;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.inner.activity.core.SchemeActivity;
import com.lantalio.pay.inner.activity.manager.account.FindPasswordActivity;
import com.lantalio.pay.inner.activity.qrcode.QrScanActivity;
import com.lantalio.pay.inner.core.paytask.AliPayTask;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.hybrid.HybridPayInfoResult;
import com.lantalio.pay.inner.hybrid.HybridRequest;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.utils.IntentUtils;
import com.lantalio.paylib.utils.SchemeEncryptionUtils;

import java.util.Map;

public class HttpScheme extends Scheme implements NetworkListener
{

    /**
     * Defaults the inherited flag to true; only the qr/result, hybridCashier, findPassword and
     * payTask branches of deal set it back to false.
     */
    public HttpScheme(IBaseActFrag frag) {
        super(frag);
        this.mFinishContext = true;
    }

    @Override
    protected void onGo(Uri uri) {
        // A URI with no path segments gives null here, which deal accepts and ignores.
        String lastPath = uri.getLastPathSegment();
        Map<String,String> params = SchemeEncryptionUtils.decryptIfNeeded(IntentUtils.splitParams2(uri));
        deal(lastPath, params);
    }
    /**
     * Unrecognised segments, and unrecognised or missing module values within qr and wallet, fall
     * through with no action and the flag left as it was.
     */
    private void deal(String lastPath, Map<String,String> params) {
        if (lastPath == null) {
            return;
        }
        // module "scan" is matched case-sensitively and opens the scanner plainly, while "result"
        // is matched ignoring case and opens it with needResult=1 under request code 1024.
        if (lastPath.equalsIgnoreCase("qr")) {
            String function = params.get("module");
            if ("scan".equals(function)) {
                mContext.qStartActivity(QrScanActivity.class);
            }
            else if ("result".equalsIgnoreCase(function)) {
                Bundle bundle = new Bundle();
                bundle.putInt("needResult", 1);
                mContext.qStartActivityForResult(QrScanActivity.class, bundle, 1024);
                mFinishContext = false;
            }

        }
        else if (lastPath.equalsIgnoreCase("redPacket")) {
            processRedPacketList();
        }
        else if (lastPath.equalsIgnoreCase("wallet")) {
            String function = params.get("module");
            if ("balance".equals(function)) {
                // Balance needs a valid user session; otherwise the cookie is removed and the user
                // is sent back to the user center.
                if (UCUtils.getInstance().userValidate()) {
                    processWagonBalance();
                }
                else {
                    UCUtils.getInstance().removeCookie();
                    StartComponent.backToUserCenter((Activity) mContext);
                }
            }
            else if ("bank".equals(function)) {
                processBanklist();
            }
        }
        else if (lastPath.equalsIgnoreCase("hybridCashier")) {
            // A HYBRID_PAYINFO reply to this request is handled in onMsgSearchComplete below.
            HybridRequest hybridRequest = new HybridRequest(mTaskCallback, mContext);
            hybridRequest.startHybridRequest(params, null);
            mFinishContext = false;
        }
        else if (lastPath.equalsIgnoreCase("findPassword")) {
            // userId, phone and aim are copied as given; each is null when absent from the URI.
            FindPasswordActivity.FindPassword findPassword = new FindPasswordActivity.FindPassword();
            findPassword.userId = params.get("userId");
            findPassword.phone = params.get("phone");
            findPassword.aim = params.get("aim");
            FindPasswordActivity.startActivityForResult(mContext, findPassword, 1024);
            mFinishContext = false;
        }else if(lastPath.equalsIgnoreCase("payTask")){
            String payUrl = params.get("payUrl");
            // mContext is cast to Activity here, so this branch needs an Activity host.
            new AliPayTask((Activity) mContext).start(payUrl);
            mFinishContext = false;
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        // Keys that are not PayServiceMap values, and any PayServiceMap value other than
        // HYBRID_PAYINFO, are ignored.
        if (param.key instanceof PayServiceMap) {
            switch ((PayServiceMap) param.key) {
                case HYBRID_PAYINFO:
                    HybridPayInfoResult result = (HybridPayInfoResult) param.result;
                    // A fresh HybridRequest is built for the result; no state is carried over from
                    // the instance that started the request in deal.
                    HybridRequest request = new HybridRequest(mTaskCallback, mContext);
                    request.handleHybridResult(result);
                    break;
            }
        }

    }

    @Override
    public void onNetError(final NetworkParam param) {
        // The first listener resends the same NetworkParam through mTaskCallback; the second
        // abandons the request.
        showNetErrorDialog(param, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Request.startRequest(mTaskCallback, param);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // For a failed hybrid request the scheme activity is asked to return the hybrid
                // result instead of simply finishing.
                if (param.key == PayServiceMap.HYBRID_PAYINFO) {
                    ((SchemeActivity) mContext).backForHybridResult();
                    return;
                }
                getSchemeActivity().finish();
            }
        });
    }

}
