package com.vallalia.atom.pagetrace.net.http.base;

import java.io.Serializable;

/** A server answer, read from JSON by field name. */
public class BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;
}
