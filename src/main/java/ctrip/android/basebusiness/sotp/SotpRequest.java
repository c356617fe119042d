/*
 * Request bean with a single serialized string field, requestPayload, which SotpHttpSender fills
 * with the JSON-encoded HTTP request. The constructor fixes realServiceCode.
 */
package ctrip.android.basebusiness.sotp;

import ctrip.business.BusinessBean;
import ctrip.business.handle.annotation.BusinessFieldAnnotation;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.foundation.util.Logger2;

public class SotpRequest extends BusinessBean implements Cloneable {
    @BusinessFieldAnnotation(type = SerializeType.Dynamic10, required = true, length = 0, index = 0, javaType = "String", defaultValue = "")
    public String requestPayload = "";

    public SotpRequest() {
        super();
        realServiceCode = "95000000";
    }

    /**
     * Logs the exception and returns null when super.clone throws. clone delegates here.
     */
    public SotpRequest copy() {
        SotpRequest cloned = null;
        try {
            cloned = (SotpRequest) super.clone();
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
