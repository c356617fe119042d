/*
 * Serializable share payload with a jump URL, text, title and local image path; tp starts at -1
 * until assigned.
 */
package com.lantalio.ochatsdk.model;

import java.io.Serializable;

/**
 * 分享信息的结构
 */

public class QImShareMsg implements Serializable {
    public static final String TAG = "QImShareMsg";
    public int tp = -1; // 操作类型
    public String jmpurl;
    public String content;
    public String imgPath;  // 本地图片地址
    public String title;
}
