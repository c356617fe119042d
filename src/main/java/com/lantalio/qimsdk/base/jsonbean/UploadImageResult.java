/*
 * Describes an uploaded image by its URL, file name, width and height.
 */
package com.lantalio.qimsdk.base.jsonbean;

public class UploadImageResult extends BaseResult {

    public String httpUrl;
    public String fileName;
    public int width;
    public int height;
}
