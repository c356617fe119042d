/*
 * Builds and feeds a queue of received voice messages for back-to-back playback. start loads a
 * user's incoming voice messages from messageId into messageList and subscribes to EventBus. next
 * hands them out one at a time through a forward-only pointer, onEvent appends newly pushed voice
 * messages, and shutdown clears the list and unsubscribes.
 */
package com.lantalio.imsdk.core.presenter.impl;

import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.presenter.IHandleVoiceMsgPresenter;
import com.lantalio.imsdk.core.presenter.model.IMessageRecordDataModel;
import com.lantalio.imsdk.core.presenter.model.impl.MessageRecordDataModel;
import com.lantalio.qimsdk.base.structs.TransitSoundJSON;
import com.lantalio.imsdk.core.util.EventBusEvent;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.imsdk.event.EventBus;

import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

/**
 * 连续播放语音消息的Presenter
 */
public class HandleVoiceMsgPresenter implements IHandleVoiceMsgPresenter {
    protected IMessageRecordDataModel messageRecordDataModel = new
            MessageRecordDataModel();

    /**
     * messageList中消息未播放的位置, 只向后移
     */
    private int pointer = 0;
    private List<IMMessage> messageList = new ArrayList<IMMessage>();

    @Override
    public void start(long messageId, String userId) {
        // The pointer resets only when the list is empty, so a second start without shutdown
        // appends to the queue and keeps the current position.
        if (messageList.isEmpty())
            pointer = 0;
        // Selects incoming (direction 0) messages with msgType 2 for the user, relative to
        // messageId as the data model defines it.
        List<IMMessage> temp = messageRecordDataModel.searchMsg(userId, messageId, false, 0,
                "msgType='2' AND direction=0");
        TransitSoundJSON transitSoundJSON;
        for (IMMessage message : temp) {
            try {
                transitSoundJSON = JsonUtils.getGson().fromJson(message.getBody(), TransitSoundJSON
                        .class);
            } catch (JsonParseException e) {
                transitSoundJSON = null;
            }
            // Bodies that fail to parse, parse to null or have s equal to 1 are skipped.
            if (transitSoundJSON == null || transitSoundJSON.s == 1)
                continue;
            messageList.add(message);
        }
        EventBus.getDefault().register(this);

    }

    /**
     * 释放语音列表
     */
    @Override
    public void shutdown() {

        messageList.clear();
        // The data model is set to null, so start cannot be used on this instance after shutdown.
        messageRecordDataModel = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * 从列表中返回一个未播放的消息，返回后指针向后移 如果移动的位置在列表末返回null
     */
    @Override
    public IMMessage next() {
        IMMessage ret = null;
        if (pointer < messageList.size()) {
            ret = messageList.get(pointer++);
        }
        return ret;
    }

    /**
     * 如果有新的语音消息推送，加入语音列表中
     *
     * @param event
     */
    @SuppressWarnings("unused")
    public void onEvent(EventBusEvent.HasNewMessageEvent event) {
        // Only events that carry a message of msgType 2 are queued, and refresh events with no
        // message are ignored. Unlike start, these messages have no direction or body check.
        if (event != null && event.mMessage != null) {
            if (event.mMessage.getMsgType() == 2)
                messageList.add(event.mMessage);
        }
    }

}
