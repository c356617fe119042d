/*
 * Value object for the advertising ids. equals and hashCode both cover all four fields, null ids
 * included, so two objects are equal exactly when support and every id match.
 */
package com.lantalio.atom.attemper.login.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * The device's advertising ids (OAID, VAID, AAID) and whether the device gives them at all.
 */
public class AppIds implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean support;
    public String oaid;
    public String vaid;
    public String aaid;

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null.
        if (!(o instanceof AppIds)) {
            return false;
        }
        AppIds other = (AppIds) o;
        return support == other.support && Objects.equals(oaid, other.oaid) && Objects.equals(vaid, other.vaid)
                && Objects.equals(aaid, other.aaid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(support, oaid, vaid, aaid);
    }

    @Override
    public String toString() {
        // Prints the ids as they are, with a null id shown as "null".
        return "AppIds{support=" + support + ", oaid=" + oaid + ", vaid=" + vaid + ", aaid=" + aaid + "}";
    }
}
