/*
 * Clickable text span drawn in a fixed color with no underline, which on click hands its stored
 * URL to a caller-supplied callback.
 */
package com.lantalio.qimsdk.ui.views;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import org.jetbrains.annotations.NotNull;

public class NoLineClickSpan extends ClickableSpan {
    String url;
    ProcessHyperLinkClick listener;
    int color;

    public NoLineClickSpan(String url, int color, ProcessHyperLinkClick listener) {
        this.url = url;
        this.listener = listener;
        this.color = color;
    }


    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        //去除下划线
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(@NotNull View widget) {
        // The listener is used without a null check, so it must be supplied before the span can be
        // clicked.
        listener.process(url);
    }


    public interface ProcessHyperLinkClick {

        void process(String url);
    }
}
