/*
 * setEmoticons copies the given entities into the grid's own list, tells the adapter to refresh,
 * and replaces the item click listener. EmoticonAdapter reads that same list. picture decodes a
 * cell's bitmap on the calling thread each time a cell view is asked for. Taps report the emoticon
 * at the tapped position together with the package id stored by the latest setEmoticons.
 */
package com.lantalio.qimsdk.views.faceGridView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * One emoticon package as a grid: each cell shows the emoticon's picture (an asset under
 * "emoticons/", else a file), or its words when there is none; a tap hands it to the listener.
 */
public class FaceGridView extends GridView {

    public interface OnEmoticionsClickListener {
        /**
         * The second argument receives the package id of the grid that was tapped.
         */
        void onEmoticonClick(EmoticonEntity emoticonEntity, String emoticonName);
    }

    /**
     * This is the adapter's backing list. Its entries are copied from the caller's list, so later
     * changes to that list show up only after another setEmoticons call.
     */
    private final List<EmoticonEntity> emoticons = new ArrayList<>();
    private String packageId;

    public FaceGridView(Context context) {
        super(context);
        setNumColumns(7);
        setAdapter(new EmoticonAdapter());
    }

    public void setEmoticons(final String packageId, List<EmoticonEntity> entities,
                             final OnEmoticionsClickListener listener) {
        this.packageId = packageId;
        emoticons.clear();
        if (entities != null) {
            emoticons.addAll(entities);
        }
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onEmoticonClick(emoticons.get(position), FaceGridView.this.packageId);
                }
            }
        });
    }

    /**
     * Returns null when fileFiexd is null, when decoding fails, or when opening the asset or file
     * throws. A path starting with "emoticons/" is read from assets, and any other path is decoded
     * as a file.
     */
    private Bitmap picture(EmoticonEntity entity) {
        if (entity.fileFiexd == null) {
            return null;
        }
        try {
            if (entity.fileFiexd.startsWith("emoticons/")) {
                InputStream in = getContext().getAssets().open(entity.fileFiexd);
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    // The asset stream is closed even if decoding throws.
                    in.close();
                }
            }
            return BitmapFactory.decodeFile(entity.fileFiexd);
        } catch (Exception e) {
            return null;
        }
    }

    private class EmoticonAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return emoticons.size();
        }

        @Override
        public Object getItem(int position) {
            return emoticons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is built on every call and convertView is ignored, so the picture is
            // decoded again each time a cell scrolls into view.
            EmoticonEntity entity = emoticons.get(position);
            Bitmap bitmap = picture(entity);
            if (bitmap != null) {
                ImageView image = new ImageView(getContext());
                image.setImageBitmap(bitmap);
                return image;
            }
            TextView words = new TextView(getContext());
            words.setGravity(Gravity.CENTER);
            // With no picture, the cell shows the tip, or the shortcut when there is no tip.
            words.setText(entity.tip != null ? entity.tip : entity.shortCut);
            return words;
        }
    }
}
