package com.lantalio.ochatsdk.constants;

import com.lantalio.framework.utils.BitmapHelper;

/**
 * Values are converted from dp once at class load.
 */
public class CommConstant {
    /** 快捷提问最大显示数量 */
    public static final int QUESTION_NUM_MAX = 5;
    /** 头像与头像边框间距 */
    public static final int HEADPORTRAIT_BORDER_WIDTH = BitmapHelper.dip2px(2f);
    /** 头像圆角半径 */
    public static final int HEADPORTRAIT_BORDER_RADIUS = BitmapHelper.dip2px(21f);

}
