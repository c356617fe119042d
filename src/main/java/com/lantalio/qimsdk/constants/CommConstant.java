/*
 * Shared constants: a fast-login address prefix, a login request code, head-portrait border sizes
 * converted from dip values, and a question limit.
 */
package com.lantalio.qimsdk.constants;

import com.lantalio.framework.utils.BitmapHelper;

public class CommConstant {

    /**
     * Ends with "param=", so callers append the parameter value directly.
     */
    public static final String SCHEME_FAST_LOGIN = "http://mob.uc.vallalia.com/fastlogin?param=";
    public static final int REQUEST_LOGIN_CODE_APPEND = 0x5550;

    /**
     * Computed once, when this class is first initialized, by calling BitmapHelper.dip2px.
     */
    public static final int HEADPORTRAIT_BORDER_WIDTH = BitmapHelper.dip2px(2.0F);
    public static final int HEADPORTRAIT_BORDER_RADIUS = BitmapHelper.dip2px(21.0F);

    /**
     * 问答的问题数上限
     * **/
    public static final int QUESTION_NUM_MAX = 5;
}
