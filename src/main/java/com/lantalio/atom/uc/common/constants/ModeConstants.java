package com.lantalio.atom.uc.common.constants;

/**
 * The invokeMode values of the traveller and contact lists, as their rows read them: "0" edits
 * the tapped row, "1" selects rows.
 */
public class ModeConstants {
    public static final String MODE_EDIT = "0";
    public static final String MODE_SELECT = "1";
}
