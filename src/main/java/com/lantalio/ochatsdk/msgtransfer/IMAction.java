/*
 * Event kinds, each with an integer code, used to label the messages that pass through Producer.
 */
package com.lantalio.ochatsdk.msgtransfer;

public enum IMAction {
	NEW_MSG(4),
	FRIEND_PASSED(13),
	NEW_FRIEND_REQUEST(14),
	GROUP_BUILD(17),
	GOURP_CHANGE(16),
	GOURP_QUIT(18),
	SESSION_NOTIFY_SUCCESS(22),
	REPORT_SUCCESS(24),
	MSG_SEND_ERROR(2),
	LOCAL_PASSED_FRIEND(-10086),
	LOCAL_NEW_SESSION(-10085),
	LOCAL_DEL_SESSION(-10084),

	ERROR(-1),;

	public int type;
	public static final String TAG = "IMAction";
	IMAction(int type) {
		this.type = type;
	}

	/**
	 * Linear search over values(). An unknown code, for example 99, returns ERROR, and Producer
	 * drops ERROR events.
	 */
	public static IMAction getImEvent(int type){
		IMAction mAction = ERROR;
		for(IMAction action : IMAction.values()){
			if(action.type == type){
				mAction = action;
				break;
			}
		}
		return mAction;
	}
	
}
