/*
 * Reads an element's align attribute and turns it into a text alignment on the span style, then
 * hands the work on to the wrapping handler it extends.
 */
package com.lantalio.htmlparser.handlers.attributes;

import android.text.SpannableStringBuilder;

import com.lantalio.htmlparser.SpanStack;
import com.lantalio.htmlparser.handlers.StyledTextHandler;
import com.lantalio.htmlparser.style.Style;

import org.htmlcleaner.TagNode;

public class AlignmentAttributeHandler extends WrappingStyleHandler {
    public AlignmentAttributeHandler(StyledTextHandler styledTextHandler) {
        super(styledTextHandler);
    }

    @Override
    public void handleTagNode(TagNode tagNode, SpannableStringBuilder builder, int start, int end, Style spanStyle, SpanStack spanStack) {
        String alignment = tagNode.getAttributeByName("align");

        // Matching ignores case. A missing attribute or any other value, such as "justify", leaves
        // the incoming style's alignment unchanged.
        if ("right".equalsIgnoreCase(alignment)) {
            spanStyle = spanStyle.setTextAlignment(Style.TextAlignment.RIGHT);
        } else if ("center".equalsIgnoreCase(alignment)) {
            spanStyle = spanStyle.setTextAlignment(Style.TextAlignment.CENTER);
        } else if ("left".equalsIgnoreCase(alignment)) {
            spanStyle = spanStyle.setTextAlignment(Style.TextAlignment.LEFT);
        }

        // Delegates with the Style returned by setTextAlignment, or with the original one if no
        // value matched.
        super.handleTagNode(tagNode, builder, start, end, spanStyle, spanStack);
    }
}
