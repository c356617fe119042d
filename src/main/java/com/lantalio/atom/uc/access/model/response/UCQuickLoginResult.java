package com.lantalio.atom.uc.access.model.response;

import com.lantalio.patch.model.response.uc.UserResult;

/**
 * 一键登录: answers with the signed-in user like the other login calls.
 */
public class UCQuickLoginResult extends UserResult {

    private static final long serialVersionUID = 1L;
}
