package com.lantalio.imsdk.core.util.graphics;

/**
 * The chat's files on disk by address (pictures, voices), which the chat SDK's MyDiskCache
 * keeps.
 */
public class MyDiskCache extends com.lantalio.qimsdk.base.utils.graphics.MyDiskCache {
}
