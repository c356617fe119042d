/*
 * A result type that adds no fields of its own to BaseResult.
 */
package com.lantalio.atom.uc.access.model.response;

import com.lantalio.patch.model.response.BaseResult;

public class UCSensitiveModifyResult extends BaseResult {

}
