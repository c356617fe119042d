package com.lantalio.pay.inner.data.response;

import java.io.Serializable;

/**
 * Where a scanned pay code leads: a link to open, or first a check page for the given phone.
 */
public class QrCodeSchemaResult extends BasePayResult {
    private static final long serialVersionUID = 1L;

    public SchemaData data;

    public static class SchemaData implements Serializable {
        private static final long serialVersionUID = 1L;

        public boolean isShowChkPage;
        public String mobile;
        public String scheme;
    }
}
