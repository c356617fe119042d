package com.lantalio.imsdk.core.presenter;

import com.lantalio.imsdk.core.XmppPlugin.BodyExtension;
import com.lantalio.imsdk.core.XmppPlugin.IMLogic;
import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.presenter.impl.ConversationManagePresenter;
import com.lantalio.imsdk.core.util.Constants;

import java.util.Calendar;
import java.util.UUID;

/**
 * The chat as the other IM modules (ochat) see it: its connection state, and their frames in and
 * out, which travel as pass-through (trans) messages whose extension carries the frame's JSON
 * (TransMsgHandler hands received ones to the listeners).
 */
public class QIM {
    private static final QIM INSTANCE = new QIM();
    /** Whether new messages are notified; off while a chat screen is in front. */
    public static boolean showNotify = true;
    /**
     * Whether the other modules' frames ride this connection: ochat's requests have no other way
     * out (its push channel only brings frames in).
     */
    private final boolean oneConnectionEnable = true;

    public static QIM getInstance() {
        return INSTANCE;
    }

    public boolean isOneConnectionEnable() {
        return oneConnectionEnable;
    }

    public boolean isConnected() {
        return IMLogic.instance().isConnected();
    }

    public void registerImListener(ConversationManagePresenter.OnImMessageListener listener) {
        ConversationManagePresenter.getInstance().registerImListner(listener);
    }

    /** Sends a frame's JSON to the chat server as a pass-through message. */
    public boolean sendImMessage(String json) {
        IMMessage message = new IMMessage();
        String id = UUID.randomUUID().toString();
        message.setId(id);
        message.setMessageID(id);
        message.setType(141);
        message.setConversationID(Constants.Config.PUB_NET_XMPP_Domain.substring(1));
        message.setTime(Calendar.getInstance().getTime());
        message.setDirection(1);
        message.setExt(json);
        BodyExtension bodyExtension = new BodyExtension();
        bodyExtension.setId(id);
        bodyExtension.setMsgType(String.valueOf(1));
        bodyExtension.setExtendInfo(json);
        return IMLogic.instance().sendMessage(message, bodyExtension);
    }
}
