package com.lantalio.imsdk.core.module;

/**
 * A file received in a chat (table DownloadFileItem).
 */
public class DownloadFileItem extends BaseModel {
    public String id;
}
