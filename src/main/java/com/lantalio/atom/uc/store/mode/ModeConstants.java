package com.lantalio.atom.uc.store.mode;

/**
 * The invokeMode values of the contact list link: "1" picks several contacts, "2" picks one.
 */
public class ModeConstants {
    public static final String MODE_MULTI_SELECT = "1";
    public static final String MODE_SINGLE_SELECT = "2";
}
