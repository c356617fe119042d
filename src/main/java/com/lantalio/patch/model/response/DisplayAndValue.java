package com.lantalio.patch.model.response;

import java.io.Serializable;

/**
 * A value and the text that shows it (a phone number and its masked form, say).
 */
public class DisplayAndValue implements Serializable {

    private static final long serialVersionUID = 1L;

    public String display;
    public String value;
}
