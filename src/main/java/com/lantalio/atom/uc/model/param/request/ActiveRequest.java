package com.lantalio.atom.uc.model.param.request;

import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.patch.model.response.uc.UserResult;

/**
 * Activates a newly registered account with the code sent to its phone.
 */
public class ActiveRequest extends BaseRequest {
    private static final long serialVersionUID = 1L;

    public UserResult userResult;
    public String verifyCode;
}
