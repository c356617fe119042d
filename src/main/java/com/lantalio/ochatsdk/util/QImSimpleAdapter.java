package com.lantalio.ochatsdk.util;

import android.content.Context;

import com.lantalio.framework.adapterwrapper.QSimpleAdapter;

import java.util.List;

/**
 * The chat SDK's list adapter: the framework's, with the context its rows are made in at hand as
 * mContext.
 */
public abstract class QImSimpleAdapter<T> extends QSimpleAdapter<T> {

    protected final Context mContext;

    public QImSimpleAdapter(Context context, List<T> data) {
        super(context, data);
        mContext = context;
    }
}
