/*
 * Binds one chat session's messages to an Android list, turning each message's numeric type and
 * its sender direction into one of 24 row view types and filling a reused or new row view for it.
 * Sender name and avatar come from the shared iconMap first, then from the current user's local
 * friend table, and last from an asynchronous user-info request whose reply updates iconMap, saves
 * the friend, and refreshes the list. Older messages can be buffered with addHistoryMessages and
 * later spliced in front of the live list by showHistoryMessages. Several methods cast the context
 * to QImChatRoomActivity, so the adapter must be built with that activity.
 */
package com.lantalio.ochatsdk.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lantalio.imsdk.core.util.LogUtil;
import com.lantalio.ochatsdk.activity.QImChatRoomActivity;
import com.lantalio.ochatsdk.database.XManager;
import com.lantalio.ochatsdk.database.friend.FriendPojo;
import com.lantalio.ochatsdk.database.friend.FriendXManager;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.model.param.QImGetUserInfoParam;
import com.lantalio.ochatsdk.model.result.QImGetSessionInfoResult.QImSessionMember;
import com.lantalio.ochatsdk.model.result.QimGetUserInfoResult;
import com.lantalio.ochatsdk.net.GenericNetworkTaskCallbackOnMain;
import com.lantalio.ochatsdk.net.RemoteSvcProxy;
import com.lantalio.ochatsdk.util.IMBusinessUtils;
import com.lantalio.ochatsdk.util.QImServiceMap;
import com.lantalio.ochatsdk.util.download.VoiceLoadTask;
import com.lantalio.ochatsdk.util.json.JsonProcessorBasedFastJson;
import com.lantalio.ochatsdk.view.EditAtText;
import com.lantalio.ochatsdk.view.MsgWithBtnView;
import com.lantalio.ochatsdk.view.QActionNormalView;
import com.lantalio.ochatsdk.view.QActionSystemMsgView;
import com.lantalio.ochatsdk.view.QCustomSystemMsgView;
import com.lantalio.ochatsdk.view.QHistoryMsgDivideView;
import com.lantalio.ochatsdk.view.QImFileRecvView;
import com.lantalio.ochatsdk.view.QImFileSendView;
import com.lantalio.ochatsdk.view.QImLocationRecvView;
import com.lantalio.ochatsdk.view.QImLocationSendView;
import com.lantalio.ochatsdk.view.QImOrderView;
import com.lantalio.ochatsdk.view.QImPictureRecvView;
import com.lantalio.ochatsdk.view.QImPictureSendView;
import com.lantalio.ochatsdk.view.QImPlainTextRecvView;
import com.lantalio.ochatsdk.view.QImPlainTextSendView;
import com.lantalio.ochatsdk.view.QImRichView;
import com.lantalio.ochatsdk.view.QImRobotRichView;
import com.lantalio.ochatsdk.view.QImScoreView;
import com.lantalio.ochatsdk.view.QImShareRecvView;
import com.lantalio.ochatsdk.view.QImShareSendView;
import com.lantalio.ochatsdk.view.QImVoiceRecvView;
import com.lantalio.ochatsdk.view.QImVoiceSendView;
import com.lantalio.ochatsdk.view.QuestionListView;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.CheckUtils;
import com.lantalio.tools.log.QLog;
import com.lantalio.xutils.dbutils.DbUtils;
import com.lantalio.xutils.dbutils.sqlite.Selector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class QImChatMessageAdapter extends BaseAdapter {

    /**
     * messages is the live list behind every position; historyMessages stays null until
     * addHistoryMessages creates it and goes back to null after showHistoryMessages merges it.
     */
    private List<QImMessage> messages, historyMessages;
    /**
     * Sender cache keyed by IM user id, shared with the row views it is passed to; getView reads
     * it without a null check, so it must not be null while rows are bound.
     */
    private HashMap<String, QImSessionMember> iconMap;

    private Context context;
    private View.OnClickListener listener;
    private OnLongClickListener longClickListener;
    private EditAtText editAtText;

    private RemoteSvcProxy remoteSvcProxy;
    private Handler handler;

    /**
     * When showFloatOrder is on, targetOrderPosition holds the index of the newest type-19
     * message; it stays at -1 until such a message is found.
     */
    private boolean showFloatOrder = false;
    private int targetOrderPosition = -1;

    /**
     * Read on every bind of a received row to show or hide the nickname, so a change only takes
     * effect after the list is redrawn.
     */
    private boolean showNickName =false;

    public void setShowNickName(boolean showNickName) {
        this.showNickName = showNickName;
    }

    public HashMap<String, QImSessionMember> getIconMap() {
        return iconMap;
    }

    public void setIconMap(HashMap<String, QImSessionMember> iconMap) {
        this.iconMap = iconMap;
    }

    /**
     * Keeps the field only when isText is true, so passing false clears any earlier value.
     */
    public void setEditAtText(EditAtText editAtText, boolean isText) {
        if (isText) {
            this.editAtText = editAtText;
        } else {
            this.editAtText = null;
        }
    }

    /**
     * mymessage/othermessage.
     */
    public static enum MessageSource {
	/**
	 * Chosen by getMessageSource, which decides between the send-side and receive-side row for
	 * most message types.
	 */
	MYSELF, OTHER;
    }

    public QImChatMessageAdapter(Context context, HashMap<String, QImSessionMember> iconMap, OnClickListener listener,
            OnLongClickListener longClickListener, RemoteSvcProxy remoteSvcProxy) {
	this.context = context;
	// A synchronized wrapper makes each single call atomic, but the backward scans below still
	// make several separate get calls on it.
	messages = Collections.synchronizedList(new ArrayList<QImMessage>());
	this.iconMap = iconMap;
	this.listener = listener;
	this.longClickListener = longClickListener;
	this.remoteSvcProxy = remoteSvcProxy;
    }

    /**
     * Returns the live list, not a copy, so any change made through it shows in the list only
     * after notifyDataSetChanged.
     */
    public List<QImMessage> getMessages() {
	return messages;
    }

    /**
     * Inserts the batch at the given index, shifting later rows down. An empty or null batch is
     * ignored, and nothing here refreshes the list.
     */
    public void addAllMessage(int index, List<QImMessage> messages) {
	if (ArrayUtils.isEmpty(messages))
	    return;
	this.messages.addAll(index, messages);
    }

    public void addAllMessage(List<QImMessage> messages) {
	if (ArrayUtils.isEmpty(messages))
	    return;
	this.messages.addAll(messages);
    }

    /**
     * Returns the tail element, or null when the list is empty.
     */
    public QImMessage getLastestMessage() {
	return ArrayUtils.isEmpty(messages) ? null : messages.get(messages.size() - 1);
    }

    /**
     * Appends without refreshing; a null message is dropped.
     */
    public void addMessage(QImMessage msg) {
	if (msg == null) {
	    return;
	}
	messages.add(msg);
    }
    
    /**
     * Walks from the newest message back and stops at the first type 19. For types [1, 19, 1, 19,
     * 1] it sets 3. If none is found, the earlier value is kept.
     */
    public void caculateOrderMessagePosition() {
        if(!ArrayUtils.isEmpty(messages)) {
            for(int i=messages.size()-1; i>=0; i--) {
                if(messages.get(i).type == 19) {
                    targetOrderPosition = i;
                    break;
                }
            }
        }
    }

    /**
     * Merges a batch into the list without duplicates and without refreshing. A message of your
     * own is matched to its local copy by did and send_time; that copy gets the msgId and status
     * 3, and the incoming object is dropped. A message from someone else is matched by msgId. Any
     * message with no match, shown by the scan running out with i at -1, is appended.
     */
    public void addOrUpdateMessage(List<QImMessage> messageList) {
	if (ArrayUtils.isEmpty(messageList))
	    return;
	for (QImMessage msg : messageList) {
	    int i = messages.size() - 1;
	    for (; i >= 0; i--) {
		QImMessage tempMessage = messages.get(i);
		// The direction comes from the incoming message, so the match key depends on who sent msg
		// and not on the stored entry.
		if (getMessageSource(msg) == MessageSource.MYSELF) {
		    if (msg.did == tempMessage.did && msg.send_time == tempMessage.send_time) {
			tempMessage.msgId = msg.msgId;
			tempMessage.status = 3;
			break;
		    }
		} else {
		    if (msg.msgId == tempMessage.msgId) {
			break;
		    }
		}
	    }
	    // Here i is -1 only when the scan ended without a break, meaning no stored message
	    // matched.
	    if (i == -1) {
		addMessage(msg);
	    }
	}
    }

    /**
     * Updates the newest message whose did and send_time match. Status and hint are always
     * overwritten, hint even with null. locationInfo is replaced only when a JSON string is given.
     * If nothing matches, nothing changes.
     */
    public void updateMessage(long did, long send_time, int status, String hint, String locationInfo) {
	int count = messages.size();
	for (int i = count - 1; i >= 0; i--) {
	    QImMessage tempMessage = messages.get(i);
	    if (tempMessage.did == did && tempMessage.send_time == send_time) {
		// The JSON text is turned into bytes with the platform default charset before it is parsed
		// into a LocationInfo.
		if (locationInfo != null)
		    tempMessage.locationInfo = new JsonProcessorBasedFastJson().deserialize(locationInfo.getBytes(),
			    QImMessage.LocationInfo.class);
		tempMessage.status = status;
		tempMessage.hint = hint;
		break;
	    }
	}
    }
    
    /**
     * Searches newest first and returns the first match on did and send_time, or null when none
     * exists.
     */
    public QImMessage getMessage(long did, long send_time) {
	int count = messages.size();
	for (int i = count - 1; i >= 0; i--) {
	    QImMessage tempMessage = messages.get(i);
	    if (tempMessage.did == did && tempMessage.send_time == send_time) {
	        return tempMessage;
	    }
	}
	return null;
}

    @Override
    public int getCount() {
	return messages.size();
    }

    @Override
    public Object getItem(int position) {
	return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
	// The id is the position, so it shifts whenever messages are inserted ahead of a row, for
	// example by showHistoryMessages.
	return position;
    }
    
    @Override
    public int getItemViewType(int position) {
        // Maps a message type to a row type in 0..23; 3 is never returned. Messages of your own
        // and of others get different rows for types 1, 2, 4, 5, 6 and 8. Type 7 maps to 10 either
        // way. For example, a type 5 message from another user becomes row type 5, and its
        // own-side copy becomes 4.
        QImMessage message = messages.get(position);

        QLog.d("QImChatMessageAdapterPOSITION = "+position + " type = " + message.type+" /nctnt = "+message.message);

        // Each value here must match a case in getView's two switches and stay below
        // getViewTypeCount, or ListView may hand back a recycled view of the wrong class.
        switch (message.type) {
            case 1:
                return getMessageSource(message) == MessageSource.MYSELF ? 0 : 1;
            case 2:
                return getMessageSource(message) == MessageSource.MYSELF ? 21 : 22;
            case 3:
                return 2;
            case 4:
                return getMessageSource(message) == MessageSource.MYSELF ? 6 : 7;
            case 5:
                return getMessageSource(message) == MessageSource.MYSELF ? 4 : 5;
            case 6:
                return getMessageSource(message) == MessageSource.MYSELF ? 8 : 9;
            case 7:
                return getMessageSource(message) == MessageSource.MYSELF ? 10 : 10;
            case 8:
                return getMessageSource(message) == MessageSource.MYSELF ? 11 : 12;
            case 13:
                return 13;
            case 15:
                return 14;
            case 16:
                return 15;
            case 17:
                return 16;
            case 19:
                return 17;
            case 20:
                return 18;
            case 21:
                return 19;
            case 22:
                return 20;
            case 23:
                return 23;
            // The rewrite changes the stored message itself, so every later call for this position
            // takes case 1 and binds it as plain text.
            default:
                // unknown message types are shown as plain text with an upgrade hint
                getMessages().get(position).message = "\u5f53\u524d\u7248\u672c\u4e0d\u652f\u6301\u7684\u6d88\u606f\u7c7b\u578b\uff0c\u8bf7\u5347\u7ea7\u5ba2\u6237\u7aef\u540e\u67e5\u770b";
                getMessages().get(position).type = 1;
                return getMessageSource(message) == MessageSource.MYSELF ? 0 : 1;
        }
    }

    /**
     * Opens the message database of the user currently logged in; getView and getLastPhoto query
     * its friend table.
     */
    protected DbUtils getDatabase() {
        return XManager.INSTANCE.getMessageDatabaseByUser(context, ImEnv.getInstance().getUserid());
    }

    @Override
    public int getViewTypeCount() {
        // Must be larger than the highest value getItemViewType returns, which is 23.
        return 24;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This call comes first because getItemViewType may rewrite an unknown message into type 1
        // before it is read below.
        int type = getItemViewType(position);
        final QImMessage message = messages.get(position);
        LogUtil.e("hql", "QImChatMessageAdapter type=" + message.type + " message=" + message.message + "hint="
                + message.hint);

        // The friend table is searched only when iconMap has no entry for the sender. A hit is
        // cached in iconMap, so later binds skip the query. Database errors are printed and
        // treated as a miss.
        FriendPojo friendPojo = null;
        if (!iconMap.containsKey(message.from)) {
            try {
                friendPojo = getDatabase().findFirst(
                        Selector.from(FriendPojo.class).where("im_user_id", "=", message.from));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (friendPojo != null) {
            QImSessionMember member = new QImSessionMember();
            member.img = friendPojo.img;
            member.name = friendPojo.name;
            member.id = friendPojo.imUserId;
            iconMap.put(member.id, member);
        }
        // With neither cache nor table holding the sender, a user-info request is sent. The row is
        // bound now with whatever iconMap holds, and the reply triggers a refresh.
        if (!iconMap.containsKey(message.from)) {
            QImGetUserInfoParam userParam = new QImGetUserInfoParam();
            userParam.userId = message.from;
            remoteSvcProxy.sendAsync(QImServiceMap.IM_USER_INFO, userParam,
                    new GenericNetworkTaskCallbackOnMain<QimGetUserInfoResult>(QimGetUserInfoResult.class,
                            remoteSvcProxy) {

                        @Override
                        protected void onDataArrive(QimGetUserInfoResult result) {
                            // A null reply, missing data or empty user list leaves iconMap
                            // unchanged. Otherwise only the first user is used, stored under the
                            // sender id, shown by the refresh, and then saved as a friend.
                            if (result == null || result.data == null || CheckUtils.isEmpty(result.data.userList))
                                return;
                            QimGetUserInfoResult.UserInfo info = result.data.userList.get(0);
                            QImSessionMember member = new QImSessionMember();
                            member.img = info.img;
                            member.name = info.name;
                            member.id = message.from;
                            iconMap.put(member.id, member);
                            notifyDataSetChanged();
                            FriendXManager.getInstance(context).saveOrUpdate(result);
                        }

                        // A network failure is ignored, so the sender stays unknown until a later
                        // bind asks again.
                        @Override
                        protected void onNetError() {
                        }

                    });
        }

        // A new view is made only when ListView has nothing to recycle. Because of
        // getItemViewType, a recycled view should already be of the class this type needs.
        if (convertView == null) {
            switch (type) {
                case 0:
                    convertView = new QImPlainTextSendView(context);
                    break;
                case 1:
                    convertView = new QImPlainTextRecvView(context);
                    break;
                case 2:
                    convertView = new QActionSystemMsgView(context);
                    break;
                case 4:
                    convertView = new QImShareSendView(context);
                    break;
                case 5:
                    convertView = new QImShareRecvView(context);
                    break;
                case 6:
                    convertView = new QImLocationSendView(context);
                    break;
                case 7:
                    convertView = new QImLocationRecvView(context);
                    break;
                case 8:
                    convertView = new QImFileSendView(context);
                    break;
                case 9:
                    convertView = new QImFileRecvView(context);
                    break;
                case 10:
                    convertView = new QImRichView(context);
                    break;
                case 11:
                    convertView = new QImVoiceSendView(context);
                    break;
                case 12:
                    convertView = new QImVoiceRecvView(context);
                    break;
                case 13:
                    convertView = new QuestionListView(context);
                    break;
                case 14:
                    convertView = new QActionSystemMsgView(context);
                    break;
                case 15:
                    convertView = new QActionNormalView(context);
                    break;
                case 16:
                    convertView = new MsgWithBtnView(context);
                    break;
                case 17:
                    convertView = new QImOrderView(context);
                    break;
                case 18:
                    convertView = new QImScoreView(context);
                    break;
                case 19:
                    convertView =new QImRobotRichView(context);                   
                    break;
                case 20:
                    convertView = new QHistoryMsgDivideView(context);
                    break;
                case 21:
                    convertView = new QImPictureSendView(context);
                    break;
                case 22:
                    convertView = new QImPictureRecvView(context);
                    break;
                case 23:
                    convertView = new QCustomSystemMsgView(context);
                    break;
                default:
                    break;
            }
        }
        // Each case checks the view's class first and returns it unbound on a mismatch. It then
        // fills the view and tags the clickable parts with the position, so the shared click and
        // long-click listeners can find the message through getItem.
        switch (type) {
            case 0:
                if (!(convertView instanceof QImPlainTextSendView)) {
                    return convertView;
                }
                final QImPlainTextSendView sendView = (QImPlainTextSendView) convertView;

                sendView.setData(message);
                // The retry icon gets its position tag next to the shared click listener, so a tap
                // can be traced back to this message.
                sendView.getSendFailImageView().setTag(position);
                sendView.getSendFailImageView().setOnClickListener(listener);
                sendView.getTextView().setOnLongClickListener(longClickListener);
                sendView.getTextView().setTag(position);
                break;
            case 1:
                if (!(convertView instanceof QImPlainTextRecvView)) {
                    return convertView;
                }
                final QImPlainTextRecvView recvView = (QImPlainTextRecvView) convertView;
                recvView.setData(message, iconMap);
                recvView.getHeadPortraitView().setTag(position);
                recvView.getTextView().setOnLongClickListener(longClickListener);
                recvView.getTextView().setTag(position);
                recvView.getHeadPortraitView().setOnClickListener(listener);
                // Recycled views keep their old visibility, so both branches set it on every bind.
                if (!showNickName){
                    recvView.getNickname().setVisibility(View.GONE);
                }else {
                    recvView.getNickname().setVisibility(View.VISIBLE);
                }
                recvView.getHeadPortraitView().setOnLongClickListener(longClickListener);
                break;
            case 2:
                if (!(convertView instanceof QActionSystemMsgView)) {
                    return convertView;
                }
                final QActionSystemMsgView actionSystemMsgView = (QActionSystemMsgView) convertView;
                actionSystemMsgView.setText(message.message);
                break;
            case 4:
                if (!(convertView instanceof QImShareSendView)) {
                    return convertView;
                }
                final QImShareSendView shareSendView = (QImShareSendView) convertView;
                shareSendView.setData(message);
                shareSendView.getSendFailImageView().setTag(position);
                shareSendView.getSendFailImageView().setOnClickListener(listener);
                shareSendView.getLlShareSendInfo().setTag(position);
                shareSendView.getLlShareSendInfo().setOnClickListener(listener);
                shareSendView.getLlShareSendInfo().setOnLongClickListener(longClickListener);
                break;
            case 5:
                if (!(convertView instanceof QImShareRecvView)) {
                    return convertView;
                }
                final QImShareRecvView shareRecvView = (QImShareRecvView) convertView;
                shareRecvView.setData(message, iconMap);
                shareRecvView.getHeadPortraitView().setTag(position);
                shareRecvView.getHeadPortraitView().setOnClickListener(listener);
                shareRecvView.getShareInfo().setTag(position);
                shareRecvView.getShareInfo().setOnClickListener(listener);
                shareRecvView.getShareInfo().setOnLongClickListener(longClickListener);
                if (!showNickName){
                    shareRecvView.getNickname().setVisibility(View.GONE);
                }else {
                    shareRecvView.getNickname().setVisibility(View.VISIBLE);
                }
                shareRecvView.getHeadPortraitView().setOnLongClickListener(longClickListener);
                break;
            case 6:
                if (!(convertView instanceof QImLocationSendView)) {
                    return convertView;
                }
                final QImLocationSendView locationSendView = (QImLocationSendView) convertView;
                locationSendView.setData(message);
                locationSendView.getSendFailImageView().setTag(position);
                locationSendView.getSendFailImageView().setOnClickListener(listener);
                locationSendView.getFlLocationSendInfo().setTag(position);
                locationSendView.getFlLocationSendInfo().setOnClickListener(listener);
                locationSendView.getFlLocationSendInfo().setOnLongClickListener(longClickListener);
                break;
            case 7:
                if (!(convertView instanceof QImLocationRecvView)) {
                    return convertView;
                }
                final QImLocationRecvView locationRecvView = (QImLocationRecvView) convertView;
                locationRecvView.setData(message, iconMap);
                locationRecvView.getHeadPortraitView().setTag(position);
                locationRecvView.getHeadPortraitView().setOnClickListener(listener);
                locationRecvView.getLfLocationInfo().setTag(position);
                locationRecvView.getLfLocationInfo().setOnClickListener(listener);
                locationRecvView.getLfLocationInfo().setOnLongClickListener(longClickListener);
                if (!showNickName){
                    locationRecvView.getNickname().setVisibility(View.GONE);
                }else {
                    locationRecvView.getNickname().setVisibility(View.VISIBLE);
                }
                locationRecvView.getHeadPortraitView().setOnLongClickListener(longClickListener);
                break;
            case 8:
                if (!(convertView instanceof QImFileSendView)) {
                    return convertView;
                }
                final QImFileSendView fileSendView = (QImFileSendView) convertView;
                fileSendView.setData(message);
                fileSendView.getSendFailImageView().setTag(position);
                fileSendView.getSendFailImageView().setOnClickListener(listener);
                fileSendView.getLlFileSendInfo().setTag(position);
                fileSendView.getLlFileSendInfo().setOnClickListener(listener);
                fileSendView.getLlFileSendInfo().setOnLongClickListener(longClickListener);
                break;
            case 9:
                if (!(convertView instanceof QImFileRecvView)) {
                    return convertView;
                }
                final QImFileRecvView fileRecvView = (QImFileRecvView) convertView;
                fileRecvView.setData(message, iconMap);
                fileRecvView.getHeadPortraitView().setTag(position);
                fileRecvView.getHeadPortraitView().setOnClickListener(listener);
                fileRecvView.getFileInfo().setTag(position);
                fileRecvView.getFileInfo().setOnClickListener(listener);
                fileRecvView.getFileInfo().setOnLongClickListener(longClickListener);
                if (!showNickName){
                    fileRecvView.getNickname().setVisibility(View.GONE);
                }else {
                    fileRecvView.getNickname().setVisibility(View.VISIBLE);
                }
                fileRecvView.getHeadPortraitView().setOnLongClickListener(longClickListener);
                break;
            case 10:
                if (!(convertView instanceof QImRichView)) {
                    return convertView;
                }
                QImRichView richView = (QImRichView) convertView;
                richView.setData(message);
                break;
            case 11:
                if (!(convertView instanceof QImVoiceSendView)) {
                    return convertView;
                }
                // When a voice message has no local file, a download starts using the chat room's
                // sid, which is why the context must be a QImChatRoomActivity. The row is still
                // bound right away with the message as it is.
                if (CheckUtils.isEmpty(message.localUrl)) {
                    new VoiceLoadTask(((QImChatRoomActivity) context).getSid(), message, context).execute();
                }
                final QImVoiceSendView vSendView = (QImVoiceSendView) convertView;
                vSendView.setData(message);
                vSendView.getSendFailImageView().setTag(position);
                vSendView.getSendFailImageView().setOnClickListener(listener);
                vSendView.getRlView().setOnClickListener(listener);
                vSendView.getRlView().setTag(position);
                vSendView.getTextView().setTag(position);
                break;
            case 12:
                if (!(convertView instanceof QImVoiceRecvView)) {
                    return convertView;
                }
                if (CheckUtils.isEmpty(message.localUrl)) {
                    new VoiceLoadTask(((QImChatRoomActivity) context).getSid(), message, context).execute();
                }
                final QImVoiceRecvView voiceRecvView = (QImVoiceRecvView) convertView;
                voiceRecvView.setData(message, iconMap);
                voiceRecvView.getHeadPortraitView().setTag(position);
                voiceRecvView.getTextView().setOnClickListener(listener);
                voiceRecvView.getTextView().setTag(position);
                voiceRecvView.getHeadPortraitView().setOnClickListener(listener);
                if (!showNickName){
                    voiceRecvView.getNickname().setVisibility(View.GONE);
                }else {
                    voiceRecvView.getNickname().setVisibility(View.VISIBLE);
                }
                voiceRecvView.getHeadPortraitView().setOnLongClickListener(longClickListener);

                break;
            case 13:
                if (!(convertView instanceof QuestionListView)) {
                    return convertView;
                }
                final QuestionListView questionListView = (QuestionListView) convertView;
                // The adapter passes itself in so the question list can act on it.
                questionListView.setData(message, iconMap, this);
                questionListView.getHeadPortraitView().setTag(position);
                questionListView.getHeadPortraitView().setOnClickListener(listener);
                if (!showNickName){
                    questionListView.getNickName().setVisibility(View.GONE);
                }else {
                    questionListView.getNickName().setVisibility(View.VISIBLE);
                }
                break;
            case 14:
                if (!(convertView instanceof QActionSystemMsgView)) {
                    return convertView;
                }
                final QActionSystemMsgView actionSysMsgView = (QActionSystemMsgView) convertView;
                // Type 15 messages must carry actionInfo, since its items are read without a null
                // check.
                actionSysMsgView.setActionData(message.actionInfo.items);
                break;
            case 15:

                if (!(convertView instanceof QActionNormalView)) {
                    return convertView;
                }
                final QActionNormalView actionNormalView = (QActionNormalView) convertView;
                actionNormalView.setData(message, iconMap);
                actionNormalView.getHeadPortraitView().setTag(position);
                actionNormalView.getHeadPortraitView().setOnClickListener(listener);
                actionNormalView.getActionViewLayout().setOnLongClickListener(longClickListener);
                actionNormalView.getActionViewLayout().setTag(position);
                if (!showNickName){
                    actionNormalView.getNickName().setVisibility(View.GONE);
                }else {
                    actionNormalView.getNickName().setVisibility(View.VISIBLE);
                }
                break;
            case 16:
                if (!(convertView instanceof MsgWithBtnView)) {
                    return convertView;
                }
                final MsgWithBtnView moreBtnView = (MsgWithBtnView) convertView;
                // Binding errors for this row are logged and swallowed, so one bad message leaves
                // a partly filled row instead of ending getView.
                try {
                    moreBtnView.setData(message, iconMap);
                    moreBtnView.getHeadPortraitView().setTag(position);
                    moreBtnView.getHeadPortraitView().setOnClickListener(listener);
                    moreBtnView.getMsgTitle().setOnLongClickListener(longClickListener);
                    moreBtnView.getMsgTitle().setTag(position);
                    moreBtnView.getMsgContent().setOnLongClickListener(longClickListener);
                    moreBtnView.getMsgContent().setTag(position);
                    if (!showNickName){
                        moreBtnView.getNickName().setVisibility(View.GONE);
                    }else {
                        moreBtnView.getNickName().setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    QLog.e("QImChatMessageAdapter", e);
                }

                break;
            case 17:
                if (!(convertView instanceof QImOrderView)) {
                    return convertView;
                }
                final QImOrderView orderView = (QImOrderView) convertView;
                orderView.setData(message);
                break;
            case 18:
                if (!(convertView instanceof QImScoreView)) {
                    return convertView;
                }
                final QImScoreView scoreView = (QImScoreView) convertView;
                scoreView.setData(message, iconMap);
                break;
            case 19:
                if (!(convertView instanceof QImRobotRichView)) {
                    return convertView;
                }
                QImRobotRichView robotRichView = (QImRobotRichView) convertView;
                // The robot row also gets the position itself, along with the message and iconMap.
                robotRichView.setData(message,position, iconMap);
                robotRichView.getRobotrichLayout().setOnLongClickListener(longClickListener);
                robotRichView.getRobotrichLayout().setTag(position);
                robotRichView.getRObotricTitle().setOnLongClickListener(longClickListener);
                robotRichView.getRObotricTitle().setTag(position);
                break;
            case 20:
                if (!(convertView instanceof QHistoryMsgDivideView)) {
                    return convertView;
                }
                final QHistoryMsgDivideView msgDivideView = (QHistoryMsgDivideView) convertView;
                // Shows the text that showHistoryMessages writes into the divider message.
                msgDivideView.setText(message.message);
                break;
            case 21:
                if (!(convertView instanceof QImPictureSendView)) {
                    return convertView;
                }
                final QImPictureSendView QImPictureSendView = (QImPictureSendView) convertView;
                QImPictureSendView.setData(message);
                QImPictureSendView.getImgPicture().setOnClickListener(listener);
                QImPictureSendView.getImgPicture().setTag(position);
                QImPictureSendView.getSendFailImageView().setTag(position);
                QImPictureSendView.getSendFailImageView().setOnClickListener(listener);
                QImPictureSendView.getImgPicture().setOnLongClickListener(longClickListener);
                break;
            case 22:
                convertView = new QImPictureRecvView(context);
                if (!(convertView instanceof QImPictureRecvView)) {
                    return convertView;
                }
                final QImPictureRecvView QImPictureRecvView = (QImPictureRecvView) convertView;
                QImPictureRecvView.setData(message, iconMap);
                QImPictureRecvView.getImgRecPicture().setOnClickListener(listener);
                QImPictureRecvView.getImgRecPicture().setTag(position);
                QImPictureRecvView.getHeadPortraitView().setTag(position);
                QImPictureRecvView.getHeadPortraitView().setOnClickListener(listener);
                break;
            case 23:
                if (!(convertView instanceof QCustomSystemMsgView)) {
                    return convertView;
                }

                final QCustomSystemMsgView cstSysMsgView = (QCustomSystemMsgView) convertView;
                cstSysMsgView.setText(message.message);
                break;
            default:
                break;
        }
        // The root view is tagged with its position too, on top of the tags set on its parts.
        if (convertView != null) {
            convertView.setTag(position);
        }

        return convertView;
    }

    /**
     * MYSELF only when from is non-empty and equals the current IM uid from IMBusinessUtils. An
     * empty or null sender counts as OTHER.
     */
    public MessageSource getMessageSource(QImMessage message) {
        if (!TextUtils.isEmpty(message.from) && message.from.equals(IMBusinessUtils.getImUid())) {
            return MessageSource.MYSELF;
        }
        return MessageSource.OTHER;
    }

    /**
     * Each refresh, including those from user-info replies, also updates the chat room title and,
     * with the floating order on, scans again for the newest order message.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        ((QImChatRoomActivity) context).setTitleText();
        if(showFloatOrder) {
            caculateOrderMessagePosition();
        }
    }

    public void setTitlePhoto() {
        if (!((QImChatRoomActivity) context).isWindow()) {
            ((QImChatRoomActivity) context).setTitleIcon(getLastPhoto());
        } else {
            ((QImChatRoomActivity) context).setTitleText();
        }
    }

    /**
     * Finds the avatar of the newest message from another user, skipping types 15 and 19. It uses
     * the message's own photo first, then the iconMap image, then the friend table, caching a
     * table hit in iconMap. If all three miss for a message, the scan moves on to older messages,
     * and it returns null when none is left.
     */
    public String getLastPhoto() {
        for (int i = messages.size() - 1; i >= 0; i--) {
            FriendPojo friendPojo = null;
            QImMessage message = messages.get(i);
            if (message != null && message.type != 15 && message.type != 19
                    && getMessageSource(message) == MessageSource.OTHER) {
                if (!TextUtils.isEmpty(message.photo)) {
                    return message.photo;
                }
                // An iconMap entry is returned as soon as it exists, even if its img is empty,
                // which stops the scan at that message.
                if (iconMap != null && iconMap.containsKey(message.from) && iconMap.get(message.from) != null) {
                    return iconMap.get(message.from).img;
                } else {
                    try {
                        friendPojo = getDatabase().findFirst(
                                Selector.from(FriendPojo.class).where("im_user_id", "=", messages.get(i).from));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (friendPojo != null) {
                        QImSessionMember member = new QImSessionMember();
                        member.img = friendPojo.img;
                        member.name = friendPojo.name;
                        member.id = friendPojo.imUserId;
                        iconMap.put(member.id, member);
                        return friendPojo.img;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Buffers older messages without showing them; the list stays unchanged until
     * showHistoryMessages.
     */
    public void addHistoryMessages(List<QImMessage> historyMessages) {
        if (this.historyMessages == null) {
            this.historyMessages = new ArrayList<QImMessage>();
        }
        this.historyMessages.addAll(historyMessages);
    }

    public boolean hasHistoryMessages() {
        return !ArrayUtils.isEmpty(historyMessages);
    }

    /**
     * Turns the current first message into a type 22 divider holding tips, then inserts the
     * buffered history before it and refreshes. With messages [a, b] and history [h1, h2], the
     * result is [h1, h2, divider, b]. The buffer is then emptied and set to null, so
     * hasHistoryMessages reports false until more arrive.
     */
    public void showHistoryMessages(String tips) {
        // With one message or none, no divider is made and the history is simply put in front.
        if (messages != null && messages.size() > 1) {
            QImMessage divideMessage = messages.get(0);
            divideMessage.type = 22;
            divideMessage.message = tips;
        }
        messages.addAll(0, historyMessages);
        notifyDataSetChanged();
        historyMessages.clear();
        historyMessages = null;
    }

    /**
     * Does the same user lookup as getView, but for a given id. The first returned user is cached
     * under that id, the list is refreshed, and the friend is saved. Empty replies and network
     * errors change nothing.
     */
    public void loadUserInfoAsync(final String id) {
        QImGetUserInfoParam userParam = new QImGetUserInfoParam();
        userParam.userId = id;
        remoteSvcProxy.sendAsync(QImServiceMap.IM_USER_INFO, userParam,
                new GenericNetworkTaskCallbackOnMain<QimGetUserInfoResult>(QimGetUserInfoResult.class, remoteSvcProxy) {

                    @Override
                    protected void onDataArrive(QimGetUserInfoResult result) {
                        if (result == null || result.data == null || CheckUtils.isEmpty(result.data.userList))
                            return;
                        QimGetUserInfoResult.UserInfo info = result.data.userList.get(0);
                        QImSessionMember member = new QImSessionMember();
                        member.img = info.img;
                        member.name = info.name;
                        member.id = id;
                        iconMap.put(member.id, member);
                        notifyDataSetChanged();
                        FriendXManager.getInstance(context).saveOrUpdate(result);
                    }

                    @Override
                    protected void onNetError() {
                    }

                });
    }

    /**
     * Turning the option on scans right away, so getTargetOrderPosition is current before the next
     * refresh; turning it off keeps the last index.
     */
    public void setShowFloatOrder(boolean isShow) {
        showFloatOrder = isShow;
        if(showFloatOrder) {
            caculateOrderMessagePosition();
        }
    }
    
    public boolean isShowFloatOrder() {
        return showFloatOrder;
    }
    /**
     * Returns -1 if no type 19 message has been found since the adapter was made.
     */
    public int getTargetOrderPosition() {
        return targetOrderPosition;
    }
    /**
     * Removes by equals on the message without refreshing, so the caller must call
     * notifyDataSetChanged.
     */
    public void removeMessage(QImMessage message) {
        messages.remove(message);

    }
    /**
     * Empties the list and refreshes at once; the history buffer and iconMap are kept.
     */
    public void clearMessage() {
        messages.clear();
        notifyDataSetChanged();
    }
}
