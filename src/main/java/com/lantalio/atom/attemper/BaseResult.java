package com.lantalio.atom.attemper;

/**
 * A response of the scheduling requests: the app server's status, and in subclasses the data.
 */
public class BaseResult extends com.lantalio.patch.model.response.BaseResult {
    private static final long serialVersionUID = 1L;
}
