/*
 * Defines the intent extra keys for jumps into IM screens, such as ids, URLs, user, supplier, seat
 * and destination. It also defines the keys that carry shared images, text, video or files. It
 * adds no behaviour to QIMBaseActivity.
 */
package com.lantalio.imsdk.activity;

public class QImTransparentJumpActivity extends QIMBaseActivity {

    /**
     * 跳转的id字段
     */
    public static final String PRODUCT_ID = "id";
    /**
     * 跳转url字段
     */
    public static final String PRODUCT_URL = "url";

    /**
     * 历史订单的跳转url字段
     */
    public static final String HISTORY_URL = "historyUrl";

    /**
     * 跳转strid字段(适用于用户ID)
     */
    public static final String USER_ID = "strid";
    /**
     * 跳转BU名称字段
     */
    public static final String BU_NAME = "bu";

    /**
     * 跳转supplierId字段
     */
    public static final String SUPPLIER_ID = "supplierId";

    /**
     * 跳转seatId字段
     */
    public static final String SEAT_ID = "seatId";
    /**
     * 跳转到目的地字段
     */
    public static final String DESTINATION = "dest";
    /**
     * 分享的tag
     */
    public static final String SHARE_TAG = "share_data";
    /**
     * This value differs from SHARE_TAG's, so the sender and the reader of the share extra must
     * use the same constant.
     */
    public static final String SHARE_EXTRA_KEY = "share";
    /**
     * 分享的图片
     */
    public static final String SHARE_IMG = "share_img";
    /**
     * 分享的文字
     */
    public static final String SHARE_TEXT = "share_txt";

    /**
     * 分享的视频
     */
    public static final String SHARE_VIDEO = "share_video";

    /**
     * 分享的文件
     */
    public static final String SHARE_FILE = "share_file";

}
