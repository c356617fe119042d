/*
 * Adapts Android's TextWatcher callbacks into OnTextChangeListener calls that also carry the
 * watched TextView. When a listener was supplied, each of the three text callbacks goes to it.
 * Otherwise each goes to this object's own view-aware methods, which do nothing here, so a
 * subclass can override them instead of passing a listener.
 */
package com.lantalio.atom.train.common.ui.textwatcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

public class TextWatcherImp implements TextWatcher, OnTextChangeListener {
    private TextView mTextView;
    /**
     * When non-null, this listener receives every callback and the overridable methods below are
     * skipped.
     */
    private OnTextChangeListener mListener;

    public TextWatcherImp(TextView view) {
        this(view, null);
    }

    public TextWatcherImp(TextView view, OnTextChangeListener listener) {
        mTextView = view;
        mListener = listener;
    }

    /**
     * The early return keeps the listener and the local override from both running for one change.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if(mListener != null){
            mListener.beforeTextChanged(mTextView, s, start, count, after);
            return;
        }
        beforeTextChanged(mTextView, s, start, count, after);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(mListener != null){
            mListener.onTextChanged(mTextView, s, start, before, count);
            return;
        }
        onTextChanged(mTextView, s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if(mListener != null){
            mListener.afterTextChanged(mTextView, s);
            return;
        }
        afterTextChanged(mTextView,s);
    }

    /**
     * Empty default that runs only when no listener was supplied.
     */
    @Override
    public void beforeTextChanged(TextView view, CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(TextView view, CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(TextView view, Editable s) {

    }
}
