/*
 * Forwards pass-through messages to registered listeners. A message whose bu is push-qmi is left
 * alone. For any other message with a non-empty ext, the ext text is encoded as UTF-8 and handed
 * to every listener the presenter returns. The method returns true once the loop finishes; an
 * empty ext or an encoding failure returns false.
 */
package com.lantalio.imsdk.core.presenter.messageHandler;

import android.text.TextUtils;

import com.lantalio.imsdk.core.common.CurrentPreference;
import com.lantalio.imsdk.core.common.QunarIMApp;
import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.presenter.impl.ConversationManagePresenter;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.imsdk.core.util.LogUtil;
import com.lantalio.qav.trigger.QTrigger;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class TransMsgHandler implements IMessageHandler {
    private static final String TAG = "TransMsgHandler";

    @Override
    public boolean handleMessage(IMMessage message, ConversationManagePresenter conversationManagePresenter) {

        // push-qmi 消息不在此处理
        if(message != null && "push-qmi".equalsIgnoreCase(message.bu)){
            return false;
        }

        if (!TextUtils.isEmpty(message.getExt())) {
            try {
                // 透传消息交给各监听者处理
                List<ConversationManagePresenter.OnImMessageListener> onImMessageListenerList = conversationManagePresenter.getOnImMessageListeners();


                for(ConversationManagePresenter.OnImMessageListener onImMessageListener:onImMessageListenerList) {
                    // The text is encoded again for each listener, so every listener gets its own
                    // byte array.
                    onImMessageListener.onImMessage(message.getExt().getBytes("utf-8"));
                }
                // Returns true even when the listener list is empty.
                return true;
            } catch (UnsupportedEncodingException e) {
                final String cache = JsonUtils.getGson().toJson(message);
                QTrigger.newLogTrigger(QunarIMApp.getContext())
                        .log("QIM_LOG_ADR_EXCEPTION_HANDLETRANS", "islogin="+CurrentPreference.getInstance().isLogin()+", msg={"+cache+"}");
                LogUtil.e(TAG, e);
            }
        }
        return false;
    }
}
