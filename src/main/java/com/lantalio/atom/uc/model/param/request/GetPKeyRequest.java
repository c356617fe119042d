package com.lantalio.atom.uc.model.param.request;

import com.lantalio.atom.uc.base.BaseRequest;

/**
 * Asks for the public key that encrypts a password or a code.
 */
public class GetPKeyRequest extends BaseRequest {
    private static final long serialVersionUID = 1L;

    /** Handed to the key request as its ext, and read back from the result to tell callers apart. */
    public Integer pkeyExt;
}
