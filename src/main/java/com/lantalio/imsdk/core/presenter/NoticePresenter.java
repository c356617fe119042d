/*
 * Pages the news records of one publish platform into the announcement view, converting each
 * stored record into an IMMessage. The platform is identified by the jid given at construction.
 * loadAnnounce keeps a forward-only offset and sends null when a page is empty. setAnnounceView
 * must precede loadAnnounce and initView. resetRecentConv clears unread state for the platform's
 * conversation and replaces its preview text. handleOrderMessage changes one record's read flag in
 * both the message and the database.
 */
package com.lantalio.imsdk.core.presenter;

import android.text.TextUtils;

import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.module.PublishPlatform;
import com.lantalio.imsdk.core.module.PublishPlatformNews;
import com.lantalio.imsdk.core.module.RecentConversation;
import com.lantalio.imsdk.core.presenter.model.IPublishPlatformDataModel;
import com.lantalio.imsdk.core.presenter.model.IPublishPlatformNewsDataModel;
import com.lantalio.imsdk.core.presenter.model.IRecentConvDataModel;
import com.lantalio.imsdk.core.presenter.model.impl.PublishPlatformDataModel;
import com.lantalio.imsdk.core.presenter.model.impl.PublishPlatformNewsDataModel;
import com.lantalio.imsdk.core.presenter.model.impl.RecentConvDataModel;
import com.lantalio.imsdk.core.presenter.view.IAnnounceView;
import com.lantalio.imsdk.core.util.QtalkStringUtils;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Notice的Presenter
 */
public class NoticePresenter implements IAnnouncePresenter, INoticePresenter
{

    private IAnnounceView view;

    private int numPerPage = 20;
    private int curOffset = 0;
    /**
     * Conversation id used by every query here. initView uses only its local part as the platform
     * id.
     */
    private String jid;
    IPublishPlatformNewsDataModel dataModel = new PublishPlatformNewsDataModel();
    IRecentConvDataModel recentConvDataModel = new RecentConvDataModel();
    IPublishPlatformDataModel publishPlatformDataModel = new PublishPlatformDataModel();

    public NoticePresenter(String jid)
    {

        this.jid = jid;
    }

    @Override
    public void handleOrderMessage(IMMessage order)
    {

        if (order != null)
        {
            PublishPlatformNews news = new PublishPlatformNews();
            news.id = order.getId();
            // The flag is changed only when a row was found and its readTag is 1. A second call
            // with the same message therefore finds readTag 0 and writes nothing.
            boolean result = dataModel.selectById(news);
            if (result && news.readTag == 1)
            {
                order.setIsRead(0);
                news.readTag = 0;
                dataModel.insertOrUpdateNews(news);
            }
        }
    }

    @Override
    public void setAnnounceView(IAnnounceView view)
    {

        this.view = view;
    }

    @Override
    public void loadAnnounce()
    {

        // The page size is passed before the offset. Each call reads up to 20 records from
        // curOffset and advances the offset by the number returned. For example, 0 becomes 20,
        // then 20 becomes 33 if only 13 remain.
        List<PublishPlatformNews> announceList = dataModel.getMsgWithLimit(jid, numPerPage, curOffset);

        if (announceList.size() > 0)
        {
            curOffset += announceList.size();
            Collections.reverse(announceList);
            List<IMMessage> list = transformNewsToMessage(announceList);
            view.setAnnounceList(list);
        }
        else
        {
            view.setAnnounceList(null);
        }
    }

    @Override
    public void resetRecentConv()
    {

        recentConvDataModel.resetUnreadMsg(jid);
        // The conversation is looked up into conv before its last message text is replaced. It is
        // then written back with that placeholder preview.
        RecentConversation conv = new RecentConversation();
        conv.setId(jid);
        recentConvDataModel.selectRecentConvById(conv);
        conv.setLastMsg("没有未读通知");
        recentConvDataModel.insertRecentConvToLocal(conv);
    }

    @Override
    public void initView()
    {

        // With an empty jid, or no stored platform for its local part, the title is left
        // unchanged.
        if (!TextUtils.isEmpty(jid))
        {
            PublishPlatform platform = publishPlatformDataModel.selectById(QtalkStringUtils.parseLocalpart(jid));
            if (platform != null)
            {
                view.setTitle(platform.getName());
            }
        }
    }

    /**
     * Copies record fields one to one and keeps the input order, so the reversal done in
     * loadAnnounce carries through. latestUpdateTime is taken as milliseconds by the java.sql.Time
     * constructor.
     */
    private List<IMMessage> transformNewsToMessage(List<PublishPlatformNews> announceList)
    {
        List<IMMessage> imMessages = new ArrayList<IMMessage>();
        for (PublishPlatformNews news : announceList)
        {
            IMMessage ims = new IMMessage();
            ims.setId(news.id);
            ims.setBody(news.content);
            ims.setMsgType(news.msgType);
            ims.setConversationID(news.platformXmppId);
            ims.setExt(news.extentionFlag);
            ims.setTime(new Time(news.latestUpdateTime));
            ims.setDirection(news.direction);
            ims.setIsRead(news.readTag);
            imMessages.add(ims);
        }
        return imMessages;
    }
}
