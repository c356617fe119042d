/*
 * Runs resource interceptors in list order; each gets a chain one index further, so it may answer
 * itself or delegate onward.
 */
package com.lantalio.atom.yis.lib.resource;

import java.util.List;

public class ResourceChain implements ResourceInterceptor.Chain {
    private List<ResourceInterceptor> interceptorList;
    private int index;

    public ResourceChain(List<ResourceInterceptor> interceptorList, int index) {
        this.interceptorList = interceptorList;
        this.index = index;
    }

    @Override
    public String getResource(ResourceParams params) {
        // Past the last interceptor nothing has answered, so the lookup yields null.
        if(index >= interceptorList.size())
        {
            return null;
        }
        ResourceChain chain = new ResourceChain(interceptorList, index + 1);
        return interceptorList.get(index).interceptResource(chain, params);
    }
}
