/*
 * Holds one process-wide, optionally installed dialog factory and passes the SSL-error, JavaScript
 * alert and confirm requests to it. When no factory is installed each getter returns null, so
 * callers must handle a null Dialog.
 */
package com.lantalio.hy.view.webViewClientDailog;

import android.app.Dialog;
import android.content.Context;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;

import com.lantalio.hy.ProjectManager;
import com.lantalio.tools.AppUtils;

/**
 * 提示框UI提供者
 */

public class ClientDialogProvider {

    private IClientDialogProvider provider;

    private ClientDialogProvider() {
    }

    /**
     * The holder class defers creating the single instance until getInstance first runs, relying
     * on class initialization to build it once.
     */
    private static class Holder {
        private static ClientDialogProvider INSTANCE = new ClientDialogProvider();
    }

    public static ClientDialogProvider getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * When the AppUtils check on the project context is true, a non-null provider throws and null
     * is accepted without effect; otherwise any value is stored, including null to clear it.
     */
    public void setClientDialogProvider(IClientDialogProvider provider) {
        // 大客户端不允许设置自定义UI
        if (!AppUtils.isQunarApp(ProjectManager.getInstance().getContext())) {
            this.provider = provider;
        } else {
            if (provider != null) {
                throw new RuntimeException("大客户端不允许设置");
            }
        }
    }

    public Dialog getDialogOnSslError(Context context, SslErrorHandler handler) {
        if (provider != null) {
            return provider.getDialogOnSslError(context, handler);
        }
        return null;
    }

    public Dialog getDialogOnJsAlert(String message, JsResult result) {
        if (provider != null) {
            return provider.getDialogOnJsAlert(message, result);
        }
        return null;
    }

    public Dialog getDialogOnJsConfirm(String message, JsResult result) {
        if (provider != null) {
            return provider.getDialogOnJsConfirm(message, result);
        }
        return null;
    }
}
