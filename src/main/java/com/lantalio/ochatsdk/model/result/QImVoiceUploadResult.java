package com.lantalio.ochatsdk.model.result;

import com.lantalio.qimsdk.base.jsonbean.result.QImBaseResult;

import java.io.Serializable;

/**
 * The voice server's answer to an upload; each FileInfo is one stored rendition of the recording.
 */
public class QImVoiceUploadResult extends QImBaseResult {

    public static class FileInfo implements Serializable {
        public String name;
        public String url;
        public String format;
    }
}
