/*
 * Router action for the captcha host and path that needs a FragmentActivity context and an orgid
 * query parameter, then shows a VerifyDialog for that org. The dialog's verify result goes back
 * through the router's ResultCallback as a VerifyActionResult with code 0, while a missing orgid
 * returns code 1 at once.
 */
package com.lantalio.patch.view.verify.router;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.lantalio.patch.view.verify.dialog.VerifyDialog;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.template.RouterAction;

import java.io.Serializable;

@Router(host = "captcha",path = "/captcha")
public class VerifyAction implements RouterAction
{
    public static final String KEY_ORGID = "orgid";

    private Context mContext;

    @Override
    public void run(RouterContext routerContext, RouterParams routerParams, ResultCallback resultCallback)
    {
        mContext = routerContext.getRealContext();
        if(!(mContext instanceof FragmentActivity))
        {
            // Any other context returns without calling resultCallback, so the caller receives no
            // result at all.
            return;
        }
        String orgId = routerParams.getUri().getQueryParameter(KEY_ORGID);
        if(orgId == null)
        {
            VerifyActionResult.RouterData data = new VerifyActionResult.RouterData();
            VerifyActionResult actionResult = new VerifyActionResult(1,"没有传递orgId",data);
            resultCallback.onResult(actionResult);
            return;
        }
        VerifyDialog dialog = VerifyDialog.create(orgId,new MyVerifyCallback(resultCallback));
        // getFragmentManager is the platform fragment manager that FragmentActivity inherits from
        // Activity, not the support one.
        dialog.show(((FragmentActivity)mContext).getFragmentManager(),"VerifyNoDialog");
    }

    private class MyVerifyCallback implements VerifyDialog.Callback, Serializable
    {
        private ResultCallback mResultCallback;

        public MyVerifyCallback(ResultCallback resultCallback)
        {
            mResultCallback = resultCallback;
        }

        @Override
        public void onVerifyCode(int code, String message, String sessionId)
        {
            // Code 0 only marks that the route ran; the captcha outcome itself travels in
            // RouterData as code, message and sessionId.
            VerifyActionResult actionResult = new VerifyActionResult(0, "Scheme执行成功"
                    , new VerifyActionResult.RouterData(code, message, sessionId));
            mResultCallback.onResult(actionResult);
        }
    }
}
