/*
 * Fills the inherited ActionView parts from one RichText: the title, the picture and a single text
 * view in the content area. It then points a tap at the link through SchemeDispatcher.
 */
package com.lantalio.imsdk.view.baseView;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.imsdk.core.jsonbean.RichText;

/**
 * A notice as a card: its title, picture and text; a tap opens its link.
 */
public class RichActionView extends ActionView {

    public RichActionView(Context context) {
        super(context);
    }

    public void bindData(final RichText richText) {
        if (richText == null) {
            return;
        }
        getAction_introduce().setText(richText.title);
        if (!TextUtils.isEmpty(richText.imageurl)) {
            getImageRich().setImageURI(richText.imageurl);
        } else {
            // Clearing with a null URI means a view bound again shows no earlier picture.
            getImageRich().setImageURI((String) null);
        }
        // Emptied first, so each bind leaves exactly one text view here.
        getAction_linear().removeAllViews();
        TextView content = new TextView(getContext());
        content.setText(richText.content);
        getAction_linear().addView(content);
        // With no link the listener is set to null, so a view bound earlier to a linked card stops
        // reacting to taps.
        setOnClickListener(TextUtils.isEmpty(richText.linkurl) ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                SchemeDispatcher.sendScheme(getContext(), richText.linkurl);
            }
        });
    }

    public SimpleDraweeView getImageRich() {
        return getAction_image_rich();
    }
}
