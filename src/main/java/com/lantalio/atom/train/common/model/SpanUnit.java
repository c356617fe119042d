package com.lantalio.atom.train.common.model;

/**
 * One piece of styled text for StringUtil.assembleSpan: its content, colour and size in dip.
 */
public class SpanUnit {
    public String content;
    public int color;
    public int size;

    public SpanUnit(String content, int color, int size) {
        this.content = content;
        this.color = color;
        this.size = size;
    }
}
