package com.lantalio.core.basectx.activity;

import com.lantalio.core.basectx.AppActivityWatchMan;

import java.util.ArrayList;
import java.util.List;

/**
 * Facts about the app's open pages.
 */
public class Util {

    /** The class names of the open activities, oldest first. */
    public static List<String> getActivityStateList() {
        List<String> names = new ArrayList<String>();
        for (AppActivityWatchMan.ActivityInfo info : AppActivityWatchMan.getInstance().getCurrActivityStack()) {
            names.add(info.name);
        }
        return names;
    }
}
