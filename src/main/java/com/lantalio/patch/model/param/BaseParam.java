package com.lantalio.patch.model.param;

import java.io.Serializable;

/**
 * A request of the network task layer, sent as JSON.
 */
public class BaseParam implements Serializable {

    private static final long serialVersionUID = 1L;
}
