package com.lantalio.atom.uc.access.model.response;

import com.lantalio.patch.model.response.BaseResult;

/**
 * 红点小红点
 */
public class UCRedPointHideResult extends BaseResult {

}
