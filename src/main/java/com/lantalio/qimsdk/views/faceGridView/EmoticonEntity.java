package com.lantalio.qimsdk.views.faceGridView;

/**
 * One emoticon of a package: its shortcut (as written in messages), its words and its picture.
 */
public class EmoticonEntity {
    public String id;
    public String shortCut;
    public String tip;
    public String fileOrg;
}
