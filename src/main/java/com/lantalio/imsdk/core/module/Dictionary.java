package com.lantalio.imsdk.core.module;

/**
 * One entry of the dictionary table: a value under a key within a category, with its version.
 */
public class Dictionary extends BaseModel {
    public String key;
    public String value;
    public int version;
    public int category;
}
