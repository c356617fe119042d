package com.lantalio.qimsdk.base.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shared chat page data: the local picture (as image markup) of a picture message whose upload
 * is pending, by message id.
 */
public class DataCenter {
    public static final Map<String, String> localImageMessagePath = new ConcurrentHashMap<>();
}
