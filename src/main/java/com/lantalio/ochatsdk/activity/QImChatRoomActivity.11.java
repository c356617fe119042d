package com.lantalio.ochatsdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.ochatsdk.adapter.QImChatMessageAdapter;
import com.lantalio.ochatsdk.custom.controller.ChatRoomController;
import com.lantalio.ochatsdk.database.msg.async.MessageDeleteTask;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.model.RichInfo;
import com.lantalio.ochatsdk.model.result.QImGetSessionInfoResult;
import com.lantalio.ochatsdk.model.result.QImImageUploadResult;
import com.lantalio.ochatsdk.net.RemoteSvcProxy;
import com.lantalio.ochatsdk.net.tcpmodel.MemberInfo;
import com.lantalio.ochatsdk.net.tcpmodel.rec.ActionEventNotify;
import com.lantalio.ochatsdk.net.tcpmodel.rec.FetchDeleteMsgAck;
import com.lantalio.ochatsdk.net.tcpmodel.rec.GroupChangedInfo;
import com.lantalio.ochatsdk.net.tcpmodel.rec.MessageAck;
import com.lantalio.ochatsdk.net.tcpmodel.rec.SessionEndNotify;
import com.lantalio.ochatsdk.net.tcpmodel.rec.TypingStatus;
import com.lantalio.ochatsdk.util.ClickActionUtils;
import com.lantalio.ochatsdk.util.IMBusinessUtils;
import com.lantalio.ochatsdk.util.LocalMessageCallback;
import com.lantalio.ochatsdk.util.LocalMessageExecutor;
import com.lantalio.ochatsdk.util.LocalStore;
import com.lantalio.ochatsdk.util.QImBaseFlipActivity;
import com.lantalio.ochatsdk.util.TimeIndicator;
import com.lantalio.ochatsdk.view.RecordButton;
import com.lantalio.ochatsdk.view.window.WebViewWindow;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Chat room screen. Incoming IM broadcasts are matched against the static sid, so only one
 * session's traffic reaches this screen's adapter.
 */
public class QImChatRoomActivity extends QImBaseFlipActivity implements
        SensorEventListener, View.OnClickListener, View.OnLongClickListener,
        LocalMessageCallback, RecordButton.RecordListener {
     /**
      * Written from any SessionEndNotify that arrives, even one for another session. The write
      * happens before the sid check.
      */
     public static String actualSid;
     /**
      * The id of the session on screen. Every session check in MessageBroadcastReceiver compares
      * against this value.
      */
     public static String sid;
     private QImChatMessageAdapter chatMessageAdapter;
     private ChatRoomController chatRoomController;
     private Handler handler;
     private boolean isHasImageRefreshDone;
     private LocalMessageExecutor localMessageExecutor;
     private WebViewWindow mWebViewWindow;
     private int notify;
     private QImGetSessionInfoResult qImGetSessionInfoResult;
     private RemoteSvcProxy remoteSvcProxy;
     private int sessionType;

     // 消息广播接收者
     private class MessageBroadcastReceiver extends BroadcastReceiver {
          @Override
          public void onReceive(Context context, Intent intent) {
               if (intent.getAction().equals("android.intent.action.MESSAGE_NOTIFIED")) {
                    int message_what = intent.getIntExtra("message_what", 0);
                    switch (message_what) {
                         case 1: // 消息ack报文
                              // If "message_obj" is absent or of another type, the payload stays
                              // null and the case does nothing.
                              Serializable msg_client_ack = intent.getSerializableExtra("message_obj");
                              MessageAck ma = null;
                              if (msg_client_ack != null && msg_client_ack instanceof MessageAck) {
                                   ma = (MessageAck) msg_client_ack;
                              }
                              if (ma != null) {
                                   // On ret 0 the send is confirmed with the server's hint and
                                   // content, but only for an ack addressed to this session. Any
                                   // other ret marks the message with status 2 and shows retMsg.
                                   // That path has no session check; the row is found only by dId
                                   // and st.
                                   if (ma.ret == 0) {
                                        if (TextUtils.isEmpty(ma.to) || !ma.to.equals(sid)) {
                                             return;
                                        }
                                        chatMessageAdapter.updateMessage(
                                                ma.dId, ma.st, 3, ma.hint, ma.ctnt);
                                        chatMessageAdapter.notifyDataSetChanged();
                                        // Relayed messages do not trigger
                                        // fetchLostMessageFromServer. A message the adapter cannot
                                        // find does not trigger it either.
                                        if (chatMessageAdapter.getMessage(ma.dId, ma.st) != null && !chatMessageAdapter.getMessage(ma.dId, ma.st).isRelay) {
                                             fetchLostMessageFromServer(ma.mId);
                                        }
                                   } else {
                                        chatMessageAdapter.updateMessage(
                                                ma.dId, ma.st, 2, null, null);
                                        chatMessageAdapter.notifyDataSetChanged();
                                        if (!TextUtils.isEmpty(ma.retMsg)) {
                                             showToast(ma.retMsg);
                                        }
                                   }
                                   //服务器返回120时结束会话
                                   if (120 == ma.ret) {
                                        onChatEnd();
                                   }
                              }
                              break;
                         case 7:
                              chatMessageAdapter.notifyDataSetChanged();
                              break;
                         case 10: // 连接断开
                              setTitleText("\u8fde\u63a5\u5df2\u65ad\u5f00");
                              break;
                         case 19: {
                              Serializable msg_b2c = intent.getSerializableExtra("message_obj");
                              com.lantalio.ochatsdk.net.Message mb2c = null;
                              if (msg_b2c != null && msg_b2c instanceof com.lantalio.ochatsdk.net.Message) {
                                   mb2c = (com.lantalio.ochatsdk.net.Message) msg_b2c;
                              }
                              // A message is accepted only if the current user sent it in this
                              // session, or it is a group message addressed to sid, or a friend
                              // message from sid. Anything else is dropped silently.
                              if (mb2c != null && ((mb2c.frm != null && mb2c.sId != null && mb2c.frm.equals(IMBusinessUtils.getImUid()) && mb2c.sId.equals(sid))
                                      || (IMBusinessUtils.isChatWithGroup(mb2c.mode) && mb2c.to.equals(sid)) || (IMBusinessUtils.isChatWithFriend(mb2c.mode) && mb2c.frm.equals(sid)))) {
                                   QImMessage qImMessage = new QImMessage();
                                   qImMessage.from = mb2c.frm;
                                   qImMessage.to = mb2c.to;
                                   qImMessage.type = mb2c.tp;
                                   qImMessage.did = mb2c.dId;
                                   qImMessage.message = mb2c.ctnt;
                                   qImMessage.hint = mb2c.hint;
                                   qImMessage.server_time = mb2c.tm;
                                   qImMessage.msgId = mb2c.mId;
                                   qImMessage.send_time = mb2c.st;
                                   qImMessage.photo = mb2c.photo;
                                   // tp decides which typed field is parsed from ctnt. For any
                                   // other type only the raw ctnt in message is kept. Type 8 has
                                   // no case here, unlike case 4, so voiceInfo stays unset.
                                   switch (mb2c.tp) {
                                        case 2:
                                             qImMessage.imageInfo = remoteSvcProxy.parseFrom(QImImageUploadResult.ImageInfo.class, mb2c.ctnt.getBytes());
                                             break;
                                        case 4:
                                             qImMessage.locationInfo = remoteSvcProxy.parseFrom(QImMessage.LocationInfo.class, mb2c.ctnt.getBytes());
                                             break;
                                        case 5:
                                             qImMessage.shareInfo = remoteSvcProxy.parseFrom(QImMessage.ShareInfo.class, mb2c.ctnt.getBytes());
                                             break;
                                        case 6:
                                             qImMessage.fileInfo = remoteSvcProxy.parseFrom(QImMessage.FileInfo.class, mb2c.ctnt.getBytes());
                                             break;
                                        case 7:
                                             qImMessage.richInfo = remoteSvcProxy.parseFrom(RichInfo.class, mb2c.ctnt.getBytes());
                                             break;
                                        case 13:
                                             qImMessage.questionList = remoteSvcProxy.parseFrom(QImMessage.QuestionList.class, mb2c.ctnt.getBytes());
                                             break;
                                        case 15:
                                        case 16:
                                             qImMessage.actionInfo = remoteSvcProxy.parseFrom(QImMessage.ActionInfo.class, mb2c.ctnt.getBytes());
                                             break;
                                        case 17:
                                             qImMessage.msgWithBtnInfo = remoteSvcProxy.parseFrom(QImMessage.MsgWithBtnInfo.class, mb2c.ctnt.getBytes());
                                             break;
                                        case 19:
                                             qImMessage.orderInfo = remoteSvcProxy.parseFrom(QImMessage.OrderInfo.class, mb2c.ctnt.getBytes());
                                             // An order message also raises the target-order flag,
                                             // as soon as it is parsed.
                                             setShowTargetOrderFlag();
                                             break;
                                        case 20:
                                             qImMessage.scoreInfo = remoteSvcProxy.parseFrom(QImMessage.ScoreInfo.class, mb2c.ctnt.getBytes());
                                             break;
                                        case 21:
                                             qImMessage.robotRichInfo = remoteSvcProxy.parseFrom(QImMessage.RobotRichInfo.class, mb2c.ctnt.getBytes());
                                             break;
                                   }
                                   // The time label depends on the newest message already shown,
                                   // so it must be computed before addMessage. Otherwise the
                                   // message would be compared with itself. With an empty list,
                                   // lastTime is 0.
                                   QImMessage lastQImMessage = chatMessageAdapter.getLastestMessage();
                                   long lastTime = lastQImMessage == null ? 0 : lastQImMessage.send_time;
                                   qImMessage.showTime = TimeIndicator.canShow(lastTime,
                                           qImMessage.send_time) ? 1 : 0;
                                   chatMessageAdapter.addMessage(qImMessage);
                                   chatMessageAdapter.notifyDataSetChanged();
                                   // Marks the message read locally, then passes its id to
                                   // fetchLostMessageFromServer.
                                   localMessageExecutor.markOneMessageRead(sid,
                                           mb2c.mId);
                                   fetchLostMessageFromServer(mb2c.mId);
                              }
                              break;
                         }
                         case 4: {
                              Serializable msg_corporate = intent.getSerializableExtra("message_obj");
                              com.lantalio.ochatsdk.net.Message mcorporate = null;
                              if (msg_corporate != null && msg_corporate instanceof com.lantalio.ochatsdk.net.Message) {
                                   mcorporate = (com.lantalio.ochatsdk.net.Message) msg_corporate;
                              }
                              // The same acceptance rule as case 19. A message that passes is also
                              // reported read with sendRead.
                              if (mcorporate != null && ((mcorporate.frm != null && mcorporate.sId != null && mcorporate.frm.equals(IMBusinessUtils.getImUid()) && mcorporate.sId.equals(sid))
                                      || (IMBusinessUtils.isChatWithGroup(mcorporate.mode) && mcorporate.to.equals(sid)) || (IMBusinessUtils.isChatWithFriend(mcorporate.mode) && (mcorporate.frm.equals(sid))))) {
                                   QImMessage qImMessage = new QImMessage();
                                   qImMessage.from = mcorporate.frm;
                                   qImMessage.to = mcorporate.to;
                                   qImMessage.type = mcorporate.tp;
                                   qImMessage.did = mcorporate.dId;
                                   qImMessage.message = mcorporate.ctnt;
                                   qImMessage.hint = mcorporate.hint;
                                   qImMessage.server_time = mcorporate.tm;
                                   qImMessage.msgId = mcorporate.mId;
                                   qImMessage.photo = mcorporate.photo;
                                   qImMessage.send_time = mcorporate.st;
                                   // Same type dispatch as case 19, except that type 8 is parsed
                                   // into voiceInfo here.
                                   switch (mcorporate.tp) {
                                        case 2:
                                             qImMessage.imageInfo = remoteSvcProxy.parseFrom(QImImageUploadResult.ImageInfo.class, mcorporate.ctnt.getBytes());
                                             break;
                                        case 4:
                                             qImMessage.locationInfo = remoteSvcProxy.parseFrom(QImMessage.LocationInfo.class, mcorporate.ctnt.getBytes());
                                             break;
                                        case 5:
                                             qImMessage.shareInfo = remoteSvcProxy.parseFrom(QImMessage.ShareInfo.class, mcorporate.ctnt.getBytes());
                                             break;
                                        case 6:
                                             qImMessage.fileInfo = remoteSvcProxy.parseFrom(QImMessage.FileInfo.class, mcorporate.ctnt.getBytes());
                                             break;
                                        case 7:
                                             qImMessage.richInfo = remoteSvcProxy.parseFrom(RichInfo.class, mcorporate.ctnt.getBytes());
                                             break;
                                        case 8:
                                             qImMessage.voiceInfo = remoteSvcProxy.parseFrom(QImMessage.VoiceInfo.class, mcorporate.ctnt.getBytes());
                                             break;
                                        case 13:
                                             qImMessage.questionList = remoteSvcProxy.parseFrom(QImMessage.QuestionList.class, mcorporate.ctnt.getBytes());
                                             break;
                                        case 15:
                                        case 16:
                                             qImMessage.actionInfo = remoteSvcProxy.parseFrom(QImMessage.ActionInfo.class, mcorporate.ctnt.getBytes());
                                             break;
                                        case 17:
                                             qImMessage.msgWithBtnInfo = remoteSvcProxy.parseFrom(QImMessage.MsgWithBtnInfo.class, mcorporate.ctnt.getBytes());
                                             break;
                                        case 19:
                                             qImMessage.orderInfo = remoteSvcProxy.parseFrom(QImMessage.OrderInfo.class, mcorporate.ctnt.getBytes());
                                             setShowTargetOrderFlag();
                                             break;
                                        case 20:
                                             qImMessage.scoreInfo = remoteSvcProxy.parseFrom(QImMessage.ScoreInfo.class, mcorporate.ctnt.getBytes());
                                             break;
                                        case 21:
                                             qImMessage.robotRichInfo = remoteSvcProxy.parseFrom(QImMessage.RobotRichInfo.class, mcorporate.ctnt.getBytes());
                                             break;
                                   }
                                   QImMessage lastQImMessage = chatMessageAdapter.getLastestMessage();
                                   long lastTime = lastQImMessage == null ? 0 : lastQImMessage.send_time;
                                   qImMessage.showTime = TimeIndicator.canShow(lastTime,
                                           qImMessage.send_time) ? 1 : 0;
                                   chatMessageAdapter.addMessage(qImMessage);
                                   chatMessageAdapter.notifyDataSetChanged();
                                   localMessageExecutor.markOneMessageRead(sid,
                                           mcorporate.mId);
                                   fetchLostMessageFromServer(mcorporate.mId);
                                   // Only this case calls sendRead. Case 19 marks the message read
                                   // locally only.
                                   sendRead();
                              }
                              break;
                         }
                         // Both codes mark the message with status 2, matched by dId and st, and
                         // only when it was addressed to this session.
                         case 2:// 消息发送失败
                         case 3:// 消息发送错误
                              Serializable msg_error = intent.getSerializableExtra("message_obj");
                              com.lantalio.ochatsdk.net.Message merror = null;
                              if (msg_error != null && msg_error instanceof com.lantalio.ochatsdk.net.Message) {
                                   merror = (com.lantalio.ochatsdk.net.Message) msg_error;
                              }
                              if (merror != null) {
                                   if (!merror.to.equals(sid)) {
                                        return;
                                   }
                                   chatMessageAdapter.updateMessage(
                                           merror.dId, merror.st, 2, null, null);
                                   chatMessageAdapter.notifyDataSetChanged();
                              }
                              break;
                         case 27:
                              Serializable msg_cs_typing = intent.getSerializableExtra("message_obj");
                              TypingStatus mcs_typing = null;
                              if (msg_cs_typing != null && msg_cs_typing instanceof TypingStatus) {
                                   mcs_typing = (TypingStatus) msg_cs_typing;
                              }
                              // The typing hint is shown only for this session and only when
                              // another user is typing.
                              if (mcs_typing != null && !TextUtils.isEmpty(mcs_typing.sid) && mcs_typing.sid.equals(sid) && !TextUtils.isEmpty(mcs_typing.uid) && !mcs_typing.uid.equals(IMBusinessUtils.getImUid())) {
                                   // With sessionType 1 the hint shows even without a controller.
                                   // In every other situation it needs a controller whose
                                   // hasTyping() is true.
                                   if ((sessionType == 1 && (chatRoomController == null || (chatRoomController != null && chatRoomController.hasTyping()))) ||
                                           (chatRoomController != null && chatRoomController.hasTyping())) {
                                        setTitleText("\u5bf9\u65b9\u6b63\u5728\u8f93\u5165...");
                                   }
                              }
                              //1.5s后通知 handler
                              handler.removeMessages(121);
                              Message msg = Message.obtain();
                              msg.what = 121;
                              handler.sendMessageDelayed(msg, 1500);
                              break;
                         case 26: {
                              Serializable rep = intent.getSerializableExtra("message_obj");
                              SessionEndNotify sessionEndNotify = null;
                              if (rep != null && rep instanceof SessionEndNotify) {
                                   sessionEndNotify = (SessionEndNotify) rep;
                              }
                              if (sessionEndNotify != null) {
                                   actualSid = sessionEndNotify.actualSesId;
                              }
                              // Only an end notice for the session on screen closes the chat.
                              // Others only update actualSid.
                              if (sessionEndNotify != null && sessionEndNotify.sId.equals(sid)) {
                                   onChatEnd();
                              }
                         }
                         break;
                         case 16:
                         // Both codes carry a GroupChangedInfo. Which branch runs depends on
                         // whether the change targets the session on screen.
                         case 21: {
                              Serializable serializableBody = intent.getSerializableExtra("message_obj");
                              GroupChangedInfo groupChangedInfo = null;
                              if (serializableBody != null && serializableBody instanceof GroupChangedInfo) {
                                   groupChangedInfo = (GroupChangedInfo) serializableBody;
                              }
                              // For the session on screen, the change updates the in-memory
                              // session info, the member list and the icon map. The result is then
                              // persisted.
                              if (groupChangedInfo != null && sid.equals(groupChangedInfo.sId)) {
                                   //刷新数据
                                   if (groupChangedInfo.alter != null && groupChangedInfo.alter.name != null) {
                                        if (qImGetSessionInfoResult != null && qImGetSessionInfoResult.data != null && qImGetSessionInfoResult.data.info != null) {
                                             qImGetSessionInfoResult.data.info.name = groupChangedInfo.alter.name;
                                        }
                                   }
                                   if (groupChangedInfo.alter != null && groupChangedInfo.alter.notice != null) {
                                        qImGetSessionInfoResult.data.info.notice = groupChangedInfo.alter.notice;
                                   }
                                   if (groupChangedInfo.alter != null && groupChangedInfo.alter.rmv != null) {
                                        List<QImGetSessionInfoResult.QImSessionMember> removedMember = new ArrayList<>();
                                        for (String member : groupChangedInfo.alter.rmv) {
                                             QImGetSessionInfoResult.QImSessionMember rm = new QImGetSessionInfoResult.QImSessionMember();
                                             rm.id = member;
                                             removedMember.add(rm);
                                        }
                                        if (qImGetSessionInfoResult.data != null && qImGetSessionInfoResult.data.info != null && !ArrayUtils.isEmpty(qImGetSessionInfoResult.data.info.members))
                                             qImGetSessionInfoResult.data.info.members.removeAll(removedMember);
                                   }
                                   if (groupChangedInfo.alter != null && groupChangedInfo.alter.addDetail != null) {
                                        for (MemberInfo member : groupChangedInfo.alter.addDetail) {
                                             // Members already in the icon map are skipped. This
                                             // avoids duplicate list entries and keeps existing
                                             // icon data from being overwritten.
                                             if (!chatMessageAdapter.getIconMap().containsKey(member.id)) {
                                                  QImGetSessionInfoResult.QImSessionMember qmember = new QImGetSessionInfoResult.QImSessionMember();
                                                  qmember.id = member.id;
                                                  qmember.name = member.name;
                                                  qmember.img = member.img;
                                                  chatMessageAdapter.getIconMap().put(member.id, qmember);
                                                  if (qImGetSessionInfoResult != null && qImGetSessionInfoResult.data != null
                                                          && qImGetSessionInfoResult.data.info != null && qImGetSessionInfoResult.data.info.members != null)
                                                       qImGetSessionInfoResult.data.info.members.add(qmember);
                                             }
                                        }
                                        // The list is refreshed only when addDetail is present,
                                        // since added members can change avatars in the list.
                                        chatMessageAdapter.notifyDataSetChanged();
                                   }
                                   LocalStore.saveSessionInfo(qImGetSessionInfoResult.data);
                              } else if (groupChangedInfo != null && !sid.equals(groupChangedInfo.sId)) {
                                   //刷新本地存储的数据
                                   QImGetSessionInfoResult.QImGetSessionInfoData qImGetSessionInfoData = LocalStore.getSessionInfo(groupChangedInfo.sId);
                                   if (qImGetSessionInfoData != null && groupChangedInfo.alter != null) {
                                        if (groupChangedInfo.alter.name != null && qImGetSessionInfoData.info != null) {
                                             qImGetSessionInfoData.info.name = groupChangedInfo.alter.name;
                                        }
                                        if (groupChangedInfo.alter.notice != null && qImGetSessionInfoData.info != null) {
                                             qImGetSessionInfoData.info.notice = groupChangedInfo.alter.notice;
                                        }
                                        LocalStore.saveSessionInfo(qImGetSessionInfoData);
                                   }
                              }
                         }
                         break;
                         case 29: {
                              Serializable serializableBody = intent.getSerializableExtra("message_obj");
                              ActionEventNotify eventBody = null;
                              if (serializableBody != null && serializableBody instanceof ActionEventNotify) {
                                   eventBody = (ActionEventNotify) serializableBody;
                              }
                              // Actions are run only for events tagged with the session on screen.
                              if (eventBody != null && !TextUtils.isEmpty(eventBody.sId) && eventBody.sId.equals(sid)) {
                                   ClickActionUtils.dealAction(getContext(), eventBody.eventAct, 0);
                              }
                              break;
                         }
                         case 25: {
                              Serializable serializableBody = intent.getSerializableExtra("message_obj");
                              FetchDeleteMsgAck fetchDeleteMsgAck = null;
                              if (serializableBody != null && serializableBody instanceof FetchDeleteMsgAck) {
                                   fetchDeleteMsgAck = (FetchDeleteMsgAck) serializableBody;
                              }
                              // Delete acks are not filtered by session. Every ack received is
                              // applied.
                              if (fetchDeleteMsgAck != null) {
                                   MessageDeleteTask messageDeleteTask = new MessageDeleteTask(getContext(), fetchDeleteMsgAck);
                                   // run() is invoked directly on the thread delivering the
                                   // broadcast.
                                   messageDeleteTask.run();
                              }
                              break;
                         }
                         default:
                              break;
                    }
               } else if (intent.getAction().equals("im-mob_im-updateheight")) {
                    // A broadcast without extras or without "data" is ignored.
                    if (intent.getExtras() == null) {
                         return;
                    }
                    Object object = intent.getExtras().get("data");
                    if (object == null) {
                         return;
                    }
                    // "data" is read through toString(), so it may be a JSON string or any object
                    // whose string form is JSON.
                    Map map = JsonUtils.getGson().json2Map(object.toString());
                    try {
                         // Parsing errors, including a non-numeric height, are caught and logged.
                         // The window is left unchanged.
                         if (map != null && map.containsKey("height")) {
                              float height = Float.valueOf(map.get("height").toString());
                              // Only a fraction strictly between 0 and 1 is applied. For example,
                              // 0.5 is used, while 0, 1 or 1.2 are ignored. Nothing happens if no
                              // window is open.
                              if (mWebViewWindow != null && height > 0 && height < 1) {
                                   mWebViewWindow.updateHeight(height);
                              }
                         }
                    } catch (Exception e) {
                         QLog.e("\u53c2\u6570\u5f02\u5e38" + e + "  object : " + object);
                    }
               } else if ("action_image_done".equals(intent.getAction())) {
                    // Set here and never cleared in this receiver.
                    isHasImageRefreshDone = true;
               }
          }
     }
}
