/*
 * Converts an HTML string into a Spannable. fromHtml has HtmlCleaner parse the string into a tree,
 * then handleContent walks it depth first. Text nodes are appended with white space collapsed.
 * Each tag found in the handlers map gets beforeChildren, then its children, then handleTagNode
 * with the range its children produced. Handlers append line breaks or characters directly but
 * only record spans in a SpanStack, which sets them once trailing line breaks are trimmed. The
 * TextView is kept only for image spans.
 */
package com.lantalio.htmlparser;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.lantalio.htmlparser.handlers.StyledTextHandler;
import com.lantalio.htmlparser.handlers.TagNodeHandler;
import com.lantalio.htmlparser.handlers.attributes.AlignmentAttributeHandler;
import com.lantalio.htmlparser.spans.CustomURLSpan;
import com.lantalio.htmlparser.spans.ListItemSpan;
import com.lantalio.htmlparser.spans.UrlImageSpsn;
import com.lantalio.htmlparser.style.Style;

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.ContentNode;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.htmlcleaner.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns HTML into styled text for a TextView: paragraphs and line breaks, bold, italic and
 * underlined text, headings, font colours, alignment, lists, links (CustomURLSpan) and pictures
 * loaded from their urls (UrlImageSpsn). Unknown tags keep only their text.
 */
public class HtmlSpanner {

    private final TextView textView;
    private final HtmlCleaner cleaner;
    /**
     * Keyed by tag name and filled once by the constructor; a tag with no entry keeps only its
     * text.
     */
    private final Map<String, TagNodeHandler> handlers = new HashMap<>();

    public HtmlSpanner(TextView textView) {
        this.textView = textView;
        // Entities and Unicode character references become characters while parsing, and HTML
        // comments are dropped so their text never reaches the output.
        CleanerProperties props = new CleanerProperties();
        props.setTranslateSpecialEntities(true);
        props.setRecognizeUnicodeChars(true);
        props.setOmitComments(true);
        cleaner = new HtmlCleaner(props);
        registerBuiltInHandlers();
    }

    public Spannable fromHtml(String html) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (html == null) {
            return builder;
        }
        SpanStack spanStack = new SpanStack();
        handleContent(builder, cleaner.clean(html), spanStack);
        // Block handlers leave a closing line break, and trimming them all stops the text from
        // ending in blank lines. applySpans cuts spans recorded over the trimmed characters at the
        // new end.
        while (builder.length() > 0 && builder.charAt(builder.length() - 1) == '\n') {
            builder.delete(builder.length() - 1, builder.length());
        }
        spanStack.applySpans(builder);
        return builder;
    }

    private void handleContent(SpannableStringBuilder builder, Object node, SpanStack spanStack) {
        if (node instanceof ContentNode) {
            appendText(builder, Utils.deserializeEntities(((ContentNode) node).getContent(), true));
        } else if (node instanceof TagNode) {
            TagNode tagNode = (TagNode) node;
            // A tag without a handler still has its children walked, so its text survives without
            // styling.
            TagNodeHandler handler = handlers.get(tagNode.getName());
            if (handler != null) {
                handler.beforeChildren(tagNode, builder, spanStack);
            }
            // Taken after beforeChildren, so a block's opening line break lies outside the range
            // given to handleTagNode.
            int start = builder.length();
            for (Object child : tagNode.getAllChildren()) {
                handleContent(builder, child, spanStack);
            }
            if (handler != null) {
                handler.handleTagNode(tagNode, builder, start, builder.length(), spanStack);
            }
        }
    }

    /**
     * Runs of white space count as one space, and none opens a line.
     */
    private static void appendText(SpannableStringBuilder builder, String text) {
        // Example: with the builder ending in '\n', the text "  Hello\n  world" becomes " Hello
        // world". Its leading space is then dropped because the line already ends in white space,
        // leaving "Hello world".
        String collapsed = text.replaceAll("\\s+", " ");
        if (collapsed.startsWith(" ") && (builder.length() == 0
                || Character.isWhitespace(builder.charAt(builder.length() - 1)))) {
            collapsed = collapsed.substring(1);
        }
        builder.append(collapsed);
    }

    private static String attribute(TagNode node, String name) {
        String value = node.getAttributeByName(name);
        // Entities in the value are decoded. A missing attribute gives null, which the link and
        // image handlers take as no span.
        return value == null ? null : Utils.deserializeEntities(value, true);
    }

    private void registerBuiltInHandlers() {
        StyledTextHandler bold = new StyledTextHandler(new Style().setBold(true));
        handlers.put("b", bold);
        handlers.put("strong", bold);
        StyledTextHandler italic = new StyledTextHandler(new Style().setItalic(true));
        handlers.put("i", italic);
        handlers.put("em", italic);
        handlers.put("cite", italic);
        // Style setters return copies, so block stays a plain block while center and the headings
        // derive their own styles from it.
        Style block = new Style().setBlock(true);
        handlers.put("p", new AlignmentAttributeHandler(new StyledTextHandler(block)));
        handlers.put("div", new AlignmentAttributeHandler(new StyledTextHandler(block)));
        handlers.put("center", new StyledTextHandler(block.setTextAlignment(Style.TextAlignment.CENTER)));
        handlers.put("ul", new StyledTextHandler(block));
        handlers.put("ol", new StyledTextHandler(block));
        // h1 to h6 get sizes 1.5 down to 1. h6's size of 1 adds no size span, so h6 is only bold
        // and on lines of its own.
        float[] headingSizes = {1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1f};
        for (int i = 0; i < headingSizes.length; i++) {
            handlers.put("h" + (i + 1), new AlignmentAttributeHandler(
                    new StyledTextHandler(block.setBold(true).setRelativeSize(headingSizes[i]))));
        }
        handlers.put("br", new TagNodeHandler() {
            @Override
            public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack spanStack) {
                // Appended after the tag's content, forcing a line break where the br stood.
                builder.append('\n');
            }
        });
        handlers.put("u", new TagNodeHandler() {
            @Override
            public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack spanStack) {
                spanStack.pushSpan(new UnderlineSpan(), start, end);
            }
        });
        handlers.put("font", new TagNodeHandler() {
            @Override
            public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack spanStack) {
                String color = node.getAttributeByName("color");
                if (color != null) {
                    try {
                        // Color.parseColor accepts forms such as "#RRGGBB" and colour names and
                        // throws IllegalArgumentException otherwise; surrounding spaces are
                        // trimmed first.
                        spanStack.pushSpan(new ForegroundColorSpan(Color.parseColor(color.trim())), start, end);
                    } catch (IllegalArgumentException e) {
                        // an unknown colour leaves the text as it is
                    }
                }
            }
        });
        handlers.put("a", new TagNodeHandler() {
            @Override
            public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack spanStack) {
                String href = attribute(node, "href");
                if (href != null) {
                    spanStack.pushSpan(new CustomURLSpan(builder.subSequence(start, end).toString(), href), start, end);
                }
            }
        });
        handlers.put("img", new TagNodeHandler() {
            @Override
            public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack spanStack) {
                String src = attribute(node, "src");
                if (src != null) {
                    // The object replacement character gives the image span one character to
                    // cover. The span runs from start to the new end, which is just that character
                    // when the img has no content.
                    builder.append('\uFFFC');
                    spanStack.pushSpan(new UrlImageSpsn(textView.getContext(), textView, src), start, builder.length());
                }
            }
        });
        handlers.put("li", new StyledTextHandler(block) {
            @Override
            public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, Style useStyle, SpanStack spanStack) {
                TagNode parent = node.getParent();
                if (parent != null && "ol".equals(parent.getName())) {
                    // Numbering counts only the ol's direct li children, so the third li of an ol
                    // gets 3. An item in a ul, or with no parent, gets a ListItemSpan without a
                    // number.
                    List<? extends TagNode> items = parent.getElementListByName("li", false);
                    spanStack.pushSpan(new ListItemSpan(items.indexOf(node) + 1), start, end);
                } else {
                    spanStack.pushSpan(new ListItemSpan(), start, end);
                }
                // Runs the block styling last, which records its spans and appends the item's
                // closing line break.
                super.handleTagNode(node, builder, start, end, useStyle, spanStack);
            }
        });
    }
}
