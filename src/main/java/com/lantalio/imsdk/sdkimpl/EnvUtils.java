/*
 * Chooses the IEnvironment for the current GlobalEnv mode and caches it in a static field. Dev and
 * beta modes get BetaEnv, and release or any other mode gets AlexEnv. The cached object is kept
 * while it has the required type and replaced when the mode needs the other class.
 */
package com.lantalio.imsdk.sdkimpl;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.imsdk.env.IEnvironment;

public class EnvUtils {
	private static IEnvironment env;

	public static IEnvironment getEnv() {
		if (GlobalEnv.getInstance().isDev()) {
			boolean useGrarlePush = true;
			try {
				// the loader class is only present when running inside the host app
				Class cl = Class.forName("com.lantalio.core.BaseApkLoader");
				if(cl != null) {
					useGrarlePush = false;
				}
			} catch (Throwable e) {
			}
			// Both outcomes of the loader check produce a BetaEnv.
			if(useGrarlePush) {
				if(env == null || !(env instanceof BetaEnv)) {
					env = new BetaEnv();
				}
			} else {
				if(env == null || !(env instanceof BetaEnv)) {
					env = new BetaEnv();
				}
			}
		} else if(GlobalEnv.getInstance().isBeta()) {
			if(env == null || !(env instanceof BetaEnv)) {
				env = new BetaEnv();
			}			
		} else if (GlobalEnv.getInstance().isRelease()) {
			if(env == null || !(env instanceof AlexEnv)) {
				env = new AlexEnv();
			}
		} else {
			if(env == null || !(env instanceof AlexEnv)) {
				env = new AlexEnv();
			}
		}
		return env;
	}
	
}
