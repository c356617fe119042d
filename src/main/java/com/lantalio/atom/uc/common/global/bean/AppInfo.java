/*
 * Copies five identifier strings from the GlobalEnv singleton into public fields once, when
 * newInstance builds it, so later changes in GlobalEnv do not show up here.
 */
package com.lantalio.atom.uc.common.global.bean;

import android.content.Context;

import com.lantalio.atomenv.GlobalEnv;

import java.io.Serializable;

/**
 * 项目信息
 */
public class AppInfo implements Serializable {

	private static final long serialVersionUID = -7766962480621945498L;

	public static AppInfo newInstance(Context context) {
		return new AppInfo();
	}

	private AppInfo(){
		GlobalEnv globalEnv = GlobalEnv.getInstance();
		uid = globalEnv.getUid();
		gid = globalEnv.getGid();
		sid  = globalEnv.getSid();
		pid = globalEnv.getPid();
		vid = globalEnv.getVid();
	}

	// UID
	public String uid;
	// GID
	public String gid;
	// SID
	public String sid;
	// PID
	public String pid;
	// VID
	public String vid;
}
