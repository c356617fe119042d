/*
 * Builds the card entirely in code as a vertical stack: introduction text, a picture slot 160 dp
 * tall, a one-pixel divider, then an empty vertical container for the listed lines. The getters
 * hand each child to the code that fills it, such as RichActionView.
 */
package com.lantalio.imsdk.view.baseView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A card in the chat list (a system or rich message): its introduction, a picture, the lines the
 * message lists and a dividing line.
 */
public class ActionView extends LinearLayout {
    private final TextView actionIntroduce;
    private final SimpleDraweeView actionImageRich;
    private final LinearLayout actionLinear;
    private final View line;

    public ActionView(Context context) {
        this(context, null);
    }

    public ActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Eight density-independent pixels in device pixels, the unit for padding and the picture
        // height; at density 2.0 it is 16 px, giving 32 px side padding and a 320 px picture.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        actionIntroduce = new TextView(context);
        actionIntroduce.setPadding(pad * 2, pad, pad * 2, pad);
        actionIntroduce.setTextColor(Color.parseColor("#FF333333"));
        addView(actionIntroduce, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        actionImageRich = new SimpleDraweeView(context);
        addView(actionImageRich, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pad * 20));
        line = new View(context);
        line.setBackgroundColor(Color.parseColor("#FFEEEEEE"));
        // Height 1 is raw pixels, so the divider stays one pixel thick on every screen density.
        addView(line, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        actionLinear = new LinearLayout(context);
        // Left empty here; callers add and clear its rows.
        actionLinear.setOrientation(VERTICAL);
        addView(actionLinear, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public TextView getAction_introduce() {
        return actionIntroduce;
    }

    public SimpleDraweeView getAction_image_rich() {
        return actionImageRich;
    }

    public LinearLayout getAction_linear() {
        return actionLinear;
    }

    public View getLine() {
        return line;
    }
}
