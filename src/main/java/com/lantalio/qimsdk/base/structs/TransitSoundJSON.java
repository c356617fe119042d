package com.lantalio.qimsdk.base.structs;

/**
 * A voice message's body (the message's msgInfo as JSON): where the sound is on the file server
 * and where it is kept here, and its length in seconds.
 */
public class TransitSoundJSON {
    public String HttpUrl;
    public String FileName;
    public int Seconds;
}
