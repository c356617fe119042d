/*
 * Delegates the style, the opening step and the styling step to the wrapped handler. The inherited
 * final handleTagNode calls this class's getStyle, so the wrapped handler's style is what reaches
 * the six-argument overload. A subclass can override that overload to change useStyle before
 * passing it on.
 */
package com.lantalio.htmlparser.handlers.attributes;

import android.text.SpannableStringBuilder;

import com.lantalio.htmlparser.SpanStack;
import com.lantalio.htmlparser.handlers.StyledTextHandler;
import com.lantalio.htmlparser.style.Style;

import org.htmlcleaner.TagNode;

/**
 * Changes the style a tag's attributes ask for, then lets the wrapped handler do the work.
 */
public class WrappingStyleHandler extends StyledTextHandler {

    private final StyledTextHandler wrappedHandler;

    public WrappingStyleHandler(StyledTextHandler wrappedHandler) {
        this.wrappedHandler = wrappedHandler;
    }

    @Override
    public Style getStyle() {
        return wrappedHandler.getStyle();
    }

    @Override
    public void beforeChildren(TagNode node, SpannableStringBuilder builder, SpanStack spanStack) {
        wrappedHandler.beforeChildren(node, builder, spanStack);
    }

    @Override
    public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, Style useStyle, SpanStack spanStack) {
        wrappedHandler.handleTagNode(node, builder, start, end, useStyle, spanStack);
    }
}
