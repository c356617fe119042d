package com.lantalio.atom.uc.access.model.response;

import com.lantalio.patch.model.response.BaseResult;

/**
 * 敏感验证
 */

public class UCSensitiveVerifyResult extends BaseResult {

}
