/*
 * Relays callbacks from the WeChat Open SDK back into the app. Each new or re-delivered intent is
 * handed to an IWXAPI, which calls onReq for requests coming from WeChat and onResp for the
 * results of shares, logins and mini program launches. Results become toasts, broadcasts,
 * share-callback logs or scheme jumps into the app. The activity finishes after handling a
 * response or a show-message request.
 */
package com.lantalio.atom.share.weixin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantalio.atom.share.BaseActivity;
import com.lantalio.atom.share.R;
import com.lantalio.atom.share.ShareLogUtils;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.tools.ToastCompat;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.log.UELog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private static final String TAG = WXEntryActivity.class.getSimpleName();
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing 0 for both animations suppresses the opening transition of this relay screen.
        overridePendingTransition(0, 0);
        try {
            api = WXAPIFactory.createWXAPI(this, GlobalEnv.getInstance().getWXAppId());
            // If creating the API or handling the intent throws, the error is logged and the
            // activity closes instead of staying open and empty.
            api.handleIntent(this.getIntent(), this);
        } catch (Throwable e) {
            QLog.d(TAG, e);
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // Storing the new intent keeps getIntent in step with the callback being handled when
            // the activity is reused.
            setIntent(intent);
            api.handleIntent(intent, this);
        } catch (Throwable e) {
            QLog.d(TAG, e);
            finish();
        }
    }

    /**
     * Only show-message requests lead to any action. Get-message, launch and unknown commands fall
     * through without finishing the activity, and other request classes are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {
        if (baseReq instanceof ShowMessageFromWX.Req) {
            switch (baseReq.getType()) {
                case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                    break;
                case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                    goToShowMsg((ShowMessageFromWX.Req) baseReq);
                    break;
                case ConstantsAPI.COMMAND_LAUNCH_BY_WX:
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        QLog.d(TAG, "     onResp resp:" + resp);
        QLog.d(TAG, "     onResp errCode:" + resp.errCode);
        QLog.d(TAG, "    onResp transaction:" + resp.transaction);
        QLog.d(TAG, "    onResp type:" + resp.getType());

        UELog ueLog = new UELog(this);
        // Joins errCode and transaction as text, so errCode 0 with transaction "wxFriend_1" is
        // logged as "0wxFriend_1".
        ueLog.log(WXEntryActivity.class.getSimpleName(), resp.errCode + resp.transaction);

        if (resp instanceof SendMessageToWX.Resp) {
            checkSendMessageResp((SendMessageToWX.Resp) resp);
        } else if (resp instanceof SendAuth.Resp) {
            checkAuth2Resp((SendAuth.Resp) resp);
        }
        // 添加小程序回调
        else if (resp instanceof WXLaunchMiniProgram.Resp && resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData = launchMiniProResp.extMsg;
            QLog.d(TAG, "小程序跳回App携带内容:" + extraData);
            if (!TextUtils.isEmpty(extraData)) {
                SchemeDispatcher.sendScheme(WXEntryActivity.this, GlobalEnv.getInstance().getScheme() + "://" + extraData, null, false, Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        }

        // Runs for every response type, including login and mini program results, not only shares.
        logCallBackForResp(resp);

        finish();
    }

    /**
     * The channel is the transaction text before the first underscore, so "wxTimeLine_42" gives
     * "wxTimeLine". The length check matters because a transaction made only of underscores splits
     * to an empty array. Any channel other than "wxFriend", including an empty one, is reported as
     * "wxTimeLine".
     */
    private void logCallBackForResp(BaseResp resp) {
        String channel = "";
        if (!TextUtils.isEmpty(resp.transaction)) {
            if (resp.transaction.split("_").length > 0) {
                channel = resp.transaction.split("_")[0];
            }
        }
        int respCode = 0;
        // Cancel (-2) maps to 2 and success (0) to 0. Every other code maps to 1.
        switch (resp.errCode) {
            case -2:
                respCode = 2;//用户取消
                break;
            case 0:
                respCode = 0;//分享成功
                break;
            default:
                respCode = 1;//其他都为分享失败
                break;
        }
        ShareLogUtils.shareCallbackLog(WXTransactionUtils.getHybridID(resp.transaction), "", respCode,
                ("wxFriend".equals(channel) ? "wxFriend" : "wxTimeLine"));
    }

    private void checkSendMessageResp(SendMessageToWX.Resp resp) {
        String channelFlag = "";
        if (!TextUtils.isEmpty(resp.transaction) && resp.transaction.split("_").length > 0) {
            channelFlag = resp.transaction.split("_")[0];
        }
        int contentResID = 0;
        // Success shows a toast and broadcasts 0. Cancel broadcasts 1 with no toast, because
        // contentResID stays 0. Any other code shows the failure toast and also broadcasts 1.
        // Listeners therefore cannot tell a cancel from a failure, unlike the log codes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                contentResID = R.string.atom_share_weixin_errcode_success;
                setOnRespBroadCast(0, channelFlag);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                setOnRespBroadCast(1, channelFlag);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            default:
                contentResID = R.string.atom_share_weixin_errcode_fail;
                setOnRespBroadCast(1, channelFlag);
                break;
        }
        if (contentResID != 0) {
            ToastCompat.showToast(Toast.makeText(this, getString(contentResID), Toast.LENGTH_SHORT));
        }
    }

    private void checkAuth2Resp(SendAuth.Resp resp) {
        // A failed login is signalled with an empty code rather than a separate flag.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            setAuth2BroadCast("");
        } else {
            setAuth2BroadCast(resp.code);
        }
    }

    /**
     * This is a global broadcast carrying the result under two keys. SHARE_WX_CHANNEL is set only
     * for the two known channel names.
     */
    private void setOnRespBroadCast(int result, String channel) {
        Intent intent = new Intent();
        intent.setAction("com.vallalia.share.response");
        intent.putExtra("share.wx.response", result);
        intent.putExtra("SHARE_RESULT", result);
        intent.putExtra("SHARE_CHANNEL", "微信");
        if ("wxFriend".equals(channel)) {
            intent.putExtra("SHARE_WX_CHANNEL", "wxFriend");
        } else if ("wxTimeLine".equals(channel)) {
            intent.putExtra("SHARE_WX_CHANNEL", "wxTimeLine");
        }
        sendBroadcast(intent);
    }

    private void setAuth2BroadCast(String authCode) {
        Intent intent = new Intent();
        intent.setAction("com.vallalia.share.wxauth2.response");
        intent.putExtra("share.wx.response.code", authCode);
        // Because it goes through LocalBroadcastManager, only receivers in this process get the
        // auth code.
        LocalBroadcastManager.getInstance(QApplication.getContext()).sendBroadcast(intent);
    }

    /**
     * A null request finishes with no dispatch. Otherwise a non-empty messageExt becomes the path
     * after the app scheme, and the activity finishes in every case.
     */
    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        if (showReq == null) {
            finish();
            return;
        }
        WXMediaMessage wxMsg = showReq.message;
        if (null != wxMsg) {
            String action = wxMsg.messageExt;
            if (!TextUtils.isEmpty(action)) {
                SchemeDispatcher.sendScheme(WXEntryActivity.this, GlobalEnv.getInstance().getScheme() + "://" + action, null, false, Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        }
        finish();
    }
}
