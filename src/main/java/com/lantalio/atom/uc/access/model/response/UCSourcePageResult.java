package com.lantalio.atom.uc.access.model.response;

import com.lantalio.patch.model.response.BaseResult;

/**
 * 来源页: only the status is read.
 */
public class UCSourcePageResult extends BaseResult {

    private static final long serialVersionUID = 1L;
}
