package com.lantalio.qimsdk.base.structs;

/**
 * A file message's body (its msgInfo as JSON): the file's address on the file server, its name and
 * size, the local copy and the ids of message and file.
 */
public class TransitFileJSON {
    public String HttpUrl;
    public String FileName;
    public String FileSize;
    public String LocalFile;
    public String MsgId;
    public String FILEID;

    public TransitFileJSON(String httpUrl, String fileName, String fileSize, String msgId, String fileId) {
        HttpUrl = httpUrl;
        FileName = fileName;
        FileSize = fileSize;
        MsgId = msgId;
        FILEID = fileId;
    }
}
