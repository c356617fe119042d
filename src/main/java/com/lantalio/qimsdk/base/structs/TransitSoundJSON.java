package com.lantalio.qimsdk.base.structs;

/**
 * A voice message's body (the message's msgInfo as JSON): where the sound is on the file server
 * and where it is kept here, its length in seconds, and whether it was played.
 */
public class TransitSoundJSON {
    public String HttpUrl;
    public String FileName;
    public int Seconds;
    // the recording on this device, while it is being sent
    public String FilePath;
    // 1 once the voice has been played
    public int s;

    public TransitSoundJSON(String httpUrl, String fileName, int seconds) {
        HttpUrl = httpUrl;
        FileName = fileName;
        Seconds = seconds;
    }

    public TransitSoundJSON(String httpUrl, String fileName, int seconds, String filePath) {
        this(httpUrl, fileName, seconds);
        FilePath = filePath;
    }
}
