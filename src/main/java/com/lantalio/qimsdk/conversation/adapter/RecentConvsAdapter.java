/*
 * Feeds a ListView of recent conversations. The caller hands over the list through
 * setRecentConversationList, and getView builds each row from a recycled or newly inflated view
 * whose child views are cached in a CommonHolderView tag. Time and last-message text are set
 * straight away. Name and avatar arrive later through a user-card lookup, whose callback also
 * stores the Nick on the conversation. The last message gets an unread badge, an unread-count
 * prefix when remind is set, and a colored status marker chosen from the last message state.
 */
package com.lantalio.qimsdk.conversation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.core.manager.IMLogicManager;
import com.lantalio.qimsdk.base.core.service.QtalkNavicationService;
import com.lantalio.qimsdk.base.module.Nick;
import com.lantalio.qimsdk.base.module.RecentConversation;
import com.lantalio.qimsdk.base.structs.MessageStatus;
import com.lantalio.qimsdk.base.utils.DateTimeUtils;
import com.lantalio.qimsdk.utils.ChatTextHelper;
import com.lantalio.qimsdk.utils.ConnectionUtil;
import com.lantalio.qimsdk.views.recentView.CommonHolderView;

import java.util.List;

public class RecentConvsAdapter extends BaseAdapter {
    private static final String TAG = "RecentConvsAdapter";
    Context context;
    List<RecentConversation> conversations;
    /**
     * Fallback avatar for bindNick when a Nick has an empty header source; it is built once, when
     * the class loads, from the navigation service's file host.
     */
    private static String defaultAvatarUrl = QtalkNavicationService.getInstance().getInnerFiltHttpHost()
            + "/file/v2/download/perm/3ca05f2d92f6c0034ac9aee14d341fc7.png";
    private ConnectionUtil connectionUtil;

    public RecentConvsAdapter(Context context) {
        connectionUtil = ConnectionUtil.getInstance();
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference and redraws; later changes to that same list appear
     * only after another notifyDataSetChanged.
     */
    public void setRecentConversationList(List<RecentConversation> conversationList) {
        conversations = conversationList;
        notifyDataSetChanged();
    }

    /**
     * 取出第一个有未读消息的 conv
     */
    public int getFirstUnreadIndex() {
        // Scans from the top for the first conversation with unread messages whose remind value is
        // not 1. For example, unread [0, 3, 5] with remind [0, 1, 0] gives 2. It returns 0 both
        // when row 0 matches and when nothing matches, including an empty list.
        int cnt = getCount();
        for (int i = 0; i < cnt; i++) {
            RecentConversation conv = getItem(i);
            if (conv.getUnread_msg_cont() > 0 && conv.getRemind() != 1) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getCount() {
        return conversations == null ? 0 : conversations.size();
    }

    @Override
    public RecentConversation getItem(int position) {
        // A position at or past the end yields null instead of throwing.
        if (conversations != null && position < conversations.size()) {
            return conversations.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it moves with the row when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonHolderView holderView;
        View view = convertView;
        // Child views are looked up only for a fresh row; recycled rows reuse the holder from the
        // tag, so every view below must be set again on each bind.
        if (convertView == null) {
            holderView = new CommonHolderView();
            view = LayoutInflater.from(context).inflate(R.layout.pub_imsdk_item_conversation, parent, false);
            holderView.mNameTextView = (TextView) view.findViewById(android.R.id.text1);
            holderView.mImageView = (SimpleDraweeView) view.findViewById(R.id.conversation_gravantar);
            holderView.mTimeTextView = (TextView) view.findViewById(R.id.textview_time);
            holderView.mLastMsgTextView = (TextView) view.findViewById(android.R.id.text2);
            holderView.mNotifyTextView = (TextView) view.findViewById(R.id.textView_new_msg);
            holderView.mCenterLayout = (LinearLayout) view.findViewById(R.id.centerLayout);
            holderView.mConverLineView = view.findViewById(R.id.atom_ui_conversation_line);
            view.setTag(holderView);
        } else {
            holderView = (CommonHolderView) convertView.getTag();
        }
        // Hides the separator line above the first row only.
        holderView.mConverLineView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        final RecentConversation recentConversation = getItem(position);
        final String userId = recentConversation.getId();
        // Name and avatar are filled only when this callback runs, so until then a recycled row
        // keeps whatever name and avatar it showed before.
        connectionUtil.getUserCard(userId, new IMLogicManager.NickCallBack() {
            @Override
            public void onNickCallBack(Nick nick) {
                recentConversation.setNick(nick);
                bindNick(nick, holderView);
            }
        }, false, false);

        String currentTime = DateTimeUtils.getTimeForSeesionAndChat(recentConversation.getLastMsgTime(), false);

        holderView.mTimeTextView.setText(currentTime);
        bindConversation(recentConversation, holderView);

        return view;
    }

    /**
     * A null Nick changes nothing; an empty header source falls back to defaultAvatarUrl.
     */
    private void bindNick(Nick nick, CommonHolderView common) {
        if (nick != null) {
            common.mNameTextView.setText(nick.getName());
            Uri imageUri = Uri
                    .parse(TextUtils.isEmpty(nick.getHeaderSrc()) ? defaultAvatarUrl : nick.getHeaderSrc());
            common.mImageView.setImageURI(imageUri);
        }
    }

    private void bindConversation(final RecentConversation conv, final CommonHolderView common) {
        String lastMsg = ChatTextHelper.showContentType(conv.getLastMsg(), conv.getMsgType());

        // The badge shows the exact count from 1 to 99 and "99+" from 100 up, so 7 shows "7" and
        // 250 shows "99+"; a count of zero or less hides it.
        if (conv.getUnread_msg_cont() > 0) {
            if (conv.getUnread_msg_cont() < 100) {
                common.mNotifyTextView.setText(String.valueOf(conv.getUnread_msg_cont()));
            } else {
                common.mNotifyTextView.setText("99+");
            }

            common.mNotifyTextView.setBackgroundResource(R.drawable.pub_imsdk_unread_circle_bg);
            common.mNotifyTextView.setVisibility(View.VISIBLE);
        } else {
            common.mNotifyTextView.setVisibility(View.GONE);
        }

        // When remind is above zero, the unread count is put in front of the text, so 4 unread and
        // "hello" become "[4条]hello".
        if (conv.getRemind() > 0 && conv.getUnread_msg_cont() > 0) {
            lastMsg = "[" + conv.getUnread_msg_cont() + "条]" + lastMsg;
        }

        String lastState = conv.getLastState();
        SpannableStringBuilder spb;
        // The checks run in order: an empty state gives plain text, status 2 gives plain text,
        // status 1 gives a gray "<<-- " marker, and anything else gives a red "！ " marker. A state
        // for which status 2 holds therefore never gets the gray marker.
        if (TextUtils.isEmpty(lastState)) {
            spb = new SpannableStringBuilder(lastMsg);
        } else if (MessageStatus.isExistStatus(Integer.parseInt(lastState), 2)) {
            spb = new SpannableStringBuilder(lastMsg);
        } else if (MessageStatus.isExistStatus(Integer.parseInt(lastState), 1)) {
            spb = new SpannableStringBuilder("<<-- ");
            // The span is set before the message is appended and is exclusive at both ends, so
            // only the marker is colored and the appended text keeps the default color.
            spb.setSpan(new ForegroundColorSpan(Color.GRAY), 0, spb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spb.append(lastMsg);
        } else {
            spb = new SpannableStringBuilder("！ ");
            spb.setSpan(new ForegroundColorSpan(Color.RED), 0, spb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spb.append(lastMsg);
        }

        common.mLastMsgTextView.setText(spb);
    }
}
