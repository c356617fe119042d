package com.lantalio.atom.uc.store.constants;

/**
 * The invokeMode values of the traveller list link: "1" picks several travellers, "2" picks one.
 */
public class ModeConstants {
    public static final String MULTI_SELECT = "1";
    public static final String SINGLE_SELECT = "2";
}
