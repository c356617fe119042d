package com.lantalio.atom.uc.model.param.request;

/**
 * Asks for the public key that encrypts a password or a code; the account check it follows
 * (CheckInfoCell) reads the same request.
 */
public class GetPKeyRequest extends CheckInfoRequest {
    private static final long serialVersionUID = 1L;

    /** Handed to the key request as its ext, and read back from the result to tell callers apart. */
    public Integer pkeyExt;
}
