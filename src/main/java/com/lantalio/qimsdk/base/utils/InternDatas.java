package com.lantalio.qimsdk.base.utils;

import com.lantalio.qimsdk.base.module.message.UiMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The chat's in-memory state: the messages on their way out, by id.
 */
public class InternDatas {
    public static final Map<String, UiMessage> sendingLine = new ConcurrentHashMap<>();
}
