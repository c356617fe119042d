/*
 * Splits the members into rows of columns members and shows each row as one list item, so the
 * list's positions are rows, not members. setMembers sets both the members and the row width,
 * getItem cuts out a row's members, and getView builds a cell per member with its avatar, filled
 * by the GravatarHandler, and its name. The listeners live in fields and are read when a cell is
 * built or tapped.
 */
package com.lantalio.imsdk.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.imsdk.core.module.ChatRoomMember;
import com.lantalio.imsdk.core.util.QtalkStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat room's members as a grid in a list: rows of the given number of members, each its avatar
 * over its name; a tap opens the member.
 */
public class MembersGridAdapter extends BaseAdapter {

    /**
     * Told the member whose cell was tapped.
     */
    public interface CheckeMemberInfoListener {
        void onClick(ChatRoomMember member);
    }

    /**
     * Asked to fill the given view with the avatar for the id.
     */
    public interface GravatarHandler {
        void requestGravatarEvent(String id, SimpleDraweeView imageView);
    }

    private final Context context;
    private final List<ChatRoomMember> members = new ArrayList<ChatRoomMember>();
    /**
     * Members per row; it is the divisor in getCount, so it must be at least 1.
     */
    private int columns = 4;
    private CheckeMemberInfoListener checkeMemberInfoListener;
    private GravatarHandler gravatarHandler;

    public MembersGridAdapter(Context context) {
        this.context = context;
    }

    public void setCheckeMemberInfoListener(CheckeMemberInfoListener listener) {
        checkeMemberInfoListener = listener;
    }

    public void setGravatarHandler(GravatarHandler handler) {
        gravatarHandler = handler;
    }

    /**
     * Null gives an empty grid; this doesn't redraw, so the caller calls notifyDataSetChanged
     * after it.
     */
    public void setMembers(List<ChatRoomMember> list, int columns) {
        members.clear();
        if (list != null) {
            members.addAll(list);
        }
        this.columns = columns;
    }

    @Override
    public int getCount() {
        // Rows rounded up: 10 members in 4 columns give (10 + 3) / 4 = 3 rows, the last holding 2.
        return (members.size() + columns - 1) / columns;
    }

    @Override
    public List<ChatRoomMember> getItem(int position) {
        // Row 2 of 10 members in 4 columns is members 8 and 9; the min keeps the last row's end
        // inside the list. The sub list is a view of members, not a copy.
        return members.subList(position * columns, Math.min(members.size(), (position + 1) * columns));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // With a weight sum of columns and each cell weighing 1, every cell takes 1 / columns of
        // the width, so a short last row keeps its cells as wide as a full row's and leaves the
        // rest empty.
        row.setWeightSum(columns);
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        for (final ChatRoomMember member : getItem(position)) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            SimpleDraweeView avatar = new SimpleDraweeView(context);
            cell.addView(avatar, new LinearLayout.LayoutParams(size, size));
            if (gravatarHandler != null) {
                // The same value is used as the avatar's id and as the shown name.
                gravatarHandler.requestGravatarEvent(QtalkStringUtils.parseLocalpart(member.getJid()), avatar);
            }
            TextView name = new TextView(context);
            name.setText(QtalkStringUtils.parseLocalpart(member.getJid()));
            cell.addView(name);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time, so a listener set after the row was built still gets the
                    // tap.
                    if (checkeMemberInfoListener != null) {
                        checkeMemberInfoListener.onClick(member);
                    }
                }
            });
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }
}
