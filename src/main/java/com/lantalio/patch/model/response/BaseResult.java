package com.lantalio.patch.model.response;

import java.io.Serializable;

/**
 * A response of the app's server: its business status, and in subclasses its data.
 */
public class BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The data part of a response. */
    public interface BaseData extends Serializable {
    }

    public BStatus bstatus = new BStatus();
}
