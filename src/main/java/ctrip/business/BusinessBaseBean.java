/*
 * Serializable, cloneable base bean. isValidate always returns true and clean does nothing. clone
 * is Object's shallow field copy.
 */
package ctrip.business;

import java.io.Serializable;

public class BusinessBaseBean implements Serializable, Cloneable {

    public BusinessBaseBean() {
    }

    public boolean isValidate() {
        return true;
    }

    public void clean() {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return (BusinessBaseBean)super.clone();
    }
}
