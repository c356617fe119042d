package com.lantalio.router.data;

import com.lantalio.router.bean.RouterMeta;

import java.util.HashMap;
import java.util.Map;

/**
 * The routes of one {scheme}://{host}: its manager, its empty-path route and its routes by path.
 */
public class RouterGroup {

    private RouterMeta managerRouterMeta;
    private RouterMeta groupRouterMeta;
    private final Map<String, RouterMeta> routeMetaMap = new HashMap<>();

    public RouterMeta getManagerRouterMeta() {
        return managerRouterMeta;
    }

    public void setManagerRouterMeta(RouterMeta managerRouterMeta) {
        this.managerRouterMeta = managerRouterMeta;
    }

    public RouterMeta getGroupRouterMeta() {
        return groupRouterMeta;
    }

    public void setGroupRouterMeta(RouterMeta groupRouterMeta) {
        this.groupRouterMeta = groupRouterMeta;
    }

    public void addRouteMetaData(RouterMeta routerMeta) {
        routeMetaMap.put(routerMeta.getPath(), routerMeta);
    }

    public RouterMeta getRouteMetaData(String path) {
        if (path == null) {
            return null;
        }
        return routeMetaMap.get(path);
    }
}
