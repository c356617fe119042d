/*
 * Handles the railway "/jump" route by opening the page named in the goToPage parameter. For
 * "hy?url=" targets it rebuilds goToPage with the URL encoded and every other parameter except
 * goToPage and skipMainPage appended as encoded &key=value pairs, then opens the result through
 * the dispatcher.
 */
package com.lantalio.atom.train.router.action;

import android.net.Uri;

import com.lantalio.atom.train.common.utils.StringUtil;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.router.TrainRouterManager;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;

import java.util.HashMap;
import java.util.Iterator;

@Router(host = TrainRouterManager.HOST, path = JumpAction.PATH)
public class JumpAction extends ParsedRouterAction {
    static final String PATH = "/jump";
    @Override
    protected void run(RouterContext routerContext, RouterParams routerParams, TrainRouterManager.ParsedRouterInfo parsedRouterInfo, ResultCallback resultCallback) {
        HashMap<String, String> params = parsedRouterInfo.params;

        String goToPage = params.get("goToPage");
        // A missing or empty goToPage opens nothing.
        if (StringUtil.isEmpty(goToPage)) return;
        if (goToPage.startsWith("hy?url=")) {
            // For example, "hy?url=a/b" gives trainHyUrl "a/b", which is encoded again when
            // rebuilt.
            String trainHyUrl = goToPage.substring("hy?url=".length());
            StringBuilder otherParams = new StringBuilder();
            Iterator<String> iterator = params.keySet().iterator();
            String currentKey;

            while (iterator.hasNext()) {
                currentKey = iterator.next();
                if (!("goToPage".equals(currentKey)
                        || "skipMainPage".equals(currentKey))) {
                    otherParams.append("&");
                    otherParams.append(currentKey);
                    otherParams.append("=");
                    otherParams.append(Uri.encode(params.get(currentKey)));
                }

                // Rebuilt after each key, so the value after the last iteration holds all pairs;
                // e.g. goToPage "hy?url=x" and from "y" give "hy?url=x&from=y".
                goToPage = "hy?url=" + Uri.encode(trainHyUrl) + otherParams.toString();
            }
        }
        // Targets without the "hy?url=" prefix are opened unchanged.
        VDNSDispatcher.open(getLauncher(routerContext), goToPage);

    }
}
