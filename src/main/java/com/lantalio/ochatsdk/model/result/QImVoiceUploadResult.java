package com.lantalio.ochatsdk.model.result;

import com.lantalio.qimsdk.base.jsonbean.result.QImBaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The voice server's answer to an upload; each FileInfo is one stored rendition of the recording.
 */
public class QImVoiceUploadResult extends QImBaseResult {
    public VoiceUploadData data;

    /** The stored files, and extinfo: the upload's parameters, sent back as they went. */
    public static class VoiceUploadData implements Serializable {
        public ArrayList<FileInfo> files;
        public String extinfo;
    }


    public static class FileInfo implements Serializable {
        public String name;
        public String url;
        public String format;
    }
}
