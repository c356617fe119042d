package com.lantalio.atom.uc.access.model.response;

import com.lantalio.patch.model.response.BaseResult;

/**
 * 设置复杂密码结果
 */
public class UCSetComplexPwdResult extends BaseResult {

}
