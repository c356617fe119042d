/*
 * Adapts a list of letter strings to a grid. It creates a fresh LetterIndexItemView for each
 * position and routes taps on it to an AdapterView.OnItemClickListener.
 */
package com.lantalio.llama.qdesign.cityList.letterIndex;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class LetterIndexGridAdapter extends BaseAdapter {

    private Context context;
    private AdapterView.OnItemClickListener itemClickListener;
    private ArrayList<CharSequence> letters;

    /**
     * Holds the given list by reference, so changes made to it show after notifyDataSetChanged.
     */
    public LetterIndexGridAdapter(Context context, ArrayList<CharSequence> list, AdapterView.OnItemClickListener listener) {
        this.context = context;
        this.letters = list;
        this.itemClickListener = listener;
    }

    @Override
    public int getCount() {
        return letters.size();
    }

    @Override
    public CharSequence getItem(int position) {
        return letters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // convertView is ignored, so a new item view is inflated on every call.
        final LetterIndexItemView itemView = new LetterIndexItemView(context);
        itemView.showTitleName(letters.get(position));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击事件
                if (itemClickListener != null) {
                    // Reports the click with the position as both position and id, matching
                    // getItemId; the cast requires the parent to be an AdapterView.
                    itemClickListener.onItemClick((AdapterView) parent, itemView, position, position);
                }
            }
        });
        return itemView;
    }
}
