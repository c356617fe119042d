/*
 * Hears how a route goes: found, arrived with its data, not found, or failed with a throwable.
 */
package com.lantalio.router.callback;

import com.lantalio.router.data.RouterData;
import com.lantalio.router.data.RouterParams;

public interface RouterCallback {
    void onArrival(RouterData routerData);

    void onError(RouterParams routerParams, Throwable throwable);

    void onNotFound(RouterParams routerParams);

    void onFound(RouterParams routerParams);
}
