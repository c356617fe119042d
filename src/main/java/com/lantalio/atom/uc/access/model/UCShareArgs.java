/*
 * Serializable share arguments holding IDType, card type, source and share title, all public
 * strings.
 */
package com.lantalio.atom.uc.access.model;

import java.io.Serializable;

public class UCShareArgs implements Serializable {

    public String IDType;

    public String cardType;

    public String source;

    public String shareTitle;
}
