package com.lantalio.qimsdk.views.faceGridView;

/**
 * One emoticon of a package: its shortcut (as written in messages), its words and its picture.
 */
public class EmoticonEntity {
    public String id;
    public String shortCut;
    public String tip;
    public String fileOrg;
    // the picture in the panel: an asset path under "emoticons/", else a file
    public String fileFiexd;
    // the package the emoticon was sent from
    public String pkgId;
    // shown as a picture of its own, not within the text
    public boolean showAll;
}
