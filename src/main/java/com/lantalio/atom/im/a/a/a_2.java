package com.lantalio.atom.im.a.a;

/** Starts a StringBuilder with the given text. */
public class a_2 {

    public static StringBuilder a(String start) {
        return new StringBuilder(start);
    }
}
