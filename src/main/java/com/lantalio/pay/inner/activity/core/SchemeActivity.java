/*
 * Dispatches an incoming deep link to a handler chosen by its URI scheme, then finishes unless
 * that handler asks the activity to stay. Before dispatch, QR links with module "scan" or "result"
 * may first request camera and storage permissions, and the grant callback resumes the dispatch.
 * Results from activities started here are forwarded to the caller, after a request-code-723
 * result gains a "hybrid_pay_result" JSON extra. Progress dialogs are found and closed by the
 * request's string form as fragment tag.
 */
package com.lantalio.pay.inner.activity.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.framework.utils.dlg.QProgressDialogFragment;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.pay.inner.auth.utils.LogEngineAuth;
import com.lantalio.pay.inner.scheme.HttpScheme;
import com.lantalio.pay.inner.scheme.QunaraphoneScheme;
import com.lantalio.pay.inner.scheme.Scheme;
import com.lantalio.pay.inner.skeleton.utils.permission.Permission;
import com.lantalio.pay.inner.skeleton.utils.permission.PermissionTools;
import com.lantalio.pay.inner.utils.CashierTimeRecordUtils;
import com.lantalio.pay.inner.utils.IntentUtils;
import com.lantalio.pay.outer.constants.Constants;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.permission.QPermissions;

import java.util.List;
import java.util.Map;

/**
 * 唤起Activity
 */
public class SchemeActivity extends BasePayActivity {
    /**
     * Stays null unless goToScheme matched the http or qunaraphone scheme; onDestroy uses it to
     * notify the handler.
     */
    private Scheme scheme;
    private Uri mUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Written before dispatch so cashier timing starts when the link arrives.
        CashierTimeRecordUtils.enterCashierTime = System.currentTimeMillis();
        PayManager.init();
        View view = new FrameLayout(this);
        setContentView(view);
        String dataString = getIntent().getDataString();
        // onSaveInstanceState stores the intent's data string under this key, so an equal value
        // means this link was already dispatched and it is not dispatched again.
        String oldStr = myBundle.getString(KEY_DATA_STRING);
        if (!TextUtils.isEmpty(dataString) && !dataString.equals(oldStr)) {
            LogEngineAuth.log("watcher_scheme", dataString);
            mUri = Uri.parse(dataString);
            // When onInterceptScheme starts a permission request, dispatch waits for
            // onRequestPermissionsResult with code 100.
            if (mUri != null && !onInterceptScheme()) {
                goToScheme();
            }
        }
    }

    @Override
    protected void initViewById() {

    }

    /**
     * Schemes are compared case-insensitively; any other scheme leaves scheme null and the
     * activity simply finishes. A handler whose isFinishContext is false keeps the activity open,
     * for example to receive onActivityResult.
     */
    private void goToScheme() {
        String schemeStr = mUri != null ? mUri.getScheme() : null;
        if (Constants.SCHEME_HTTP().equalsIgnoreCase(schemeStr)) {
            scheme = new HttpScheme(this);
        } else if (Constants.SCHEME_QUNARAPHONE().equalsIgnoreCase(schemeStr)) {
            scheme = new QunaraphoneScheme(this);
        }
        if (scheme != null) {
            scheme.go(mUri);
            // 特殊类型，唤起后需要停留Activity
            if (!scheme.isFinishContext()) {
                return;
            }
        }
        finish();
    }

    private final String KEY_DATA_STRING = "key_data_string";

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        String dataString = getIntent().getDataString();
        myBundle.putString(KEY_DATA_STRING, dataString);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scheme != null) {
            scheme.onSchemeDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QLog.d("result", "onActivityResult " + requestCode + " : " + resultCode);
        // Only request code 723 gets the hybrid status JSON; every result code and data is still
        // forwarded before finishing.
        if (requestCode == 723) {
            handleHybridData(data);
        }
        setResult(resultCode, data);
        finish();
    }

    /**
     * 返回h5支付
     */
    public void backForHybridResult() {
        // Action 98 maps to status 4 in handleHybridData, telling the hybrid page the user
        // returned one step early.
        int action = 98;//同98定义返回提前一步支付
        Bundle bundle = new Bundle();
        bundle.putInt("action", action);
        Intent intent = new Intent();
        intent.putExtras(bundle);

        SchemeActivity.this.handleHybridData(intent);
        SchemeActivity.this.setResult(RESULT_OK, intent);
        SchemeActivity.this.finish();
    }

    /**
     * Maps the result's "action" extra to a status: 1 and 7 give 1, 3, 5 and 8 give 2, 98 gives 4,
     * anything else (including a missing action, read as 0) gives 3. For example action 5 with a
     * TTSPayResult yields {"status":2,"price":...}. Null data, missing extras and pre-auth cashier
     * results are left untouched.
     */
    private void handleHybridData(Intent data) {
        Bundle bundle = (data != null) ? data.getExtras() : null;
        if (bundle != null) {
            if (bundle.getBoolean("isPreAuthCashier", false)) {
                return;
            }
            JSONObject jsonObject = new JSONObject();
            int actionStatus = bundle.getInt("action", 0);
            QLog.d("SchemeActivity", "actionStatus:" + actionStatus);
            int status = 3;
            switch (actionStatus) {
                case 7:
                    status = 1;
                    break;
                case 8:
                    status = 2;
                    break;
                case 1:
                    status = 1;
                    break;
                case 3:
                case 5:
                    status = 2;
                    break;
                case 98://提前一步返回
                    status = 4;
                    break;
            }
            jsonObject.put("status", status);
            TTSPayResult rs = (TTSPayResult) bundle.getSerializable("TTSPayResult");

            if (rs != null) {
                jsonObject.put("price", rs.price);
            }
            bundle.putString("hybrid_pay_result", jsonObject.toJSONString());
            // The modified bundle is written back into data so the caller reads the new key from
            // the intent.
            data.putExtras(bundle);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Code 100 is the request issued by onInterceptScheme.
        switch (requestCode) {
            case 100:
                List<String> deniedPermission =
                        PermissionTools.getDeniedPermissionsOnResult(permissions,
                                grantResults);
                // With every permission granted the paused dispatch resumes; otherwise the denied
                // permissions are named in a toast and the activity finishes without dispatching.
                if (ArrayUtils.isEmpty(deniedPermission)) {
                    goToScheme();
                } else {
                    String permissionNames = PermissionTools.getDeniedPermissionsDesc(deniedPermission);
                    showToast("请您开启" + permissionNames + ",否则无法使用扫一扫");
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Returns true only when SDK permission handling applies, the last path segment is "qr" (any
     * case), module is "scan" (exact case) or "result" (any case), and camera or read-storage
     * access is still denied. For example .../qr?module=scan with camera denied requests the
     * missing permissions and returns true, so onCreate skips dispatch.
     */
    private boolean onInterceptScheme() {
        if (!PermissionTools.sdkCarePermission()) {
            return false;
        }
        boolean needPermission;
        String lastPathSegment = mUri.getLastPathSegment();
        Map<String, String> params = IntentUtils.splitParams2(mUri);
        if ("qr".equalsIgnoreCase(lastPathSegment)) {
            String module = params.get("module");
            needPermission = "scan".equals(module) || "result".equalsIgnoreCase(module);
        } else {
            needPermission = false;
        }
        if (!needPermission) {
            return false;
        }
        List<String> emptyPermissions =
                PermissionTools.getDeniedPermissions(this, Permission.CAMERA.getKey(),
                        Permission.READ_EXTERNAL_STORAGE.getKey());
        if (!ArrayUtils.isEmpty(emptyPermissions)) {
            try {
                boolean async = true;
                QPermissions.requestPermissions(this, async, 100,
                        PermissionTools.getPermissionsArray(emptyPermissions));
            } catch (Exception e) {
                QLog.e(e);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onShowProgress(final NetworkParam networkParam) {
        // The tag is the request's string form; onCloseProgress must look the dialog up with the
        // same string.
        final String tag = networkParam.toString();
        QProgressDialogFragment dialog =
                (QProgressDialogFragment) getSupportFragmentManager()
                        .findFragmentByTag(tag);
        DialogInterface.OnCancelListener cancelListener =
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the dialog cancels the network request first, then reports
                        // the cancellation through onNetCancel.
                        networkParam.conductor.cancel();
                        SchemeActivity.this.onNetCancel(networkParam);
                    }
                };
        // A dialog already shown for this request is updated in place instead of stacking a second
        // one.
        if (dialog == null) {
            QProgressDialogFragment.newInstance(networkParam.progressMessage,
                    networkParam.cancelAble, cancelListener)
                    .show(getSupportFragmentManager(), tag);
        } else {
            dialog.setMessage(networkParam.progressMessage);
            dialog.setCancelable(networkParam.cancelAble);
            dialog.setCancelListener(cancelListener);
        }
    }

    /**
     * Closes the dialog that onShowProgress showed under the request's tag. Its show is committed
     * after the request's start, which a quick answer can overtake, so pending commits run first.
     */
    @Override
    public void onCloseProgress(NetworkParam networkParam) {
        getSupportFragmentManager().executePendingTransactions();
        QProgressDialogFragment dialog =
                (QProgressDialogFragment) getSupportFragmentManager()
                        .findFragmentByTag(networkParam.toString());
        if (dialog != null) {
            // Allowing state loss lets the dialog close even after the activity's state has been
            // saved.
            dialog.dismissAllowingStateLoss();
        }
    }
}
