package com.lantalio.react.atom.modules.share.bean;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * One share channel that a React Native page offers: the JS channel name and what to share, and
 * the app on the device that takes it (its package, activity, label and icon).
 */
public class ShareTypeBean {
    /** The channel's name in JS, e.g. wechatFriends. */
    public String jsType;
    /** The native share kind of the channel, e.g. wx_sendWebPageToSession. */
    public String type;
    public String title;
    public String desc;
    public String link;
    public String imgUrl;
    public List<String> imgUrlList;
    public String miniUserName;
    public String miniPath;
    public String miniProgramType;
    /** A part of the package or activity name of the app that takes this channel. */
    public String sortPackageName;
    public String packageName;
    public String clsName;
    public String lable;
    public Drawable drawable;
}
