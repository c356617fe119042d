package com.lantalio.imsdk.core.permission;

/**
 * imsdk's name for the chat's permission callback (qimsdk's): responsePermission(requestCode,
 * granted) receives the result of one request.
 */
public interface PermissionCallback extends com.lantalio.qimsdk.permission.PermissionCallback {
}
