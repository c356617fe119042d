/*
 * Upload endpoint, read once from GlobalEnv when the class loads and fixed afterwards.
 */
package com.lantalio.atom.defensive.config;

import com.lantalio.atomenv.GlobalEnv;

public final class HotDogConfig {

    public final static String hotDogUrl = GlobalEnv.getInstance().getHotDogUrl();
}
