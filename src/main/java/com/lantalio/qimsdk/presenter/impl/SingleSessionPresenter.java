package com.lantalio.qimsdk.presenter.impl;

import com.lantalio.qimsdk.base.module.message.UiMessage;

/**
 * A one-to-one chat (conversation type 1): as a consult session, but its text goes out as a chat
 * message, kept in the chat message tables.
 */
public class SingleSessionPresenter extends ConsultSessionPresenter {

    @Override
    protected UiMessage send2Server(String hideInfo, String text, int createby, String backupInfo) {
        final UiMessage sendMessage = generateUiMessage();
        sendMessage.ctnt = text;
        sendMessage.tp = 1;
        sendMessage.ext = new UiMessage.ExtInfo();
        sendMessage.ext.createdBy = createby;
        sendMessage.hideInfo = hideInfo;
        sendMessage.backupInfo = backupInfo;
        curMsgNum++;
        chatView.setNewMsg2Region(sendMessage);
        connectionUtil.sendTextOrEmojiMessage(sendMessage);
        latestTypingTime = 0L;
        return sendMessage;
    }
}
