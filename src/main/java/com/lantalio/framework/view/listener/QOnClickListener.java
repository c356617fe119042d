package com.lantalio.framework.view.listener;

import android.view.View;

/**
 * The app's click listener: hands each click on to the wrapped listener. Subclasses override
 * onClick and call super.
 */
public class QOnClickListener implements View.OnClickListener {

    private final View.OnClickListener listener;

    public QOnClickListener() {
        this(null);
    }

    public QOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
