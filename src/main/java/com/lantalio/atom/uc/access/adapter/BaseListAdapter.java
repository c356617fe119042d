/*
 * Gives list adapters a shared base. Subclasses build a holder for each new row view and fill it
 * for each position, while the base keeps the item list, reports its size and uses positions as
 * ids. Row views are reused through the holder stored in each view's tag. setItems replaces the
 * list content and triggers a redraw.
 */
package com.lantalio.atom.uc.access.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lantalio.atom.uc.access.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 列表适配器的基类
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected List<T> items;

    public BaseListAdapter() {
        if (CommonUtils.isCollectionNotEmpty((Collection) null)) {
            items = null;
        } else {
            items = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * Copies into the adapter's own list instead of keeping the argument, then refreshes, and a
     * null or empty argument leaves the list empty. The own list is cleared before copying, so the
     * argument must not be the list returned by getItems(), or the adapter ends up empty.
     */
    public final void setItems(List<T> items) {
        this.items.clear();
        if (CommonUtils.isCollectionNotEmpty(items)) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public final List<T> getItems() {
        return items;
    }

    /**
     * The position doubles as the id, so ids move when items shift, which is why hasStableIds
     * reports false.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * 创建ViewHolder
     */
    public abstract BaseViewHolder createViewHolder(ViewGroup container);

    /**
     * 设置值到ViewHolder
     */
    public abstract void bindViewHolder(BaseViewHolder holder, T item, ViewGroup container, int position);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        getItemViewType(position);
        View itemView;
        BaseViewHolder holder;
        // A new row gets its holder created once and stored in the view's tag, and a recycled row
        // reads it back, so bindViewHolder runs for every position but createViewHolder only for
        // new views.
        if (convertView == null) {
            holder = createViewHolder(parent);
            itemView = holder.getItemView();
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (BaseViewHolder) itemView.getTag();
        }
        bindViewHolder(holder, getItem(position), parent, position);
        return itemView;
    }

    /**
     * 表项Holder的基类
     */
    protected abstract static class BaseViewHolder {

        /**
         * 表项布局
         */
        protected View itemView;

        public final View getItemView() {
            return itemView;
        }

        public BaseViewHolder(int layoutId, ViewGroup container) {
            // attachToRoot is false, so the container supplies layout params while the list adds
            // the view itself.
            itemView = LayoutInflater.from(container.getContext().getApplicationContext())
                    .inflate(layoutId, container, false);
        }

        public final <T extends View> T findView(int viewId) {
            return (T) itemView.findViewById(viewId);
        }
    }
}
