/*
 * Passes resource lookups to LocalServerResUtil and returns the body as text, or null when the URL
 * is not intercepted or nothing is fetched.
 */
package com.lantalio.atom.yis.hy.debug.res;

import com.lantalio.atom.yis.lib.resource.ResourceInterceptor;
import com.lantalio.atom.yis.lib.resource.ResourceParams;

public class LocalServerResIntercepter implements ResourceInterceptor {

    @Override
    public String interceptResource(Chain chain, ResourceParams params) {
        return LocalServerResUtil.getInstance().getResStr(params.url);
    }
}
