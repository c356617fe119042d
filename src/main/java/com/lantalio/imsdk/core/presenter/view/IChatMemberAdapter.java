/*
 * Abstract IChatRoomInfoView base in which every callback shown does nothing and getChatroomInfo
 * returns null. Subclasses override just the ones they use.
 */
package com.lantalio.imsdk.core.presenter.view;

import com.lantalio.imsdk.core.module.ChatRoom;

public abstract class IChatMemberAdapter implements IChatRoomInfoView {

	@Override
	public void setChatroomInfo(ChatRoom chatRoom) {
		
	}

	@Override
	public ChatRoom getChatroomInfo() {
		return null;
	}

	@Override
	public void setJoinResult(boolean issuccess, String name) {
	}

	@Override
	public void setUpdateResult(boolean issuccess, String name) {
	}

	@Override
	public void setMemberCount(int number) {

	}

	@Override
	public void setExitResult(boolean issuccess) {

	}



}
