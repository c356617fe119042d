/*
 * A serializable holder that declares no fields beyond its serial version.
 */
package com.lantalio.pay.inner.data.param.core;

import java.io.Serializable;

public class BillAddrInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
