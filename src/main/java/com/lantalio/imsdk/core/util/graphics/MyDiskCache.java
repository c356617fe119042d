package com.lantalio.imsdk.core.util.graphics;

import java.io.File;

/**
 * The chat's files on disk by address (pictures, voices), which the chat SDK's MyDiskCache
 * keeps, and the small copy of a picture (an avatar's thumbnail) beside it.
 */
public class MyDiskCache extends com.lantalio.qimsdk.base.utils.graphics.MyDiskCache {

    public static File getSmallFile(String url) {
        return getFile((url == null ? "" : url) + "#small");
    }
}
