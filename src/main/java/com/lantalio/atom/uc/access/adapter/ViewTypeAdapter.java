package com.lantalio.atom.uc.access.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose rows come in several view types, each with its own holder. T names the
 * view types, D is the data of one row.
 */
public abstract class ViewTypeAdapter<T extends Enum<T>, D> extends BaseAdapter {

    protected final List<D> items;

    protected ViewTypeAdapter(List<D> entries) {
        items = entries == null ? new ArrayList<D>() : entries;
    }

    public abstract ViewTypeHolder<T> createViewHolder(ViewGroup parent, int viewType);

    public abstract void bindView(ViewTypeHolder<T> holder, D entry, ViewGroup parent, int position, int viewType);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public D getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled row is reused only for the same view type; its holder rides in the tag.
     */
    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        ViewTypeHolder<T> holder = null;
        if (convertView != null && convertView.getTag() instanceof ViewTypeHolder) {
            holder = (ViewTypeHolder<T>) convertView.getTag();
            if (holder.viewType != viewType) {
                holder = null;
            }
        }
        if (holder == null) {
            holder = createViewHolder(parent, viewType);
            holder.viewType = viewType;
            holder.itemView.setTag(holder);
        }
        bindView(holder, getItem(position), parent, position, viewType);
        return holder.itemView;
    }
}
