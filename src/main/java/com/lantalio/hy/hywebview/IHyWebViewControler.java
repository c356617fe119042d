package com.lantalio.hy.hywebview;

import android.content.Context;

import com.lantalio.hy.context.IHyWebViewV1;

/**
 * Makes the engine for each new HyWebView.
 */
public interface IHyWebViewControler {
    IHyWebViewV1 init(Context context);
}
