package com.lantalio.hy.browser.view;

import android.content.Intent;

import com.lantalio.hy.context.IHyWebView;

/**
 * A page as its screen holds it: its address, its web view, and the results it waits for.
 */
public interface IHyView {
    String getUrl();

    IHyWebView getHyIWebView();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
