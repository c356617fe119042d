package com.lantalio.ochatsdk.model.result;

import com.lantalio.qimsdk.base.jsonbean.result.QImBaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The image server's answer to an upload; ImageInfo is also the content of a picture message
 * (type 2): the image's url, the suffixes of the original (o) and of its small/middle/large renditions, and its size.
 */
public class QImImageUploadResult extends QImBaseResult {
    public ImageUploadData data;

    /** The stored images, and extinfo: the upload's parameters, sent back as they went. */
    public static class ImageUploadData implements Serializable {
        public ArrayList<ImageInfo> imgs;
        public String extinfo;
    }


    public static class ImageInfo implements Serializable {
        public String url;
        public String o;
        public String s;
        public String m;
        public String l;
        public String sUrl;
        public String mUrl;
        public int w;
        public int h;
        public String localUrl;
    }
}
