/*
 * Adapts one page of ChatEmoji entries to a grid-like AdapterView. Each position maps to the list
 * entry at the same index, and its cell is an ImageView showing that entry's drawable id. A page's
 * delete key is shown like any other emoticon, because its entry carries the delete icon's id.
 */
package com.lantalio.ochatsdk.emotion;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * One page of the emoticon panel: each cell shows an emoticon's picture.
 */
public class FaceAdapter extends BaseAdapter {
    private final Context context;
    private final List<ChatEmoji> emojis;

    public FaceAdapter(Context context, List<ChatEmoji> emojis) {
        this.context = context;
        this.emojis = emojis;
    }

    @Override
    public int getCount() {
        return emojis.size();
    }

    @Override
    public Object getItem(int position) {
        return emojis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused only when it is an ImageView; any other view is replaced, so
        // the cast never meets a foreign view type.
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        image.setImageResource(emojis.get(position).getId());
        return image;
    }
}
