package com.lantalio.imsdk.core.presenter.messageHandler;

import com.lantalio.imsdk.core.jsonbean.RequestRobotInfo;
import com.lantalio.imsdk.core.jsonbean.RobotInfoResult;
import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.module.PublishPlatform;
import com.lantalio.imsdk.core.module.PublishPlatformNews;
import com.lantalio.imsdk.core.module.RecentConversation;
import com.lantalio.imsdk.core.presenter.impl.ConversationManagePresenter;
import com.lantalio.imsdk.core.presenter.impl.ReloadDataAfterReconnect;
import com.lantalio.imsdk.core.protocol.ProtocolCallback;
import com.lantalio.imsdk.core.protocol.RobotAPI;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.imsdk.core.util.ListUtil;
import com.lantalio.imsdk.core.util.QtalkStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通公众号新闻消息和图文
 */
public class PublicPlatformNewsHandler implements IMessageHandler {
    @Override
    public boolean handleMessage(final IMMessage message, final ConversationManagePresenter conversationManagePresenter) {
        message.setConversationID(message.getFromID());
        // 普通公众号新闻消息
        if (message.getMsgType() == 6 || message.getMsgType() == 9 || message
                .getMsgType() == 10) {
            return false;
        }
        PublishPlatform dbExist = conversationManagePresenter.publishPlatformDataModel.selectById(message.getConversationID());
        if (dbExist == null) {
            List<RequestRobotInfo> robotList = new ArrayList<RequestRobotInfo>();
            robotList.add(new RequestRobotInfo(QtalkStringUtils.parseLocalpart(message.getConversationID()), 0));
            RobotAPI.getRobotInfo(robotList, new ProtocolCallback.UnitCallback<RobotInfoResult>() {
                @Override
                public void onCompleted(RobotInfoResult response) {
                    if (!response.ret || ListUtil.isEmpty(response.data)) {
                        return;
                    }
                    List<RobotInfoResult.RobotItemResult> robotItemResults = response.data;
                    if (robotItemResults.size() <= 0) {
                        return;
                    }
                    RobotInfoResult.RobotItemResult robot = robotItemResults.get(0);
                    PublishPlatform publishPlatform = new PublishPlatform();
                    if (robot.rbt_name != null) {
                        publishPlatform.setId(QtalkStringUtils.userId2Jid(robot.rbt_name));
                    }
                    if (robot.rbt_body != null) {
                        final RobotInfoResult.RobotBody robotBody = robot.rbt_body;
                        if (robotBody.robotDesc != null) {
                            publishPlatform.setDescription(robotBody.robotDesc);
                        }
                        if (robotBody.headerurl != null) {
                            publishPlatform.setGravatarUrl(robotBody.headerurl);
                        }
                        if (robotBody.robotCnName != null) {
                            publishPlatform.setName(robotBody.robotCnName);
                        }
                        publishPlatform.setPublishPlatformInfo(JsonUtils.getGson().toJson(robot.rbt_body));
                    } else {
                        publishPlatform.setName(robot.rbt_name);
                    }
                    publishPlatform.setExtentionFlag(0x2 | 0x1);
                    if (robot.rbt_body != null && !robot.rbt_body.replayable) {
                        publishPlatform.setPublishPlatformType(4);
                    }
                    boolean isWeb = false;

                    if (robot.rbt_body != null) {
                        isWeb = true;
                    }
                    boolean isWebNews = isWeb && !robot.rbt_body.rawhtml;
                    if (isWebNews) {
                        publishPlatform
                                .setExtentionFlag(publishPlatform.getExtentionFlag() | 0x8);
                    }
                    conversationManagePresenter.publishPlatformDataModel.insertOrUpdatePublishPlatform(publishPlatform);

                    wrapPublishPlatformNews(message, publishPlatform, isWebNews, conversationManagePresenter);
                }

                @Override
                public void onFailure() {

                }
            });
        } else {
            boolean isWebNews = false;
            if ((dbExist.getExtentionFlag() & 0x8) == 0x8) {
                isWebNews = true;
            }
            wrapPublishPlatformNews(message, dbExist, isWebNews, conversationManagePresenter);
        }
        return true;
    }

    private void wrapPublishPlatformNews(IMMessage message, PublishPlatform publishPlatform, boolean isWebNews, ConversationManagePresenter conversationManagePresenter) {
        if (message.getMsgType() == 2001) {
            ReloadDataAfterReconnect.saveConversationParam(message, conversationManagePresenter.dictionaryDataModel);
        }
        PublishPlatformNews news = new PublishPlatformNews();
        news.id = message.getId();
        news.content = message.getBody();
        news.direction = message.getDirection();
        news.latestUpdateTime = message.getTime().getTime();
        news.msgType = message.getMsgType();
        news.platformXmppId = message.getConversationID();
        news.readTag = 1;
        news.state = 1;
        news.extentionFlag = message.getExt();
        insertPublishPlatformIntoRecentConversationDB(publishPlatform, news, isWebNews, conversationManagePresenter);
    }

    private void insertPublishPlatformIntoRecentConversationDB(PublishPlatform publishPlatform,
                                                               PublishPlatformNews publishPlatformNews, boolean isWebNews,
                                                               ConversationManagePresenter conversationManagePresenter) {
        RecentConversation recentConversation = new RecentConversation();
        if ((publishPlatform.getExtentionFlag() & 0x2) == 0x2) {
            recentConversation.setId(publishPlatform.getId());
            conversationManagePresenter.recentConvDataModel.selectRecentConvById(recentConversation);
            recentConversation.setUnread_msg_cont(recentConversation.getUnread_msg_cont() + 1);
            recentConversation.setMsgType(publishPlatformNews.msgType);
            recentConversation.setFullname(publishPlatform.getName() + '\u0000' + publishPlatform.getGravatarUrl());
            recentConversation.setLastMsg(publishPlatformNews.content);
            recentConversation.setLastMsgTime(publishPlatformNews.latestUpdateTime);
            if (isWebNews) {
                recentConversation.setConversationType(HandlerType.MSG_TYPE_ROBOT_WEB);
            } else {
                recentConversation.setConversationType(HandlerType.MSG_TYPE_IMPORTANT_SUBSCRIPT);
            }
            conversationManagePresenter.recentConvDataModel.insertRecentConvToLocal(recentConversation);
        } else {
            recentConversation.setId("platform");
            conversationManagePresenter.recentConvDataModel.selectRecentConvById(recentConversation);
            recentConversation.setConversationType(HandlerType.MSG_TYPE_SUBSCRIPT);
            recentConversation.setFullname("公众号");
            recentConversation.setUnread_msg_cont(recentConversation.getUnread_msg_cont() + 1);
            recentConversation.setLastMsgTime(publishPlatformNews.latestUpdateTime);
            recentConversation.setLastMsg(publishPlatform.getName() + ": " + publishPlatformNews.content);
            conversationManagePresenter.recentConvDataModel.insertRecentConvToLocal(recentConversation);
        }
        conversationManagePresenter.publishPlatformNewsDataModel.insertOrUpdateNews(publishPlatformNews);
    }
}
