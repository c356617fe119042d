package com.lantalio.qimsdk.base.transit;

/**
 * A file to send to the chat's file server (FileType 1 a picture, 2 a voice, 3 another file), for
 * the message with that id.
 */
public class UploadImageRequest {
    public String id;
    public String filePath;
    public int FileType;
    public IUploadRequestComplete requestComplete;
}
