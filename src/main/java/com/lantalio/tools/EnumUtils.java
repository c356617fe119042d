package com.lantalio.tools;

/**
 * Types that enums of the app implement.
 */
public class EnumUtils {

    /** A constant with a text that describes it. */
    public interface ITypeDesc {
        String getDesc();
    }
}
