package com.lantalio.imsdk.core.module;

/**
 * A user's card as the server gives it (table UserVCard): nickname, avatar and its version, and
 * how the name is shown.
 */
public class UserVCard extends BaseModel {
    public String id;
    public String nickname;
    public String gravantarUrl;
    public int gravantarVersion;
    public String desc;
    public int displaytype;
}
