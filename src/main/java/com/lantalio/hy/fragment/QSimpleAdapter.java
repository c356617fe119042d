package com.lantalio.hy.fragment;

import android.content.Context;

import java.util.List;

/**
 * The framework's list adapter (rows made once, their views kept in the row's tag) under the name
 * that the hybrid pages' adapters import, with the context under the name they read.
 */
public abstract class QSimpleAdapter<T> extends com.lantalio.framework.adapterwrapper.QSimpleAdapter<T> {
    protected final Context mContext;

    public QSimpleAdapter(Context context, List<T> items) {
        super(context, items);
        this.mContext = context;
    }
}
