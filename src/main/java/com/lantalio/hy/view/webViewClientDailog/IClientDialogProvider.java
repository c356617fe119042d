package com.lantalio.hy.view.webViewClientDailog;

import android.app.Dialog;
import android.content.Context;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;

/**
 * An app's own dialogs for the web view's certificate errors, alerts and confirms.
 */
public interface IClientDialogProvider {
    Dialog getDialogOnSslError(Context context, SslErrorHandler handler);

    Dialog getDialogOnJsAlert(String message, JsResult result);

    Dialog getDialogOnJsConfirm(String message, JsResult result);
}
