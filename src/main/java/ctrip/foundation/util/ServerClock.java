/*
 * Returns a Calendar for the current time and can shift it onto a server clock. skipOffset starts
 * true and is not changed in this class, so TimeSource's calendar is returned unchanged.
 */
package ctrip.foundation.util;

import java.util.Calendar;

public class ServerClock {

	private static long serverBaseMillis;
	private static long localBaseMillis;
	private static boolean syncInProgress = false;
	private static boolean skipOffset = true;

	public static Calendar getServerCalendar() {
		final Calendar cal = TimeSource.getCurrentCalendar();
		if (!skipOffset) {
			long currentMillis = System.currentTimeMillis();
			// Adds local time elapsed since the base to the server base; for example, server base
			// 1000, local base 400 and now 500 give 1100.
			long actualMillis = serverBaseMillis + (currentMillis - localBaseMillis);
			cal.setTimeInMillis(actualMillis);
		}
		return cal;
	}
}
