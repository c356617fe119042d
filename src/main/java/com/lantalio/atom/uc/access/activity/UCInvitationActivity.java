/*
 * Handles a routed share link that asks another person to fill in passenger details. createRequest
 * decrypts the link parameters into a UCParentRequest with defaults and fixed caller fields;
 * onCreate closes at once when source is empty, otherwise logs and asks the presenter for a share
 * token. share, cancel and gotoLogin are public and have no callers in this file; share builds a
 * page link with the token and request fields and then cancels. gotoLogin opens the login scheme
 * with request code 0, and a RESULT_OK for code 0 retries the token request, while any other
 * result ends the screen with that code.
 */
package com.lantalio.atom.uc.access.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lantalio.atom.share.weixin.WeChatUtil;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.base.UCParentPresenterActivity;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.constants.UCInterConstants;
import com.lantalio.atom.uc.access.model.UCShareArgs;
import com.lantalio.atom.uc.access.presenter.InvitationPresenter;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.JsonUtils2;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.common.utils.IntentUtils;
import com.lantalio.atom.uc.utils.CipherParamParser;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.annotation.Routers;
import com.lantalio.tools.log.QLog;

import java.net.URLEncoder;
import java.util.Map;

import org.acra.ACRA;

@Routers({
        @Router(host = "uc", path = "/shareAddPassenger"),
        @Router(host = "mob.uc.vallalia.com", path = "/shareAddPassenger", scheme = "http")
})
public class UCInvitationActivity extends UCParentPresenterActivity<UCInvitationActivity, InvitationPresenter, UCParentRequest> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_ac_bridge);
        // An empty source means there is nothing to share, so the screen finishes with
        // RESULT_CANCELED before any network call.
        if (CommonUtils.isEmpty(mRequest.source)) {
            cancel();
            return;
        }

        // If there is no presenter, nothing is requested and the screen stays open.
        if (mPresenter != null) {
            showLog();
            mPresenter.requestShareToken();
        }
    }

    @Nullable
    @Override
    protected InvitationPresenter createPresenter() {
        return new InvitationPresenter();
    }

    @Override
    protected UCParentRequest createRequest() {
        UCParentRequest parentRequest = new UCParentRequest();

        // The intent data URI's query parameters are split into a map and then decrypted.
        Map<String, String> param = CipherParamParser.decryptParams(IntentUtils.splitParams(getIntent().getData()));

        // A JSON object under "param" takes priority; only when it yields null are the four
        // separate keys read, e.g. a link with just source=x and IDType=2 gives those values and
        // empty others.
        UCShareArgs args = JsonUtils2.fromJson(param.get("param"), UCShareArgs.class);

        if (args == null) {
            args = new UCShareArgs();

            args.source = param.get("source");
            args.IDType = param.get("IDType");
            args.shareTitle = param.get("shareTitle");
            args.cardType = param.get("cardType");
        }

        parentRequest.source = args.source;
        // Missing title or IDType fall back to a default title and IDType "1".
        parentRequest.shareTitle = CommonUtils.isNotEmpty(args.shareTitle) ? args.shareTitle : "「我正在示例旅行为你购票，邀请你填写出行人信息」";
        parentRequest.IDType = CommonUtils.isNotEmpty(args.IDType) ? args.IDType : "1";
        // These caller fields are fixed for every request; only platformSource comes from the
        // global environment.
        parentRequest.origin = "mobile_ucenter";
        parentRequest.plugin = "login.APP";
        parentRequest.callWay = "ADR";
        parentRequest.platformSource = GlobalEnv.getInstance().getPid();
        String cardType = "";
        if (CommonUtils.isNotEmpty(args.cardType)) {
            try {
                // Encoded here because share appends cardType straight into the link, e.g. "a b"
                // becomes "a+b"; if encoding throws, cardType stays empty and is left out.
                cardType = URLEncoder.encode(args.cardType, "UTF-8");
            } catch (Exception e) {
                QLog.e(e);
            }
        }
        parentRequest.cardType = cardType;

        return parentRequest;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result from a started screen ends this one with the same result code.
        if (resultCode != Activity.RESULT_OK) {
            qBackForResult(resultCode, null);
            return;
        }

        switch (requestCode) {
            // Code 0 matches the one used in gotoLogin, so a successful login leads to a fresh
            // token request.
            case 0:
                if (mPresenter != null) {
                    mPresenter.requestShareToken();
                }
                break;
            default:
                qBackForResult(resultCode, null);
                break;
        }
    }

    public void share(String shareToken) {
        Bitmap thumb = null;
        try {
            // A decode failure is reported to ACRA; with no thumbnail nothing is shared, but
            // cancel below still runs.
            thumb = BitmapFactory.decodeResource(getResources(), R.drawable.atom_uc_share_thumb);
        } catch (Throwable e) {
            ACRA.getErrorReporter().handleException(e);
        }

        if (thumb != null) {
            // The path is the token followed by source and IDType, plus cardType only when it is
            // not empty.
            WeChatUtil.sendWebPageOrMiniProgramNotCompress(this, "https://www.travel.example", "YOUR_MINI_PROGRAM_ID",
                    shareToken +
                            "&source=" + mRequest.source +
                            "&IDType=" + mRequest.IDType +
                            (CommonUtils.isEmpty(mRequest.cardType) ? "" : "&cardType=" + mRequest.cardType),
                    mRequest.shareTitle, "",
                    "release", thumb, false);
        }
        // Whether or not the share was sent, the screen finishes with RESULT_CANCELED.
        cancel();
    }

    @SuppressWarnings("unused")
    public void cancel() {
        // All four share fields are cleared before the screen finishes.
        mRequest.shareTitle = "";
        mRequest.IDType = "";
        mRequest.cardType = "";
        mRequest.source = "";
        qBackForResult(RESULT_CANCELED, null);
    }

    @SuppressWarnings("unused")
    public void gotoLogin() {
        // Request code 0 is the one onActivityResult checks to retry the token request.
        SchemeDispatcher.sendSchemeForResult(this, UCInterConstants.SchemeConfig.SHARELOGINSCHEME, 0);
    }

    @Override
    protected void onNetErrorCancel() {
        super.onNetErrorCancel();
        // Skips cancel when the activity is already gone or finishing.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        cancel();
    }

    @Override
    public void onNetError(NetworkParam errResult) {
        super.onNetError(errResult);
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        // Only logs the failed call with source and IDType; unlike onNetErrorCancel it does not
        // close the screen.
        UCQAVLogUtil.logInterfaceCall(mRequest.source, getString(R.string.atom_uc_ac_log_request_fail), mRequest.IDType);
    }

    private void showLog(){
        // Logs that the component was invoked, once per onCreate that passes the source check.
        UCQAVLogUtil.logComponentCall(mRequest.source, "", mRequest.IDType);
    }
}
