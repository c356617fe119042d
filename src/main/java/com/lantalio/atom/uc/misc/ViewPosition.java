package com.lantalio.atom.uc.misc;

/**
 * Where an item stands in a grouped list, so that it can draw its corners and dividers.
 */
public enum ViewPosition {
    TOP, CENTER, BOTTOM
}
