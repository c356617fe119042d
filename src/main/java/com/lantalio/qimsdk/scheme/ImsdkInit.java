package com.lantalio.qimsdk.scheme;

import com.lantalio.atom.im.QunarImApp;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.annotation.Routers;
import com.lantalio.router.callback.InterceptHandler;
import com.lantalio.router.data.RouterData;
import com.lantalio.router.template.RouterGroupManager;

/**
 * The manager of the chat's route groups ("im", "ochat", "qchat"): before a group's first route it
 * sets the IM up (QunarImApp), as the chat's own link screens do; it lets every route go on.
 */
@Routers({@Router(host = "im"), @Router(host = "ochat"), @Router(host = "qchat")})
public class ImsdkInit implements RouterGroupManager {

    @Override
    public void init() {
        QunarImApp.getInstance();
    }

    @Override
    public boolean shouldIntercept(RouterData routerData) {
        return false;
    }

    @Override
    public void onIntercept(RouterData routerData, InterceptHandler handler) {
        handler.proceed(routerData.getRouterParams());
    }
}
