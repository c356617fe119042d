package com.lantalio.hy.context;

import android.content.Intent;

/**
 * Hears the life of the screen that shows a page.
 */
public interface IHyPageStatus {
    void onBeforeShow();

    void onShow();

    void onBeforeHide();

    void onHide();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
