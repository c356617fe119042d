package com.lantalio.router.interceptor;

import com.lantalio.router.bean.RouterMeta;

/**
 * One link of the route lookup: answers a route for the chain's params, or hands on with
 * chain.proceed.
 */
public interface RouterInterceptor {
    RouterMeta intercept(RouterChain chain);
}
