package com.lantalio.qimsdk.permission;

/**
 * Receives the result of one permission request, identified by its request code.
 */
public interface PermissionCallback {

    /**
     * 申请权限返回的结果
     *
     * @param requestCode  选择的请求码 一般对应具体某一个权限
     * @param granted true:权限允许; false:权限申请拒绝
     */
    void responsePermission(int requestCode, boolean granted);
}
