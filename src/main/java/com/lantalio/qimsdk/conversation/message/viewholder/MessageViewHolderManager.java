/*
 * Maps integer message-type codes to the processor that renders that kind of message in the
 * conversation list, using one shared registry. The private constructor calls initProcessors,
 * which builds the registry once when the class is loaded. After that, getMessageProcessor only
 * reads it. A known code returns the single processor instance registered for it, so every message
 * of that type shares that object. An unknown code falls back to a text processor.
 */
package com.lantalio.qimsdk.conversation.message.viewholder;

import android.util.SparseArray;

import com.lantalio.qimsdk.conversation.message.viewholder.processor.ActionNormalMessageProcessor;
import com.lantalio.qimsdk.conversation.message.viewholder.processor.ActionSystemMessageProcessor;
import com.lantalio.qimsdk.conversation.message.viewholder.processor.CommonExtendMessageProcessor;
import com.lantalio.qimsdk.conversation.message.viewholder.processor.CommonServiceCardMessageProcessor;
import com.lantalio.qimsdk.conversation.message.viewholder.processor.DefaultProcessor;
import com.lantalio.qimsdk.conversation.message.viewholder.processor.DujiaDZYOrderCardMessageProcessor;
import com.lantalio.qimsdk.conversation.message.viewholder.processor.DujiaQuestionListMessageProcessor;
import com.lantalio.qimsdk.conversation.message.viewholder.processor.DujiaRbtToUserMessageProcessor;
import com.lantalio.qimsdk.conversation.message.viewholder.processor.FileMessageProcessor;
import com.lantalio.qimsdk.conversation.message.viewholder.processor.FlightNotifyMessageProcessor;
import com.lantalio.qimsdk.conversation.message.viewholder.processor.ImageMessageProcessor;
import com.lantalio.qimsdk.conversation.message.viewholder.processor.LocationMessageProcessor;
import com.lantalio.qimsdk.conversation.message.viewholder.processor.MsgWithBtnMessageProcessor;
import com.lantalio.qimsdk.conversation.message.viewholder.processor.NotificationMessagePorcessor;
import com.lantalio.qimsdk.conversation.message.viewholder.processor.OrderMessageProcessor;
import com.lantalio.qimsdk.conversation.message.viewholder.processor.ProductNoteFromServerMessageProcessor;
import com.lantalio.qimsdk.conversation.message.viewholder.processor.ProductNoteMessageProcessor;
import com.lantalio.qimsdk.conversation.message.viewholder.processor.QuestionListMessageProcessor;
import com.lantalio.qimsdk.conversation.message.viewholder.processor.RobotRichMessageProcessor;
import com.lantalio.qimsdk.conversation.message.viewholder.processor.ScoreMessageProcessor;
import com.lantalio.qimsdk.conversation.message.viewholder.processor.TextMessageProcessor;
import com.lantalio.qimsdk.conversation.message.viewholder.processor.VoiceMessageProcessor;

public class MessageViewHolderManager {

    /**
     * Keyed by message-type code; SparseArray takes int keys without boxing them. It is written
     * only inside initProcessors, so every later lookup is a read.
     */
    private SparseArray<DefaultProcessor> processors;

    /**
     * Created eagerly during class initialisation, which the JVM runs once, so getInstance always
     * returns a fully populated registry.
     */
    private static MessageViewHolderManager instance = new MessageViewHolderManager();

    private MessageViewHolderManager() {
        processors = new SparseArray<>();
        initProcessors();
    }

    public static MessageViewHolderManager getInstance() {
        return instance;
    }

    /**
     * Several codes map to the same processor class, each under its own instance: 1, 3 and 30 all
     * get a TextMessageProcessor. Any state a processor holds is shared by all messages of its
     * code.
     */
    private void initProcessors() {
        processors.put(15, new NotificationMessagePorcessor());
        processors.put(15, new NotificationMessagePorcessor());
        processors.put(1, new TextMessageProcessor());
        processors.put(2, new VoiceMessageProcessor());
        processors.put(3, new TextMessageProcessor());
        processors.put(30, new TextMessageProcessor());
        processors.put(4, new ImageMessageProcessor());
        processors.put(11, new ProductNoteMessageProcessor());
        processors.put(4096, new ProductNoteFromServerMessageProcessor());
        processors.put(5, new FileMessageProcessor());
        processors.put(13, new QuestionListMessageProcessor());
        processors.put(16, new LocationMessageProcessor());
        processors.put(17, new MsgWithBtnMessageProcessor());
        processors.put(18, new ActionSystemMessageProcessor());
        processors.put(19, new OrderMessageProcessor());
        processors.put(20, new ScoreMessageProcessor());
        processors.put(21, new RobotRichMessageProcessor());
        processors.put(24, new ActionNormalMessageProcessor());
        processors.put(666, new CommonExtendMessageProcessor()); // 通用扩展消息
        processors.put(888, new DujiaDZYOrderCardMessageProcessor());
        processors.put(65550, new FlightNotifyMessageProcessor());
        processors.put(65551, new CommonServiceCardMessageProcessor());
        processors.put(65536, new DujiaQuestionListMessageProcessor());
        processors.put(65537, new DujiaRbtToUserMessageProcessor());
    }

    public DefaultProcessor getMessageProcessor(int msgType) {
        // On a hit, the registered instance is returned, looked up a second time for the return
        // value. On a miss, a new TextMessageProcessor is built on each call and never cached. For
        // example, code 7 is absent, so it returns a different object every time, while code 1
        // always returns the same one.
        return processors.get(msgType) == null ? new TextMessageProcessor() : processors.get(msgType);
    }
}
