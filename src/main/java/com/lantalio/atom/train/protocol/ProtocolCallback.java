/*
 * Routes a protocol's lifecycle events to a hook for each event, first dropping any event whose
 * page host is present but no longer valid. Start and end pair up to show and hide a progress
 * dialog according to the protocol's dialog mode. Errors show a short network toast, subclasses
 * must supply onSuccess, and the cancel and cache-hit hooks do nothing unless overridden.
 */
package com.lantalio.atom.train.protocol;

import android.content.DialogInterface;

import com.lantalio.atom.train.common.ui.fragment.TrainPageHost;
import com.lantalio.atom.train.common.utils.ui.FragmentUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.tools.log.QLog;

/**
 * 协议回调
 */
public abstract class ProtocolCallback<Protocol extends BaseProtocol> {

    public void onResponse(int responseType, Protocol protocol) {
        TrainPageHost pageHost = protocol.getPageHost();
        // A null page host skips the validity check, so events for a protocol without a host still
        // reach the hooks.
        if (pageHost != null) {
            boolean isVaild = FragmentUtil.checkPageHostValid(pageHost);
            if (!isVaild) {
                QLog.d(protocol.toString(), responseType);
                return;
            }
        }
        // 1开始 2结束 3失败 4成功 5取消 6命中缓存
        switch (responseType) {
            case 1:
                onStart(protocol);
                break;
            case 2:
                onEnd(protocol);
                break;
            case 3:
                onError(protocol);
                break;
            case 4:
                onSuccess(protocol);
                break;
            case 5:
                onCancel(protocol);
                break;
            case 6:
                onCacheHit(protocol);
                break;
            // Codes outside 1 to 6 are ignored.
            default:
                break;
        }
    }

    /**
     * An override that skips super.onStart loses the progress dialog, and one that skips
     * super.onEnd leaves the dialog showing.
     */
    public void onStart(Protocol protocol) {
        QLog.d(protocol.toString(), "onStart");
        showProgressDialog(protocol);
    }

    public abstract void onSuccess(Protocol protocol);

    public void onEnd(Protocol protocol) {
        QLog.d(protocol.toString(), "onEnd");
        dismissProgressDialog(protocol);
    }

    public void onError(Protocol protocol) {
        if (!protocol.checkPageHostValid()) {
            return;
        }
        UIUtil.showShortToast("网络异常,请稍后再试!");
    }

    public void onCancel(Protocol protocol) {
    }

    public void onCacheHit(Protocol protocol) {
    }

    protected void showProgressDialog(final Protocol protocol) {
        if (protocol == null || !protocol.checkPageHostValid()) {
            return;
        }
        // Mode 0 shows no dialog, mode 1 shows one whose cancel listener cancels the request, and
        // any other mode shows the dialog with a null listener.
        if (protocol.getDialogMode() == 0) {
            return;
        }

        String progressMsg = protocol.getProgressMsg();
        DialogInterface.OnCancelListener onCancelListener = null;

        // 对话框模式为1时可取消请求
        if (protocol.getDialogMode() == 1) {
            onCancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    protocol.cancel();
                }
            };
        }

        protocol.getPageHost().showProgressDialog(progressMsg, true, onCancelListener);
    }

    protected void dismissProgressDialog(Protocol protocol) {
        if (protocol == null || !protocol.checkPageHostValid()) {
            return;
        }
        if (protocol.getDialogMode() == 0) {
            return;
        }
        protocol.getPageHost().dismissProgressDialog();
    }

}
