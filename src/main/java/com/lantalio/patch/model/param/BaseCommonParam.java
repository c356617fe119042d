package com.lantalio.patch.model.param;

/**
 * A request that carries the signed-in user's cookies.
 */
public class BaseCommonParam extends BaseParam {

    private static final long serialVersionUID = 1L;
}
