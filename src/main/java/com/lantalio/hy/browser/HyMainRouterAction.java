package com.lantalio.hy.browser;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.hy.browser.util.ParseScheme;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.annotation.Routers;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.CommonResult;
import com.lantalio.router.data.Result;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.template.RouterAction;

/**
 * The route of plain web-page links, "&lt;scheme&gt;://hy?url=&lt;page&gt;&amp;type=…": a page that
 * ParseScheme accepts opens in the container's screen (with the caller's request code); any other
 * address ParseScheme hands to the system, and the route answers error 100. The app's browser link
 * (http://browser…/get/nativeJs?params={"url": …}, as the chat and the user centre send it) opens
 * its url as a page of type "browser".
 */
@Routers({@Router(host = "hy"),
        @Router(scheme = "http", host = "browser.app.example", path = "/get/nativeJs"),
        @Router(scheme = "http", host = "browser.example", path = "/get/nativeJs"),
        @Router(scheme = "http", host = "browser.travel-app.example", path = "/get/nativeJs")})
public class HyMainRouterAction implements RouterAction {

    @Override
    public void run(RouterContext routerContext, RouterParams routerParams, ResultCallback resultCallback) {
        Context context = routerContext.getRealContext();
        Uri uri = routerParams.getUri();
        boolean missing = false;
        if ("/get/nativeJs".equals(uri.getPath())) {
            JSONObject params = JSON.parseObject(uri.getQueryParameter("params"));
            missing = params == null;
            if (!missing) {
                uri = Uri.parse(GlobalEnv.getInstance().getScheme() + "://hy?type=browser&url="
                        + Uri.encode(params.getString("url")));
            }
        }
        if (missing || context == null || new ParseScheme(context).parser(uri) != 0) {
            resultCallback.onResult(new Result() {
                @Override
                public int errorCode() {
                    return 100;
                }

                @Override
                public String errorInfo() {
                    return "not a page of the container: " + routerParams.getUri();
                }

                @Override
                public Object data() {
                    return null;
                }
            });
            return;
        }
        QBrowserInit.init();
        Bundle bundle = routerParams.getBundle() == null ? new Bundle() : new Bundle(routerParams.getBundle());
        bundle.putString("params", uri.toString());
        bundle.putString(HyActivityManager.PROCESSOR_KEY, HyWebBaseProcessorController.getProcessorKey(uri.toString()));
        routerParams.setBundle(bundle);
        routerContext.startActivityForResult(HyWebBaseActivity.class, routerParams);
        resultCallback.onResult(new CommonResult());
    }
}
