/*
 * Base for serializable, cloneable models. clone is the shallow Object.clone, isValidate always
 * returns true, and clean does nothing until a subclass overrides it.
 */
package ctrip.android.pay.base.model.base;

import java.io.Serializable;

public class BaseModel implements Serializable, Cloneable {
    @Override
    public Object clone() throws CloneNotSupportedException {
        return (BaseModel) super.clone();
    }

    public boolean isValidate() {
        return true;
    }

    public void clean() {
    }

}
