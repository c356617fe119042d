package com.lantalio.hy.context;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

/**
 * The engine under a HyWebView: it makes the real view and does what the container asks of it.
 */
public interface IHyWebViewV1 extends IHyWebView {
    View createView(Context context);

    void setDebugable(boolean debug);

    void setLayerType(int type, Paint paint);

    String getTitle();

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    boolean canGoBack();

    void goBack();

    boolean canGoForward();

    void goForward();

    void setJavaScriptEnabled(boolean enabled);

    void setCacheMode(int cacheMode);

    void setLoadWithOverviewMode(boolean overviewMode);

    int getContentHeight();

    float getScale();

    void setBuiltInZoomControls(boolean enabled);

    void clearHistory();

    void postUrl(String url, byte[] postData);

    void loadUrl(String url, Map<String, String> headers);

    void restoreState(Bundle bundle);

    void saveState(Bundle bundle);

    void reload();

    void onResume();

    void onPause();

    void clearViewStatus();

    ViewGroup.LayoutParams getLayoutParams();

    void setVisibility(int visibility);

    int getVisibility();

    String getUserAgent();

    void setUserAgent(String userAgent);

    void appendUserAgent(String userAgent);

    String getOriginalUrl();

    void setBackgoundColor(int color);

    void setMixedContentMode(int mode);

    boolean onNewIntent(Intent intent);
}
