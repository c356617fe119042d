/*
 * Collects the string keys the scheduling module uses for request types, storage owners, upgrade
 * fields and data pipe entries, plus the API host. The host is read from GlobalEnv once, when this
 * class is initialized, so later changes there are not seen through PARAM_HOST. AttemperApp reads
 * KEY_DATA_PIP_PERMISSION_DIALOG from DataPipStorage and parses it as a boolean, where anything
 * but "true" gives false.
 */
package com.lantalio.atom.attemper;

import com.lantalio.atomenv.GlobalEnv;

/**
 * The String constants set from literals are compile-time constants inlined into callers, so
 * changing one here needs those callers recompiled.
 */
public class Config {
    //API host
    public static final String PARAM_HOST = GlobalEnv.getInstance().getHotDogUrl();

    //获取appids
    public static final String PARAM_T_APPIDS = "mk_appIds";

    //app配置
    public static final String PARAM_T_MKCONFIG = "mk_config";

    //abtest
    public static final String PARAM_T_ABTEST = "p_clientABTest";
    
    public static final String PARAM_T_QALOCAL = "p_qaLocal";

    //mk_appConfigs 配置项
    public static final String MK_APP_CONFIGS   = "mk_appConfigs";

    //upgrade 存储所有者
    public static final String STORAGE_OWNER_UPGRADE = "upgrade";

    //sys 所有者
    public static final String STORAGE_OWNER_SYS        = "qunar_sys";

    public static final String STORAGE_OWNER_APK          = "upgrade_apk";

    public static final String PARAM_T_LOGIN = "p_login";
    public static final String PARAM_T_QADINFO = "p_qadInfo";
    public static final String PARAM_T_MINFO   = "p_minfo";
    public static final String PARAM_T_HINFO   = "p_hupgrade";
    public static final Object PARAM_UPLOAD_LOG  = "p_behaviors";
    public static final String PARAM_T_FILE_DATA  = "app_file_data";

    public static final String PARAM_T_APP_FLOAT_VIEW  = "qpub_otherAppFloatView";
    public static final String PARAM_T_CLIENT_RISK  = "qpub_clientRisk";
    public static final String PARAM_T_LOCATION_UPLOAD  = "qpub_locationUpload";

    //版本更新
    public static final String UPGRADE_URL      = "url_for_upgrade";
    public static final String UPGRADE_VERSION   = "new_version";

    public static final String PARAM_T_COOKIES = "p_ucUpdateCookie";

    /**
     * 获取国家区号列表
     */
    public static final String PARAM_T_COUNTRY_PRENUM = "p_prenumList";
    
    /**
     * 获取酒店城市列表
     */
    public static final String PARAM_T_HOTELCITY = "h_updateHotelCity";
    
    /**
     * 获取酒店热门城市
     */
    public static final String PARAM_T_HOTEL_HOTCITY = "p_updateHotCity";
    
    /**
     * 获取节假日信息
     */
    public static final String PARAM_T_HOLIDAYS = "p_updateHolidays";
    
    /**
     * 预安装信息
     */
    public static final String PARAM_T_MK_PRE_INSTALL_INFO = "mkd_preInstallInfo";

    //上次提示更新的服务端数据，比如更新日期和版本号
    public static final String KEY_IGNORE_UPGRADE_VERSION = "p_ignore_upgrade";
    public static final String KEY_IGNORE_UPGRADE_DATE = "p_ignore_date";

    public static final String STORAGE_IDS                  = "latest_ids";

    public static final String KEY_DATA_PIP_CONFIG = "configKey";
    /**
     * 权限弹窗开关
     */
    public static final String KEY_DATA_PIP_PERMISSION_DIALOG = "permission_dialog";

}
