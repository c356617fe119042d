/*
 * Holds its own copy of the entries; changeDatas swaps them and redraws. Rows are reused when the
 * list passes one back. Each bind sets both texts again, so nothing from a previous entry remains.
 */
package com.lantalio.imsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantalio.imsdk.R;
import com.lantalio.imsdk.core.jsonbean.EmotionEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoticon packages to be had, one a row of the given layout: the package's name and whether
 * it is here.
 */
public class EmoticonAdapter extends BaseAdapter {
    private final Context context;
    private final List<EmotionEntry> entries = new ArrayList<EmotionEntry>();
    private final int layoutId;

    /**
     * entries must not be null. layoutId must name a layout holding the views
     * pub_imsdk_emotion_name and pub_imsdk_emotion_state, which getView looks up in each row.
     */
    public EmoticonAdapter(Context context, List<EmotionEntry> entries, int layoutId) {
        this.context = context;
        this.entries.addAll(entries);
        this.layoutId = layoutId;
    }

    /**
     * A null list throws after the old entries are already cleared.
     */
    public void changeDatas(List<EmotionEntry> list) {
        entries.clear();
        entries.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public EmotionEntry getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutId, parent, false);
        // entry.exist picks between two fixed state labels.
        EmotionEntry entry = entries.get(position);
        ((TextView) row.findViewById(R.id.pub_imsdk_emotion_name)).setText(entry.name);
        ((TextView) row.findViewById(R.id.pub_imsdk_emotion_state)).setText(entry.exist ? "已下载" : "下载");
        return row;
    }
}
