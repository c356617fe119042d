/*
 * Declares the environment settings and navigation hooks that the IM code reads through ImEnv:
 * server addresses, the app scheme, build flags, a loading view and ways to open the home page or
 * web pages. It also holds the default address constants that the shown implementations fall back
 * to.
 */
package com.lantalio.qimsdk.env;

import android.content.Context;
import android.view.View;

public interface IEnvironment {

    /**
     * 环境字段，接口地址
     *
     * @return
     */
    String hostUrl();

    /**
     * 头像图片上传地址
     *
     * @return
     */
    String getImageServerUrl();

    /**
     * 语音上传地址
     * @return
     */
    String getVoiceServerUrl();

    /**
     * The shown implementations compare this scheme with a URL's scheme, ignoring case, to decide
     * whether that URL is dispatched directly.
     */
    String getScheme();

    boolean isRelease();

    String getInstackName();

    View getLoadingView();

    String getAppId();

    void backToHome(Context context);

    void openWebView(Context context, String title, String url);

    /**
     * 打开webview并在结束后返回结果
     *
     * @param context
     * @param requestCode
     * @param title
     * @param url
     */
    void openWebViewForResult(Context context, int requestCode, String title,
                              String url);

    String DEFAULT_HOST = "https://im.travel-app.example/im";

    String DEFAULT_IMAGE_UPLOAD_URL = "https://upload.travel-app.example/tokenup";

    String DEFAULT_AUDIO_UPLOAD_URL = "https://upload.travel-app.example/tokenaudioup";

    String VERSION_ID = "adr.2.6";
    // 是否开启个人信息
    boolean DEFAULT_IS_OPEN_PROFILE = false;

    // 个人信息h5地址
    String URL_PERSONAL_INFO="https://account.travel-app.example/mobile/h5/personalcenter/myaccount/myinfos.htm";
}
