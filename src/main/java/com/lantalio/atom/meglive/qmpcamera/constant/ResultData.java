package com.lantalio.atom.meglive.qmpcamera.constant;

/**
 * The saved photo handed back to the caller: its image type, path and signature.
 */
public class ResultData {
    public String sourceType;
    public String sourcePath;
    public String sign;
}
