package com.lantalio.pay.inner.data.response.core;

import java.io.Serializable;

/**
 * A tip the server attaches to a card or a pay type (such as its payment limits).
 */
public class WarmTip implements Serializable {
    private static final long serialVersionUID = 1L;
}
