package com.lantalio.imsdk.core.structs;

/**
 * One entry of a chat room card query.
 */
public class GetMucVCardData {
}
