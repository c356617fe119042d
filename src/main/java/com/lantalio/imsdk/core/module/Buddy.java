package com.lantalio.imsdk.core.module;

/**
 * A friend of the user (table Buddy), with the version of the friend list it came in.
 */
public class Buddy extends BaseModel {
    public String id;
    public int version;
}
