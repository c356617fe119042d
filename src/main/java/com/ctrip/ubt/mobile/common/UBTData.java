package com.ctrip.ubt.mobile.common;

import java.io.Serializable;

/**
 * A message in the JSON form: a header and a body of values.
 */
public class UBTData implements Serializable {
    private Header header;
    private Body body;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    /**
     * The id of the stored message, kept on the body that is sent.
     */
    public void setID(int id) {
        if (body != null) {
            body.setID(id);
        }
    }
}
