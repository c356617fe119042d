/*
 * Holds IM extra and header keys, a custom XML recipient, the default merchant display name and
 * numeric message-type and bind codes.
 */
package com.lantalio.qimsdk.constants;

import com.lantalio.atomenv.GlobalEnv;

public class ImConstants {

    /**
     * Built once at class load from the environment's vid, so later changes to that vid are not
     * reflected here.
     */
    public static final String IM_IV = "adr." + GlobalEnv.getInstance().getVid();

    public static final String IMAGE_INFO = "image_info";
    public static final String LOCATION_INFO = "location_info";

    public static final String HEADER_KEY_OCHATJSON = "ochatJson";
    public static final String EXTRA_OBJ = "message_obj";
    public static final String EXTRA_WHAT = "message_what";

    public static final String CUSTOMIZE_XML_TO = "custom-robot@ejabhost2";
    /**
     * im默认商家名称
     */
    public static final String IM_DEFAULT_MERCHAT_NAME = "\u5728\u7ebf\u5ba2\u670d";

    // 消息类型
    public static final int t_1 = 1;
    public static final int t_2 = 2;
    public static final int t_5 = 5;
    public static final int t_7 = 7;
    public static final int t_57 = 57;
    /**
     * t_61_event and t_61 share the value 61, so code comparing against them cannot tell the two
     * apart.
     */
    public static final int t_61_event = 61;
    public static final int t_61 = 61;
    public static final int t_63 = 63;
    public static final int t_65 = 65;
    public static final int t_71 = 71;
    public static final int t_73 = 73;
    /**
     * Equals t_7.
     */
    public static final int MESSAGE_BIND_SUCCESS = 7;
    public static final int MESSAGE_BIND_FAIL = 10;
}
