/*
 * Two public string fields, Q and A, Serializable with serialVersionUID 1.
 */
package com.lantalio.atom.uc.model.bean;

import java.io.Serializable;

public class HelpInfoItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String Q;
    public String A;
}
