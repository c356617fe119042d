package com.lantalio.htmlparser.handlers;

import android.text.SpannableStringBuilder;

import com.lantalio.htmlparser.SpanStack;

import org.htmlcleaner.TagNode;

/**
 * Turns one kind of tag into text and spans: beforeChildren runs before the tag's content is
 * added, handleTagNode after, with the content's range.
 */
public abstract class TagNodeHandler {

    public void beforeChildren(TagNode node, SpannableStringBuilder builder, SpanStack spanStack) {
    }

    public abstract void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack spanStack);

    protected static void appendNewLine(SpannableStringBuilder builder) {
        if (builder.length() > 0 && builder.charAt(builder.length() - 1) != '\n') {
            builder.append('\n');
        }
    }
}
