package com.lantalio.imsdk.core.jsonbean;

/**
 * A video message's extension: the file, its address once uploaded, its thumbnail, size in
 * pixels, length in bytes and duration in seconds.
 */
public class VideoMessageResult {
    public String FileName;
    public String FileUrl;
    public String ThumbUrl;
    public String Width;
    public String Height;
    public String FileSize;
    public String Duration;
}
