/*
 * Abstract IPersonalInfoView base in which every setter shown is a no-op. Subclasses override only
 * the updates they need.
 */
package com.lantalio.imsdk.core.presenter.view;

public abstract class MyPersonalView implements IPersonalInfoView{

	@Override
	public void setNickName(String name) {
	}

	@Override
	public void setLargeGravatarInfo(String state, String vistor, String description) {
	}

	@Override
	public void setDeptName(String deptName) {
	}
	
	@Override
	public void setUserId(String userName){
	}

	@Override
	public void setUpdateResult(boolean issuccess) {
	}

}
