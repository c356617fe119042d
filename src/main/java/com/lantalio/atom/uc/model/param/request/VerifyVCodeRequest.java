package com.lantalio.atom.uc.model.param.request;

/**
 * Verifies an SMS code and says where the flow goes next; the same fields as the code request it
 * follows.
 */
public class VerifyVCodeRequest extends GetVCodeRequest {
    private static final long serialVersionUID = 1L;
}
