/*
 * Filters the tags once in the constructor, so later changes to the list handed in do not show.
 * getItem and getView index the filtered list. Each cell is a TextView, reused when the list
 * passes one back.
 */
package com.lantalio.imsdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantalio.imsdk.core.jsonbean.ConsultTagResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The consult tags above the chat input, one a cell: the tags that are on (status 1), each
 * showing its title; a tap hands the tag to the listener.
 */
public class ConsultTagAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(ConsultTagResult.DataBean bean);
    }

    private final Context context;
    private final List<ConsultTagResult.DataBean> tags = new ArrayList<ConsultTagResult.DataBean>();
    private final OnItemClickListener listener;

    /**
     * tags must not be null. A tag with any status other than 1 is left out, and the order of the
     * rest is kept.
     */
    public ConsultTagAdapter(Context context, List<ConsultTagResult.DataBean> tags, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        for (ConsultTagResult.DataBean bean : tags) {
            if (bean.status == 1) {
                this.tags.add(bean);
            }
        }
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public ConsultTagResult.DataBean getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ConsultTagResult.DataBean bean = tags.get(position);
        TextView tag = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // Padding is 6 dp above and below and 12 dp at the sides; at density 2 that is 12 px and
        // 24 px.
        int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
        tag.setPadding(pad * 2, pad, pad * 2, pad);
        tag.setTextColor(Color.parseColor("#FF1BA9BA"));
        tag.setText(bean.title);
        // The listener is set anew on each bind, so a reused cell reports the tag it shows now,
        // not the one it showed before.
        tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener leaves the tags shown but not responding to taps.
                if (listener != null) {
                    listener.onItemClick(bean);
                }
            }
        });
        return tag;
    }
}
