/*
 * Builds a notice bar in code: a column with the title and text, which takes the width left over,
 * and a close key at the end. setData fills the texts and makes the whole bar open the notice's
 * url through SchemeDispatcher. setCloseListener only wires the close key; hiding or removing the
 * bar is left to the caller.
 */
package com.lantalio.imsdk.view.notice;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.imsdk.core.jsonbean.NoticeBean;

/**
 * A notice over the chat (the server's notify): its title and text, a tap opens its page, and a
 * close key.
 */
public class NoticeView extends LinearLayout {
    private final TextView title;
    private final TextView content;
    private final TextView close;

    public NoticeView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.parseColor("#FFFFF3E0"));
        // 8dp in this screen's pixels, used for the bar's padding and the close key's sides.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        title = new TextView(context);
        title.setTextColor(Color.parseColor("#FF333333"));
        content = new TextView(context);
        content.setTextColor(Color.parseColor("#FF666666"));
        texts.addView(title);
        texts.addView(content);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        close = new TextView(context);
        close.setText("×");
        close.setPadding(pad, 0, pad, 0);
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCloseListener(OnClickListener listener) {
        close.setOnClickListener(listener);
    }

    public void setData(final NoticeBean notice) {
        title.setText(notice.title);
        content.setText(notice.content);
        // An empty or null url removes the bar's click listener, so a bar reused for a notice
        // without a link does not open the previous notice's page.
        setOnClickListener(TextUtils.isEmpty(notice.url) ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                SchemeDispatcher.sendScheme(getContext(), notice.url);
            }
        });
    }
}
