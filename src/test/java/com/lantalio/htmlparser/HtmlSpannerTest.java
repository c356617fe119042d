/*
 * Checks that HtmlSpanner.fromHtml turns a mix of tags into plain text and spans. Block tags and
 * br become line breaks, runs of whitespace collapse, and entities are decoded. Each styled range
 * then carries one span of the expected type, and the span helper reads back the text it covers.
 */
package com.lantalio.htmlparser;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.lantalio.htmlparser.spans.CenterSpan;
import com.lantalio.htmlparser.spans.CustomURLSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Tags become text on their own lines and spans over the right ranges. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HtmlSpannerTest {

    @Test
    public void tagsBecomeLinesAndSpans() {
        HtmlSpanner spanner = new HtmlSpanner(new TextView(RuntimeEnvironment.getApplication()));
        // The two spaces and the newline between "bold" and "red" are there to show that
        // whitespace collapses.
        Spannable text = spanner.fromHtml("<p align=\"center\">Title</p><b>bold</b>  and\n"
                + "<font color=\"#ff0000\">red</font><br/>line <a href=\"http://x.test/a\">link</a> &amp; more");
        // The centred paragraph ends its own line, br starts another, "  and\n" collapses to " and
        // ", and &amp; becomes "&".
        assertEquals("Title\nbold and red\nline link & more", text.toString());

        // Index 0 is taken because this markup produces a single span of each type.
        CenterSpan center = text.getSpans(0, text.length(), CenterSpan.class)[0];
        assertEquals("Title", span(text, center));
        StyleSpan bold = text.getSpans(0, text.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals("bold", span(text, bold));
        ForegroundColorSpan red = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        // "#ff0000" is parsed to Color.RED, which is opaque 0xFFFF0000.
        assertEquals(Color.RED, red.getForegroundColor());
        assertEquals("red", span(text, red));
        CustomURLSpan link = text.getSpans(0, text.length(), CustomURLSpan.class)[0];
        assertEquals("http://x.test/a", link.getURL());
        assertEquals("link", span(text, link));
    }

    /**
     * Returns the characters between the span's start and end, so each assertion checks that the
     * span covers exactly its tag's text.
     */
    private static String span(Spannable text, Object span) {
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }
}
