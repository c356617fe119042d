package com.lantalio.router.data;

/**
 * A route that was carried out: error code 0, no data.
 */
public class CommonResult implements Result {

    @Override
    public int errorCode() {
        return 0;
    }

    @Override
    public String errorInfo() {
        return null;
    }

    @Override
    public Object data() {
        return null;
    }
}
