/*
 * Delivers the outcome of a sent request to a fixed list of ResultListeners. handleMessage
 * resolves an ErrorInfo for the token in msg.obj through the static resolver, then calls onCancel,
 * onSuccess or onFail on each non-null listener. If no ErrorInfo is found, it logs an exception
 * instead.
 */
package ctrip.business.sender;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import ctrip.android.basebusiness.sotp.ResultListener;
import ctrip.android.basebusiness.sotp.model.ErrorInfo;
import ctrip.android.pay.network.BusinessRouter;
import ctrip.android.pay.qrcode.request.QRCodeSender;

import java.util.ArrayList;
import java.util.HashMap;

public class SenderResultHandler extends Handler {

    private boolean async;
    public String token;
    public ArrayList<ResultListener> listeners;
    static ErrorResolver resolver = new ErrorResolver() {
        @Override
        public ErrorInfo resolve(String token) {
            return BusinessRouter.takeCallback(token);
        }
    };

    public SenderResultHandler(String token) {
        // Bound to the main looper, so listeners run on the UI thread whichever thread sends the
        // message.
        super(Looper.getMainLooper());
        this.token = token;
    }

    public void setListeners(ArrayList<ResultListener> listeners) {
        // Copies into a new list, so later changes to the caller's list, such as the model's, do
        // not reach this handler.
        this.listeners = new ArrayList<>();
        for (ResultListener listener : listeners) {
            this.listeners.add(listener);
        }
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    @Override
    public void handleMessage(Message msg) {
        String token = (String) msg.obj;
        ErrorInfo errorInfo = resolver.resolve(token);
        if (errorInfo != null) {
            // Cancellation is checked before success, so a canceled ErrorInfo gets onCancel even
            // if it also reports success.
            if (!errorInfo.isCanceled()) {
                //成功
                if (errorInfo.isSuccess()) {
                    for (ResultListener listener : listeners) {
                        if (listener != null)
                            listener.onSuccess(token, errorInfo, async);
                    }
                } else {
                    //网络失败
                    for (ResultListener listener : listeners) {
                        if (listener != null) {
                            listener.onFail(token, errorInfo, async);
                        }
                    }
                }
            } else {
                //取消
                for (ResultListener listener : listeners) {
                    if (listener != null)
                        listener.onCancel(token, errorInfo);
                }
            }
        } else {
            // 没有拿到ErrorInfo
            HashMap<String, String> tagMap = new HashMap<>();
            tagMap.put("type", "1005");
            tagMap.put("token", token);
            // With no ErrorInfo, no listener is called; only this log records code 1005 and the
            // token.
            QRCodeSender.INSTANCE.sendExceptionLog("o_sender_task_fail_codetype 1005 token " + token);
        }
        // Clearing after every outcome means a second message to the same handler reaches no
        // listener.
        listeners.clear();
    }
}
