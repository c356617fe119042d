/*
 * Shared string constants. The KEY_ group holds field names such as hybridId and statusCode; the
 * remaining group holds event names such as prepare_open_time and font_load_error.
 */
package com.cyvabex.core.base;

public class YReactStatisticsConstant {
    public static final String KEY_HYBRIDID = "hybridId";
    public static final String KEY_STATUS_CODE = "statusCode";
    public static final String KEY_PAGENAME = "pageName";
    public static final String KEY_TIME = "time";
    public static final String KEY_URL = "url";
    /**
     * The value of KEY_FONTFAMILY is familyName, not fontFamily.
     */
    public static final String KEY_FONTFAMILY = "familyName";
    public static final String KEY_BUNDLE_FROM = "bundleFrom";
    public static final String KEY_NETWORK_NETWORK_AVAILABLE = "netWorkAvailable";
    public static final String KEY_CACHETYPE = "cacheType";
    public static final String KEY_SIZE = "size";
    public static final String KEY_ERROR_INFO = "errorInfo";
    public static final String KEY_DESC = "desc";
    public static final String KEY_TYPE = "type";
    public static final String KEY_MESSAGE = "msg";

    /**
     * The event names mix styles, such as bBundle_load_time beside b_load_time, so each must be
     * copied exactly rather than rebuilt from a pattern.
     */
    public static final String PREPARE_OPEN_TIME = "prepare_open_time";
    public static final String PL_LOAD_TIME = "pl_load_time";
    public static final String B_BUNDLE_LOAD_TIME = "bBundle_load_time";
    public static final String B_BUNDLE_LOAD_ERROR = "b_load_error";
    public static final String B_LOAD_TIME = "b_load_time";
    public static final String B_BUNDLE_REQUEST_TIME = "bBundle_request_time";
    public static final String QP_RESPONSE_TO_BUNDLE_TIME = "qp_response_to_bundle_time";
    public static final String LOADING_SHOW_TIME = "loading_show_time";
    public static final String BUSINESS_SHOW_TIME = "b_show_time";
    public static final String FONT_LOAD_ERROR = "font_load_error";
    public static final String NETWORK_CLEAR_COOKIE = "network_clear_cookie";
    public static final String MODULE_REGISTER_FAILD = "module_register_faild";


}
