package com.lantalio.atom.yis.lib.resource;

/**
 * One step of the resource lookup: answers a resource itself or asks the rest of the chain.
 */
public interface ResourceInterceptor {
    String interceptResource(Chain chain, ResourceParams params);

    interface Chain {
        String getResource(ResourceParams params);
    }
}
