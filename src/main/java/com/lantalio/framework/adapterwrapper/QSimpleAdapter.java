package com.lantalio.framework.adapterwrapper;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter over a list of items: subclasses make a row view once (newView) and fill it for
 * each item (bindView). A row keeps the views that newView tags with setIdToTag, so bindView
 * reads them back with getViewFromTag instead of searching the row again.
 */
public abstract class QSimpleAdapter<T> extends BaseAdapter {

    private final Context context;
    protected List<T> mObjects;

    public QSimpleAdapter(Context context) {
        this(context, (List<T>) null);
    }

    public QSimpleAdapter(Context context, T[] data) {
        this(context, data == null ? null : new ArrayList<T>(Arrays.asList(data)));
    }

    public QSimpleAdapter(Context context, List<T> data) {
        this.context = context;
        this.mObjects = data == null ? new ArrayList<T>() : data;
    }

    protected abstract View newView(Context context, ViewGroup parent);

    protected abstract void bindView(View view, Context context, T item, int position);

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public T getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(context, parent);
        bindView(view, context, getItem(position), position);
        return view;
    }

    public void add(T item) {
        mObjects.add(item);
        notifyDataSetChanged();
    }

    public void clear() {
        mObjects.clear();
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> items) {
        mObjects.addAll(items);
        notifyDataSetChanged();
    }

    public void remove(T item) {
        mObjects.remove(item);
        notifyDataSetChanged();
    }

    /** The row layout, laid out for the parent but not attached to it. */
    protected View inflate(int layoutId, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    /** Looks the row's view up once and keeps it in the row's tag. */
    @SuppressWarnings("unchecked")
    protected <V extends View> V setIdToTag(View row, int id) {
        SparseArray<View> views = (SparseArray<View>) row.getTag();
        if (views == null) {
            views = new SparseArray<View>();
            row.setTag(views);
        }
        View view = row.findViewById(id);
        views.put(id, view);
        return (V) view;
    }

    /** The row's view that setIdToTag kept (looked up now if it wasn't tagged). */
    @SuppressWarnings("unchecked")
    protected <V extends View> V getViewFromTag(View row, int id) {
        SparseArray<View> views = (SparseArray<View>) row.getTag();
        View view = views == null ? null : views.get(id);
        return view != null ? (V) view : this.<V>setIdToTag(row, id);
    }
}
