/*
 * Processes an incoming consult message, stored with conversation type 16384. It drops duplicates,
 * empty messages, own echoes and messages without a conversation id. It then updates and saves the
 * recent conversation and stores the message. From user info carried in the message it fills in a
 * local vCard that has never been loaded. For two call types it launches webrtc intents that add
 * the real sender jid. Carbon copies send no read-state reply.
 */
package com.lantalio.imsdk.core.presenter.messageHandler;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.imsdk.core.XmppPlugin.IMLogic;
import com.lantalio.imsdk.core.biz.ChatTextHelper;
import com.lantalio.imsdk.core.common.BackgroundExecutor;
import com.lantalio.imsdk.core.common.CurrentPreference;
import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.module.RecentConversation;
import com.lantalio.imsdk.core.module.UserVCard;
import com.lantalio.imsdk.core.presenter.impl.ConversationManagePresenter;
import com.lantalio.imsdk.core.util.Constants;
import com.lantalio.imsdk.core.util.InternDatas;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.imsdk.core.util.ProfileUtils;
import com.lantalio.imsdk.core.util.QtalkStringUtils;

import java.util.Map;

public class ConsultMsgHandler implements IMessageHandler {


    @Override
    public boolean handleMessage(IMMessage message, ConversationManagePresenter myinstance) {
        // A null message returns true, the same result as a duplicate.
        if (message == null) {
            return true;
        }
        // Types -1 and -2 skip the duplicate lookup. Here the duplicate check runs before the
        // empty-body check.
        if (-1 != message.getMsgType() && -2 != message.getMsgType()) {
            IMMessage mes = myinstance.messageRecordDataModel.getMessageById(message.getId());
            if (null != mes) {
                return true;
            }
        }
        if (TextUtils.isEmpty(message.getBody()) && TextUtils.isEmpty(message.getExt())) {
            return false;
        }

        // 判断是否是自己发出去的消息，但有可能是自己其他端发过来的
        int index = InternDatas.sentMsgIdByMe.indexOf(message.getId());
        if (index > -1) {
            InternDatas.sentMsgIdByMe.remove(index);
            return false;
        }

        String fromJid = message.getConversationID();
        // There is no fallback to the from id here; without a conversation id the message is
        // dropped with false.
        if (TextUtils.isEmpty(fromJid)) {
            return false;
        }

        RecentConversation conv = new RecentConversation();
        conv.setId(fromJid);
        myinstance.recentConvDataModel.selectRecentConvById(conv);
        conv.setConversationType(16384);

        // An own-client copy is recognised by its from id equalling the user id plus the domain.
        // It is then marked outgoing and re-keyed to the recipient's bare jid.
        if ((CurrentPreference.getInstance().getUserId() + Constants.Config.PUB_NET_XMPP_Domain)
                .equals(message.getFromID())) {
            message.setDirection(1);

            fromJid = QtalkStringUtils.parseBareJid(message.getToID());
            conv.setId(fromJid);
            myinstance.recentConvDataModel.selectRecentConvById(conv);
        }

        message.setIsSuccess(1);

        // The full name is always the other party: the from id for incoming messages and the to id
        // for outgoing ones.
        conv.setFullname(message.getDirection() == 0 ? message.getFromID() : message.getToID());
        conv.setLastMsg(ChatTextHelper.showContentType(message, message.getBody(), message.getMsgType()));
        conv.setMsgType(message.getMsgType());

        conv.setLastMsgTime(message.getTime().getTime());

        if (message.getDirection() == 0) {
            conv.setUnread_msg_cont(conv.getUnread_msg_cont() + 1);
            message.setIsRead(1);
        }

        myinstance.recentConvDataModel.insertRecentConvToLocal(conv);
        // The lookup and save run on BackgroundExecutor. The userInfo JSON is expected to hold
        // userId, and headImg and nickName are copied only when the local card's gravantarVersion
        // is -1.
        if (!TextUtils.isEmpty(message.userInfo)) {
            // 本地名片未加载过时，用消息里带的用户信息补全
            BackgroundExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    Map<String, Object> userInfo = JsonUtils.getGson().json2Map(message.userInfo);
                    String userId = (String) userInfo.get("userId");
                    UserVCard myVcard = ProfileUtils.getLocalVCard(QtalkStringUtils.userId2Jid(userId));
                    int version = myVcard.gravantarVersion;
                    if (version == -1) {
                        myVcard.gravantarUrl = (String) userInfo.get("headImg");
                        myVcard.nickname = (String) userInfo.get("nickName");
                        ProfileUtils.insertUserVCard(myVcard);
                    }
                }
            });

        }

        // Type 13 updates the conversation but is not saved as a record.
        if (message.getMsgType() != 13) {
            myinstance.messageRecordDataModel.insertMessage(message);
        }

        if (message.getMsgType() == 65535) {
            // Built like the chat call URI, plus realjid from message.realfrom. It starts only
            // when a conversation view exists to supply a Context.
            String uri = GlobalEnv.getInstance().getScheme() + "://im/webrtc?fromid=" + Uri.encode(QtalkStringUtils.userId2Jid(CurrentPreference.getInstance().getUserId())) + "&toid=" + Uri.encode(QtalkStringUtils.parseBareJid(message.getFromID())) + "&realjid=" + Uri.encode(message.realfrom) + "&offer=true&video=true&msgid=" + Uri.encode(message.getId());
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (myinstance.curConvView != null) {
                myinstance.curConvView.getContext().startActivity(intent);
            }
        } else if (message.getMsgType() == 131072) {
            String uri = GlobalEnv.getInstance().getScheme() + "://im/webrtc?fromid=" + Uri.encode(QtalkStringUtils.userId2Jid(CurrentPreference.getInstance().getUserId())) + "&toid=" + Uri.encode(QtalkStringUtils.parseBareJid(message.getFromID())) + "&realjid=" + Uri.encode(message.realfrom) + "&offer=true&video=false&msgid=" + Uri.encode(message.getId());
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (myinstance.curConvView != null) {
                myinstance.curConvView.getContext().startActivity(intent);
            }
        }

        if (!message.isCarbon) {
            // The read-state reply goes to realfrom, not to the from id.
            IMLogic.instance().sendReadStateMsg(message, message.realfrom, 3);
        }

        return true;
    }
}
