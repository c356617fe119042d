package com.lantalio.atom.uc.base;

import com.lantalio.atom.uc.model.req.PKeyUnsafeParam;
import com.lantalio.patch.task.NetworkParam;

import java.io.Serializable;

/**
 * The state a screen and its presenter share. It travels between screens in the Bundle under
 * "uc_key_request" and is copied field by field (BeanCopyUtils) into the request type of the next
 * screen, so fields that mean the same thing keep the same name in every request class.
 */
public class BaseRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The last request, kept so that it can be sent again. */
    public NetworkParam baseParam;
    /** Set when the server asks for the public-key check before a request goes on. */
    public PKeyUnsafeParam pKeyUnsafeParam;
    public String checkVcodeToken;
    public String checkVcodePKey;
}
