package com.lantalio.atom.uc.model.param.request;

/**
 * Checks an SMS code that the user typed.
 */
public class CheckVCodeRequest extends GetPKeyRequest {
    private static final long serialVersionUID = 1L;

    public String userId;
}
