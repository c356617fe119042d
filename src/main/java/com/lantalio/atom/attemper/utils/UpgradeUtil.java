/*
 * Decides whether to show the upgrade prompt from the server's dialog flag and the day the prompt
 * was last ignored. That time is kept as milliseconds under "p_ignore_date" in the "upgrade"
 * storage. putIgnoreDateTimeMillis writes it, and flag 1 reads it back and compares calendar days
 * in the default time zone.
 */
package com.lantalio.atom.attemper.utils;

import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.storage.Storage;
import com.lantalio.upgrader.model.UpdateResult;

import java.util.Calendar;
import java.util.Date;

public class UpgradeUtil {

    /**
     * Flag 0 hides the prompt, flag 1 hides it only on the day it was ignored, and 2 or any
     * unknown value shows it. Example: a flag of 5 returns true.
     */
    public static boolean showPUpgradeActivity(UpdateResult.UpgradeInfo info) {
        boolean shouldShowUI;
        switch (info.upgradeDialogFlag) {
            case 0:
                shouldShowUI = false;
                break;
            case 1:
                // not ignored today
                shouldShowUI = !isUpgradeIgnoredNow();
                break;
            case 2:
            default:
                shouldShowUI = true;
                break;
        }
        return shouldShowUI;
    }

    private static boolean isUpgradeIgnoredNow() {
        return isIgnoredToday();
    }

    /**
     * Same year and same day of year count as today, so the time of day is irrelevant. Example:
     * ignored at 23:50 and checked at 00:10 means different days, so the prompt shows again. The
     * default of 0 is the epoch, which is not the current day.
     */
    private static boolean isIgnoredToday() {

        long millis = getIgnoreDateMillis();
        Date preIgnoreDate = new Date(millis);
        Date ignoreDate = new Date();
        Calendar preIgnoreCalendar = Calendar.getInstance();
        Calendar ignoreCalendar = Calendar.getInstance();
        preIgnoreCalendar.setTime(preIgnoreDate);
        int preYear = preIgnoreCalendar.get(Calendar.YEAR);
        int preDayOfYear = preIgnoreCalendar.get(Calendar.DAY_OF_YEAR);
        ignoreCalendar.setTime(ignoreDate);
        int year = ignoreCalendar.get(Calendar.YEAR);
        int dayOfYear = ignoreCalendar.get(Calendar.DAY_OF_YEAR);
        return preYear == year && preDayOfYear == dayOfYear;
    }

    private static long getIgnoreDateMillis() {
        return Storage.newStorage(AttemperApp.getContext(), "upgrade").getLong("p_ignore_date", 0L);
    }

    public static void putIgnoreDateTimeMillis(long timeInMillis) {
        Storage.newStorage(AttemperApp.getContext(), "upgrade").putLong("p_ignore_date", timeInMillis);
    }

    /**
     * Returns false for a null info, for forced upgrades, and for any flag other than 1.
     */
    public static boolean shouldShowIgnoreUI(UpdateResult.UpgradeInfo upgradeInfo) {
        return upgradeInfo != null && !upgradeInfo.force && upgradeInfo.upgradeDialogFlag == 1;
    }
}
