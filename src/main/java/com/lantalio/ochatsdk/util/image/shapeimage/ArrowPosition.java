package com.lantalio.ochatsdk.util.image.shapeimage;

/**
 * The side of a chat bubble that its arrow points from; the order is that of the siArrowPosition
 * attribute's values.
 */
public enum ArrowPosition {
    LEFT,
    RIGHT
}
