package com.lantalio.imsdk.core.jsonbean;

import java.util.LinkedHashMap;

/**
 * A red packet as the pay page hands it back (JSON); the chat sends it on whole as the
 * message's extension, so it keeps every key it came with.
 */
public class HongbaoContent extends LinkedHashMap<String, Object> {
}
