package com.lantalio.imsdk.core.module;

/**
 * The user's switches, kept as JSON in Config.profile.
 */
public class Profile extends BaseModel {
    public boolean isAutoLogin;
    public boolean isTurnOnPsuh;
    public boolean turnOnMsgSound;
    public boolean turnOnMsgShock;
    public boolean isShakeEvent;
    public boolean isEnableLandscape;
}
