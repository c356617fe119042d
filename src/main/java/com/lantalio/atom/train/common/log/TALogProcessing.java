/*
 * Converts queued TAEvent records into protocol EventInfo entries for upload, copying name, page,
 * properties, type and timestamp from each event and stamping every entry with the session id from
 * the supplied TAConfigure; output order matches input order.
 */
package com.lantalio.atom.train.common.log;

import com.lantalio.atom.train.common.log.event.TAEvent;
import com.lantalio.atom.train.common.log.protocol.UserInfoCollectProtocol.Param.EventInfo;
import com.lantalio.atom.train.common.utils.ArrayUtil;

import java.util.ArrayList;

/**
 * 对TAEvent 进行处理
 */
public class TALogProcessing {

	public TALogProcessing() {
	}

	public ArrayList<EventInfo> handleLogs(ArrayList<TAEvent> list, TAConfigure configure) {
		ArrayList<EventInfo> events = new ArrayList<>();
		// When ArrayUtil.isEmpty reports the input empty, a new empty list is returned rather than
		// null.
		if (!ArrayUtil.isEmpty(list)) {
			// Iterating over a copy means the loop sees a fixed snapshot, so later changes to the
			// caller's list cannot affect this loop.
			ArrayList<TAEvent> tmpSrcLogs = new ArrayList<>(list);
			for (TAEvent event : tmpSrcLogs) {
                EventInfo eventInfo = new EventInfo();
                eventInfo.eventName = event.name;
                eventInfo.pageName = event.getPageName();
                eventInfo.properties = event.properties;
                eventInfo.sessionId = configure.sessionId;
                // The numeric timestamp is turned into its decimal string form, e.g. 1700 becomes
                // "1700".
                eventInfo.timestamp = event.timestamp + "";
                eventInfo.taType = event.taType;
                events.add(eventInfo);
			}
		}
		return events;
	}

}
