package com.lantalio.imsdk.core.presenter;

import com.lantalio.imsdk.core.module.ConversationParams;
import com.lantalio.imsdk.view.IProductChatingView;

import java.util.Map;

/**
 * 跟产品聊天的P类
 */
public interface IProductChatingPresenter extends IChatingPresenter
{

    /**
     * 传递view
     * 
     * @param productChatingView
     */
    void setProductChatingView(IProductChatingView productChatingView);

    /**
     * 加载产品信息到界面
     * 
     * @param params
     */
    void prepareProductInfo(ConversationParams params);

    /**
     * 列表中提醒聊天
     */
    void noticeChatinFromList();

    /**
     * 转移消息
     */
    void transferMessage();

    /**
     * 转移会话
     */
    void transferConversation();

    /**
     * 发送问候语
     * 
     * @param map
     */
    void sendSayHelloMessage(Map<String, Object> map);

    /**
     * 发送备注信息
     */
    void sendRemoteNoteMessage(ConversationParams params);
}
