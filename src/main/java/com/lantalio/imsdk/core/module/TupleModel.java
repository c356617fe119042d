package com.lantalio.imsdk.core.module;

/**
 * A key and its value, as a two-column query gives them.
 */
public class TupleModel extends BaseModel {
    public String key;
    public String value;
}
