package com.lantalio.framework.adapterwrapper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items: subclasses make a row view once (newView) and fill it for
 * each item (bindView).
 */
public abstract class QSimpleAdapter<T> extends BaseAdapter {

    private final Context context;
    private List<T> data;

    public QSimpleAdapter(Context context) {
        this(context, null);
    }

    public QSimpleAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract View newView(Context context, ViewGroup parent);

    protected abstract void bindView(View view, Context context, T item, int position);

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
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
}
