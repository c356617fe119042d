package com.lantalio.lib;

import com.lantalio.atomenv.GlobalEnv;

/**
 * The gateway and the service keys that the risk-control library sends to. PARAM_HOST is read
 * from GlobalEnv when Config is first loaded.
 */
public class Config {

    public static final String PARAM_HOST = GlobalEnv.getInstance().getHotDogUrl();

    /** Ad and order instructions, with the device's risk info and location. */
    public static final String PARAM_T_QADINFO = "p_qadInfo";
}
