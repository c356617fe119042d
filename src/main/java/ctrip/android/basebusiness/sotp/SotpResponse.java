/*
 * Reply bean whose single serialized string, responsePayload, holds the JSON that SotpHttpSender
 * parses back into status, headers, cookies and body. The constructor fixes realServiceCode.
 */
package ctrip.android.basebusiness.sotp;

import ctrip.business.BusinessBean;
import ctrip.business.handle.annotation.BusinessFieldAnnotation;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.foundation.util.Logger2;

public class SotpResponse extends BusinessBean implements Cloneable {
    @BusinessFieldAnnotation(type = SerializeType.Dynamic10, required = true, length = 0, index = 0, javaType = "String", defaultValue = "")
    public String responsePayload = "";

    public SotpResponse() {
        super();
        realServiceCode = "95000000";
    }

    /**
     * Logs the exception and returns null if super.clone throws, and clone simply delegates here.
     */
    public SotpResponse copy() {
        SotpResponse cloned = null;
        try {
            cloned = (SotpResponse) super.clone();
        } catch (Exception e) {
            Logger2.exception("Exception", e);
        }
        return cloned;
    }

    @Override
    public Object clone() {
        return copy();
    }
}
