package com.lantalio.imsdk.core.structs;

/**
 * A chat room card to store on the server.
 */
public class SetMucVCardData {
}
