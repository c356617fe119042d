package com.lantalio.hy.fragment;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a list of items: subclasses make a row's view once and bind each item to
 * it; the row keeps the views it looks up by id in its tag.
 */
public abstract class QSimpleAdapter<T> extends BaseAdapter {
    protected final Context mContext;
    private List<T> items;

    public QSimpleAdapter(Context context, List<T> items) {
        this.mContext = context;
        this.items = items;
    }

    protected abstract View newView(Context context, ViewGroup viewGroup);

    protected abstract void bindView(View view, Context context, T item, int position);

    public void setData(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView == null ? newView(mContext, parent) : convertView;
        bindView(view, mContext, getItem(position), position);
        return view;
    }

    protected View inflate(int layoutId, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(layoutId, parent, false);
    }

    /**
     * Looks the view up once and keeps it in the row's tag.
     */
    @SuppressWarnings("unchecked")
    protected View setIdToTag(View row, int id) {
        SparseArray<View> views = (SparseArray<View>) row.getTag();
        if (views == null) {
            views = new SparseArray<View>();
            row.setTag(views);
        }
        View view = row.findViewById(id);
        views.put(id, view);
        return view;
    }

    @SuppressWarnings("unchecked")
    protected View getViewFromTag(View row, int id) {
        SparseArray<View> views = (SparseArray<View>) row.getTag();
        View view = views == null ? null : views.get(id);
        return view != null ? view : setIdToTag(row, id);
    }
}
