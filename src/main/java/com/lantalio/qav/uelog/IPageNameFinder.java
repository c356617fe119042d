package com.lantalio.qav.uelog;

import android.app.Activity;

/**
 * Names the page that an activity shows, for the page records of the QAV log.
 */
public interface IPageNameFinder {

    String getPageName(Activity activity, boolean isDoubleFingerBack);
}
