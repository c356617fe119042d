package com.lantalio.imsdk.core.jsonbean;

/**
 * An emoticon package that can be had: its name (the package's id), its emoticon count, and
 * whether it is here already.
 */
public class EmotionEntry {
    public String name;
    public int count;
    public boolean exist;
}
