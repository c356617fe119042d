/*
 * Leading-margin span for list items that indents every line and draws a number such as "3." or a
 * bullet on the item's first line. The value -1 marks an unnumbered item.
 */
package com.lantalio.htmlparser.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.htmlparser.TextUtil;

public class ListItemSpan implements LeadingMarginSpan {
    /**
     * Computed once at class load from 10 dp, so the application context must already exist by
     * then.
     */
    public static final int STANDARD_GAP_WIDTH = TextUtil.dip2px(QApplication.getContext(), 10);
    private final int listNumber;

    public ListItemSpan() {
        this.listNumber = -1;
    }

    public ListItemSpan(int number) {
        this.listNumber = number;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        if (this.listNumber != -1) {
            return STANDARD_GAP_WIDTH + 16;
        } else {
            return STANDARD_GAP_WIDTH + 10;
        }
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline,
                                  int bottom, CharSequence text, int start, int end,
                                  boolean first, Layout layout) {
        // Only the line where this span starts gets the marker; wrapped lines of the same item get
        // just the indent.
        if (((Spanned) text).getSpanStart(this) == start) {
            // The paint's style is saved and restored so the fill used for the marker does not
            // affect later drawing.
            Paint.Style style = p.getStyle();
            p.setStyle(Paint.Style.FILL);
            if (listNumber != -1) {
                c.drawText(this.listNumber + ".", x + dir, baseline, p);
            } else {
                c.drawText("\u2022", x + dir, baseline, p);
            }
            p.setStyle(style);
        }
    }
}
