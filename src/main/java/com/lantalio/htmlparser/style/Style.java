/*
 * Holds the look of a tag's text. Each setter copies all fields and changes one on the copy, so a
 * shared base such as a plain block can be derived from without being altered. Defaults are no
 * alignment, not bold or italic, size 1 and not a block.
 */
package com.lantalio.htmlparser.style;

/**
 * How a tag's text looks. Setters return a changed copy and leave this one as it was.
 */
public class Style {

    public enum TextAlignment {LEFT, CENTER, RIGHT}

    /**
     * Null means no alignment span is made.
     */
    private TextAlignment textAlignment;
    private boolean bold;
    private boolean italic;
    /**
     * A size of 1 adds no size span.
     */
    private float relativeSize = 1f;
    private boolean block;

    /**
     * Every field must be copied here, or the setters would reset it on the copy.
     */
    private Style copy() {
        Style style = new Style();
        style.textAlignment = textAlignment;
        style.bold = bold;
        style.italic = italic;
        style.relativeSize = relativeSize;
        style.block = block;
        return style;
    }

    public TextAlignment getTextAlignment() {
        return textAlignment;
    }

    public Style setTextAlignment(TextAlignment textAlignment) {
        Style style = copy();
        style.textAlignment = textAlignment;
        return style;
    }

    public boolean isBold() {
        return bold;
    }

    public Style setBold(boolean bold) {
        Style style = copy();
        style.bold = bold;
        return style;
    }

    public boolean isItalic() {
        return italic;
    }

    public Style setItalic(boolean italic) {
        Style style = copy();
        style.italic = italic;
        return style;
    }

    public float getRelativeSize() {
        return relativeSize;
    }

    public Style setRelativeSize(float relativeSize) {
        Style style = copy();
        style.relativeSize = relativeSize;
        return style;
    }

    /**
     * A block starts and ends on a line of its own.
     */
    public boolean isBlock() {
        return block;
    }

    public Style setBlock(boolean block) {
        Style style = copy();
        style.block = block;
        return style;
    }
}
