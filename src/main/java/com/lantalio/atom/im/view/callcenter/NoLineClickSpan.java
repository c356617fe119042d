/*
 * A clickable text span that draws its text in a given color with no underline and, on tap, passes
 * the stored link text to the supplied handler.
 */
package com.lantalio.atom.im.view.callcenter;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class NoLineClickSpan extends ClickableSpan {

    String linkText;
    ProcessHyperLinkClick clickHandler;
    int color;

    public NoLineClickSpan(String text, int color, ProcessHyperLinkClick clickHandler) {
        this.linkText = text;
        this.clickHandler = clickHandler;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        clickHandler.process(linkText);
    }

    /**
     * Callback that receives the link text captured at construction.
     */
    public interface ProcessHyperLinkClick {
        void process(String text);
    }
}
