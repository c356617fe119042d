/*
 * Launches a QR-code payment flow and manages the progress dialogs for its network requests.
 * Subclasses supply login, password pages, user identity and dialog creation. startUnionPayQrCode
 * first requires the companion QR-code module. It then either sends the user to login or asks
 * UnionPayQRcodeLogic to convert the user id, starting payment with the result on success.
 * onShowProgress and onCloseProgress look up the dialog by the request parameter's string form, so
 * a show and its matching close must pass the same NetworkParam.
 */
package com.lantalio.paylib.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import com.lantalio.framework.utils.dlg.QProgressDialogFragment;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.paylib.constants.PayLibConstants;
import com.lantalio.paylib.data.ConvertUserIdResult;
import com.lantalio.paylib.data.PwdAuthResult;
import com.lantalio.paylib.unionpay.UnionPayNetworkObject;
import com.lantalio.paylib.unionpay.UnionPayQRcodeLogic;
import com.lantalio.paylib.utils.LogPrint;
import com.lantalio.paylib.utils.PLDataUtils;
import com.lantalio.pay.inner.utils.MinApkUtils;
import com.lantalio.paylib.utils.Router;
import com.lantalio.tools.log.QLog;

import java.util.Map;

public abstract class UnionPayQRController {

    /**
     * 外部入口方法
     *
     * @param activityContext
     * @param extraMap
     */
    public void startUnionPayQrCode(final Activity activityContext, Map<String, String> extraMap) {

        // Without the module nothing else can run, so the tips are shown and the activity is
        // closed before extraMap is read.
        if (!MinApkUtils.isCtripQRCodePayInstalled()) {
            MinApkUtils.showUnInstalledTips();
            activityContext.finish();
            return;
        }

        // extraMap must not be null; a missing "type" key yields null, which is then stored or
        // sent unchanged.
        final String statisticstype = extraMap.get("type");

        // Login state and identity are read from the manager's registered controller, which need
        // not be this instance.
        if (!PayLibManager.getInstance().getUnionPayQRController().isUserValidate()) {
            // 登录

            PLDataUtils.putPreferences(PayLibConstants.STATISTICSTYPE_SP_KEY, statisticstype);

            // Before this call the statistics type is written to preferences; only the request
            // code is passed to the login page.
            PayLibManager.getInstance().getUnionPayQRController().gotoLoginPage(activityContext, PayLibConstants.REQUEST_CODE_FOR_LOGIN);

        } else {

            final UnionPayQRcodeLogic unionPayQRcodeLogic = new UnionPayQRcodeLogic(activityContext);

            // The listener is set before the request below is sent, so the conversion result
            // always has a receiver.
            unionPayQRcodeLogic.setConvertUserIdResultListener(
                    new UnionPayQRcodeLogic.ConvertUserIdResultListener() {
                        @Override
                        public void onSuccess(ConvertUserIdResult convertUserIdResult) {
                            unionPayQRcodeLogic.startUnionPay(activityContext
                                    , PayLibConstants.SCHEME_HEADER_QRCODE(activityContext)
                                    , convertUserIdResult);

                        }

                        @Override
                        public void onFailed() {
                            LogPrint.getInstance(activityContext).log("ConvertUserId failed");
                            // A failed conversion only logs and closes the activity; there is no
                            // retry.
                            activityContext.finish();
                        }
                    }
            );

            unionPayQRcodeLogic.requestConvertUserIdResult(PayLibManager.getInstance().
                    getUnionPayQRController().getUserId(), PayLibManager.getInstance().getUnionPayQRController().
                    getUserName(), getConvertType(), statisticstype);
        }


    }


    /**
     * 是否是登录状态
     *
     * @return
     */
    public abstract boolean isUserValidate();

    public abstract void gotoLoginPage(Activity activityContext, int requestCode);

    public abstract void gotoAuthPwdPage(Activity activityContext, int requestCode);


    /**
     * 请求输入密码界面返回的数据绑定
     *
     * @return
     */
    public abstract PwdAuthResult getPwdAuthResult(int resultCode, Intent data);


    public abstract String getUserId();

    public abstract String getUserName();

    /**
     * Returns a fixed channel code for each of the two host apps checked, Qunar first, and null
     * for any other host.
     */
    public String getChannelCode() {

        if (Router.isQunarApp()) {
            return "5125";
        } else if (Router.isFinanceApp()) {
            return "5132";
        }

        return null;
    }

    /**
     * Uses the same branching as getChannelCode; the null for an unknown host goes straight into
     * requestConvertUserIdResult.
     */
    public String getConvertType() {
        if (Router.isQunarApp()) {
            return "QUNAR_APP";
        } else if (Router.isFinanceApp()) {
            return "FIN_APP";
        }

        return null;
    }


    public void onShowProgress(Activity activityContext, final UnionPayNetworkObject unionPayLibNetworkObject, final NetworkParam networkParam) {
        // A dialog fragment needs a live FragmentActivity; otherwise no dialog is shown and the
        // request runs without one.
        if (activityContext == null || activityContext.isFinishing() || !(activityContext instanceof FragmentActivity)) {
            return;
        }

        //4.2以上判断Activity状态
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // isDestroyed exists only from API 17, hence the version guard around it.
            if (activityContext.isDestroyed()) {
                return;
            }
        }

        // Cancelling the dialog first cancels the running task by its callback, then notifies the
        // network object with the same parameter.
        DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                ChiefGuard.getInstance().cancelTaskByCallback(unionPayLibNetworkObject.getTaskCallback());
                unionPayLibNetworkObject.onNetCancel(networkParam);
            }
        };

        // The tag is networkParam.toString(), so a repeated show for the same parameter updates
        // the existing dialog's message and cancelability instead of stacking a second one.
        QProgressDialogFragment frag = (QProgressDialogFragment) unionPayLibNetworkObject.getIBaseActFrag().getV4FragmentManager().findFragmentByTag(networkParam.toString());
        if (frag == null) {
            frag = createProgressDialog(networkParam.progressMessage, networkParam.cancelAble, onCancelListener);
            frag.show(unionPayLibNetworkObject.getIBaseActFrag().getV4FragmentManager(), networkParam.toString());
        } else {
            frag.setMessage(networkParam.progressMessage);
            frag.setCancelable(networkParam.cancelAble);
        }
    }

    public void onCloseProgress(UnionPayNetworkObject unionPayLibNetworkObject, NetworkParam networkParam) {
        // If no fragment has this tag, nothing happens; any exception from dismiss is logged and
        // swallowed.
        QProgressDialogFragment frag = (QProgressDialogFragment) unionPayLibNetworkObject.getIBaseActFrag().getV4FragmentManager().findFragmentByTag(networkParam.toString());
        if (frag != null) {
            try {
                frag.dismiss();
            } catch (Exception e) {
                QLog.e(e);
            }
        }
    }

    /**
     * Subclasses build the dialog; onShowProgress shows the returned fragment under the request's
     * tag.
     */
    public abstract QProgressDialogFragment createProgressDialog(String msg, boolean cancelable, DialogInterface.OnCancelListener onCancelListener);

}
