package com.lantalio.router.core;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lantalio.router.bean.RouterMeta;
import com.lantalio.router.bean.RouterType;
import com.lantalio.router.callback.InterceptHandler;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterData;
import com.lantalio.router.data.RouterGroup;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.exception.ActionException;
import com.lantalio.router.exception.ActivityException;
import com.lantalio.router.exception.GroupException;
import com.lantalio.router.template.RouterAction;
import com.lantalio.router.template.RouterGroupManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class RouterCenter {

    /**
     * 路由中心所有的路由数据
     * key = {scheme}://{host}
     */
    private Map<String, RouterGroup> routerGroupMap = new HashMap<>();

    /**
     * 已完成初始化的路由
     */
    private HashSet<String> routerGroupInitSet = new HashSet<>();

    /**
     * Every meta is registered here before the center can be used.
     */
    public RouterCenter(List<RouterMeta> routerMetas) {
        init(routerMetas);
    }

    /**
     * 路由中心初始化
     *
     * @param routerMetas 可用路由列表
     */
    private void init(List<RouterMeta> routerMetas) {
        for (RouterMeta routerMeta : routerMetas) {
            addRouterMeta(routerMeta);
        }
    }

    /**
     * 把RouterMeta添加到路由中心
     *
     * @param routerMeta RouterMeta
     */
    private void addRouterMeta(RouterMeta routerMeta) {
        routerMeta.checkSelf();
        // A meta with an empty scheme takes the configured default scheme, so its group becomes
        // the default scheme joined to its host.
        if (TextUtils.isEmpty(routerMeta.getScheme())) {
            routerMeta.setScheme(QRouter.getRouterConfig().getDefaultScheme());
        }
        // The computed group key is stored on the meta itself, and later exception messages read
        // it back from there.
        routerMeta.setGroup(getGroup(routerMeta.getScheme(), routerMeta.getHost()));
        RouterGroup routerGroup = routerGroupMap.get(routerMeta.getGroup());
        // A group is created lazily when the first meta with that scheme and host arrives.
        if (routerGroup == null) {
            routerGroup = new RouterGroup();
            routerGroupMap.put(routerMeta.getGroup(), routerGroup);
        }

        // A manager meta is recognised by type whatever its path. Otherwise an empty path makes
        // the meta the group's fallback route, and any other path makes it an ordinary route.
        if (routerMeta.getType() == RouterType.GROUP_MANAGER) {
            routerGroup.setManagerRouterMeta(routerMeta);
        } else if (TextUtils.isEmpty(routerMeta.getPath())) {
            //空Path作为组路由
            routerGroup.setGroupRouterMeta(routerMeta);
        } else {
            routerGroup.addRouteMetaData(routerMeta);
        }
    }

    /**
     * 通过URI寻找对应的路由
     *
     * @return RouterMeta
     */
    public RouterMeta find(Uri uri) {
        if (uri == null) {
            return null;
        }
        String group = getGroup(uri);
        RouterGroup routerGroup = routerGroupMap.get(group);
        if (routerGroup == null) {
            return null;
        }

        // An exact path match wins. Any path that has no match in the group falls back to the
        // group's empty-path route, if one exists.
        RouterMeta routerMeta = routerGroup.getRouteMetaData(uri.getPath());

        if (routerMeta == null) {
            routerMeta = routerGroup.getGroupRouterMeta();
        }

        if (routerMeta != null) {
            try {
                // A clone is returned instead of the registered instance. If cloning fails, the
                // method falls through to null, which callers treat as not found.
                return (RouterMeta) routerMeta.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 组初始化
     */
    public void groupInit(RouterData routerData) {
        String group = getGroup(routerData);
        //判断是否已经init过了
        if (!routerGroupInitSet.add(group)) {
            return;
        }
        RouterGroup routerGroup = routerGroupMap.get(group);
        if (routerGroup == null || routerGroup.getManagerRouterMeta() == null) {
            return;
        }
        groupInit(routerGroup.getManagerRouterMeta());
    }

    /**
     * 组拦截
     *
     * @param routerData       路由数据
     * @param interceptHandler 拦截结果回调
     * @return true表示拦截了, false表示不拦截
     */
    public boolean groupIntercept(RouterData routerData, InterceptHandler interceptHandler) {
        String group = getGroup(routerData);
        RouterGroup routerGroup = routerGroupMap.get(group);
        // A group that is missing or has no manager never intercepts.
        if (routerGroup == null || routerGroup.getManagerRouterMeta() == null) {
            return false;
        }
        try {
            // Any failure, including a target that is not a RouterGroupManager, is wrapped in a
            // GroupException that names the group.
            RouterGroupManager routerGroupManager = (RouterGroupManager) getTargetObj(routerGroup.getManagerRouterMeta());
            boolean shouldIntercept = routerGroupManager.shouldIntercept(routerData);
            if (shouldIntercept) {
                // Only when the manager intercepts does it receive the handler, which must later
                // proceed or cancel.
                routerGroupManager.onIntercept(routerData, interceptHandler);
            }
            return shouldIntercept;
        } catch (Exception e) {
            throw new GroupException(group + " group shouldIntercept exception", e);
        }
    }

    /**
     * 路由跳转
     */
    public void router(RouterContext fromContext, RouterData routerData, ResultCallback resultCallback) {
        if (routerData == null) {
            return;
        }
        RouterMeta routerMeta = routerData.getTargetRouterMeta();
        if (routerMeta == null) {
            return;
        }
        // For ACTIVITY, the callback gets a null result right after the launch request, not when
        // the activity finishes. For ACTION, the action receives the callback and decides when to
        // report. Any other type does nothing, and the callback is never called.
        switch (routerMeta.getType()) {
            case ACTIVITY:
                startActivity(fromContext, routerData);
                resultCallback.onResult(null);
                break;
            case ACTION:
                actionRun(fromContext, routerData, resultCallback);
                break;
            default:
                break;
        }
    }

    /**
     * 路由跳转,Intent
     */
    public void routerByIntent(RouterContext fromContext, RouterParams routerParams, Intent intent, ResultCallback resultCallback) {
        // The caller-built Intent is launched as given, and a null result is reported right away,
        // as on the activity path.
        fromContext.startActivityForResult(intent, routerParams);
        resultCallback.onResult(null);
    }

    /**
     * 组初始化
     */
    private void groupInit(RouterMeta routerMeta) {
        try {
            ((RouterGroupManager) getTargetObj(routerMeta)).init();
        } catch (Exception e) {
            throw new GroupException(routerMeta.getGroup() + " group init exception", e);
        }
    }

    /**
     * 运行一个Action
     */
    private void actionRun(RouterContext fromContext, RouterData routerData, ResultCallback resultCallback) {
        try {
            RouterAction routerAction = (RouterAction) getTargetObj(routerData.getTargetRouterMeta());
            routerAction.run(fromContext, routerData.getRouterParams(), resultCallback);
        } catch (Exception e) {
            throw new ActionException(routerData.getRouterParams().getUri() + " uri action run exception", e);
        }
    }

    /**
     * 跳转Activity
     */
    private void startActivity(RouterContext fromContext, RouterData routerData) {
        RouterMeta routerMeta = routerData.getTargetRouterMeta();
        RouterParams routerParams = routerData.getRouterParams();
        try {
            fromContext.startActivityForResult(getTargetCls(routerMeta), routerParams);
        } catch (ClassNotFoundException e) {
            throw new ActivityException(routerMeta.getTargetClsName() + " class not found. startActivity exception", e);
        }
    }


    /**
     * @return 目标对象, 一般作为组拦截、组初始化、Action使用
     */
    private Object getTargetObj(RouterMeta routerMeta) throws Exception {
        // newInstance needs an accessible no-argument constructor. Its checked exceptions
        // propagate as Exception to callers, which wrap them.
        return getTargetCls(routerMeta).newInstance();
    }

    /**
     * @return 目标Class
     */
    private Class getTargetCls(RouterMeta routerMeta) throws ClassNotFoundException {
        // Class.forName resolves the fully qualified name, for example
        // "com.lantalio.hy.browser.HyMainRouterAction".
        return Class.forName(routerMeta.getTargetClsName());
    }

    /**
     * 获取组名
     */
    private String getGroup(RouterData routerData) {
        // The group comes from the requested Uri, not from the matched meta. For a null Uri the
        // key is null, which matches no registered group.
        return getGroup(routerData.getRouterParams().getUri());
    }

    /**
     * 获取组名
     */
    private String getGroup(Uri uri) {
        if (uri == null) {
            return null;
        }
        return getGroup(uri.getScheme(), uri.getHost());
    }

    /**
     * 获取组名
     */
    private String getGroup(String scheme, String host) {
        return scheme + "://" + host;
    }

}
