/*
 * Applies one Style to a tag's content. beforeChildren starts a block on a fresh line. The final
 * handleTagNode passes getStyle() to the six-argument overload, which records bold, italic, size
 * and alignment spans over the content range and then ends a block with a line break. Subclasses
 * change the result by overriding getStyle or that overload.
 */
package com.lantalio.htmlparser.handlers;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.lantalio.htmlparser.SpanStack;
import com.lantalio.htmlparser.spans.AlignNormalSpan;
import com.lantalio.htmlparser.spans.AlignOppositeSpan;
import com.lantalio.htmlparser.spans.CenterSpan;
import com.lantalio.htmlparser.style.Style;

import org.htmlcleaner.TagNode;

/**
 * Gives a tag's text its style: weight, slant, size, alignment, and lines of its own for a block.
 */
public class StyledTextHandler extends TagNodeHandler {

    private final Style style;

    public StyledTextHandler() {
        this(new Style());
    }

    public StyledTextHandler(Style style) {
        this.style = style;
    }

    public Style getStyle() {
        return style;
    }

    @Override
    public void beforeChildren(TagNode node, SpannableStringBuilder builder, SpanStack spanStack) {
        // appendNewLine adds nothing at the start of the text or after a line break, so nested
        // blocks don't stack empty lines.
        if (getStyle().isBlock()) {
            appendNewLine(builder);
        }
    }

    @Override
    public final void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack spanStack) {
        handleTagNode(node, builder, start, end, getStyle(), spanStack);
    }

    public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, Style useStyle, SpanStack spanStack) {
        if (useStyle.isBold()) {
            spanStack.pushSpan(new StyleSpan(Typeface.BOLD), start, end);
        }
        if (useStyle.isItalic()) {
            spanStack.pushSpan(new StyleSpan(Typeface.ITALIC), start, end);
        }
        if (useStyle.getRelativeSize() != 1f) {
            spanStack.pushSpan(new RelativeSizeSpan(useStyle.getRelativeSize()), start, end);
        }
        // No alignment means no span; LEFT takes the default branch and gets AlignNormalSpan.
        if (useStyle.getTextAlignment() != null) {
            switch (useStyle.getTextAlignment()) {
                case CENTER:
                    spanStack.pushSpan(new CenterSpan(), start, end);
                    break;
                case RIGHT:
                    spanStack.pushSpan(new AlignOppositeSpan(), start, end);
                    break;
                default:
                    spanStack.pushSpan(new AlignNormalSpan(), start, end);
                    break;
            }
        }
        // Appended after the spans are recorded, so the closing line break lies outside their
        // range.
        if (useStyle.isBlock()) {
            appendNewLine(builder);
        }
    }
}
