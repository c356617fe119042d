package com.lantalio.framework.suggestion;

import java.io.Serializable;

/**
 * A city as a search answer carries it.
 */
public class SimpleCity implements Serializable {
    private static final long serialVersionUID = 1L;
}
