package com.lantalio.atom.im.base.util;

/** Starts a StringBuilder with the given text. */
public class StringBuilderFactory {

    public static StringBuilder create(String start) {
        return new StringBuilder(start);
    }
}
