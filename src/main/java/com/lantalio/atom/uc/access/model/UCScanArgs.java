/*
 * Serializable scan arguments holding IDType, source and requestSwitch as public strings.
 */
package com.lantalio.atom.uc.access.model;

import java.io.Serializable;

public class UCScanArgs implements Serializable{

    public String IDType;

    public String source;

    public String requestSwitch;
}
