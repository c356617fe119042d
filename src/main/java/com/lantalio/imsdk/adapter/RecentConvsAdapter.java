/*
 * Shows the recent conversations set by setRecentConversationList, one item each in list order,
 * building a new row on every getView call. Each row's first line carries the title and unread
 * count, the second the last message.
 */
package com.lantalio.imsdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.imsdk.core.module.RecentConversation;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent conversations, one a row: the name (or id), the last message and the unread count.
 */
public class RecentConvsAdapter extends BaseAdapter {
    private final Context context;
    private final List<RecentConversation> conversations = new ArrayList<RecentConversation>();

    public RecentConvsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null empties the list; the caller calls notifyDataSetChanged afterwards, as this doesn't.
     */
    public void setRecentConversationList(List<RecentConversation> list) {
        conversations.clear();
        if (list != null) {
            conversations.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public RecentConversation getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecentConversation conversation = conversations.get(position);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        // 12 dp at the sides and half that above and below: at density 3.0, 36 px and 18 px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        TextView name = new TextView(context);
        // Falls back to the id when the full name is null or empty.
        String title = TextUtils.isEmpty(conversation.getFullname()) ? conversation.getId() : conversation.getFullname();
        int unread = conversation.getUnread_msg_cont();
        // With 3 unread, a title of chat shows as "chat (3)"; a count of 0 or below shows the
        // title alone.
        name.setText(unread > 0 ? title + " (" + unread + ")" : title);
        name.setTextColor(Color.parseColor("#FF333333"));
        TextView last = new TextView(context);
        last.setText(conversation.getLastMsg());
        // Keeps each row to two lines however long the last message is.
        last.setSingleLine(true);
        last.setTextColor(Color.parseColor("#FF888888"));
        row.addView(name);
        row.addView(last);
        return row;
    }
}
