package com.lantalio.atom.share;

/**
 * Keys and defaults shared by the share screens.
 */
public final class ShareConstent {
    public static final String BUNDLE_KEY_SHAREBMP = "shareBmp";
    public static final String BUNDLE_KEY_SHAREWEB = "shareWeb";
    public static final String BUNDLE_KEY_SHARECARDBMP_URL = "shareCardBmpUrl";
    /** Shared when a link is wanted and none was given. */
    public static final String DEFAULT_URL = "https://touch.vallalia.com";
    /** Content that already holds this domain carries its own link. */
    public static final String WEB_DOMAIN = "vallalia.com";
    /**
     * Channel keys, matched against share targets' class and package names, in display order; 1
     * is the WeChat timeline entry's label.
     */
    public static final String[] sortArr = {"", "微信朋友圈", "mms", "mail", "JumpActivity",
            "QZonePublishMoodActivity", "com.sina.weibo", "TencentWeiboIntent"};
    /** Packages of the share targets, in display order. */
    public static final String[] appSortArr = {"com.tencent.mm", "com.tencent.mobileqq",
            "com.sina.weibo", "com.android.mms", "com.android.email"};

    private ShareConstent() {
    }
}
