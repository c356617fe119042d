/*
 * Builds a diagnostics panel with four facts about the running app and device: a build milestone
 * read by reflection, the device model, the Android release with its API level, and the newest
 * cached location. onCreateView inflates the layout, and onActivityCreated then finds the four
 * text views and fills them, so it relies on getView() already returning that inflated layout. The
 * static helpers getMilestone and getLocation turn failures into an empty string instead of
 * throwing.
 */
package com.lantalio.atom.uc.maze.info;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.maze.MazeSectionFragment;
import com.lantalio.tools.log.QLog;

import java.lang.reflect.Field;

import qunar.sdk.location.LocationFacade;

public class InfoFragment extends MazeSectionFragment {

    private TextView milestoneView;
    private TextView modelView;
    private TextView versionView;
    private TextView locationView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.atom_uc_maze_info_main, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        milestoneView = (TextView) getView().findViewById(R.id.atom_uc_maze_milestone);
        modelView = (TextView) getView().findViewById(R.id.atom_uc_maze_model);
        versionView = (TextView) getView().findViewById(R.id.atom_uc_maze_version);
        locationView = (TextView) getView().findViewById(R.id.atom_uc_maze_location);
        // Each view is filled in its own try block. A failure in one row, such as a missing view
        // id leaving a null TextView, is logged through QLog and the remaining rows are still
        // filled.
        try {
            String milestone = getMilestone();
            milestoneView.setText("milestone : " + milestone);
        } catch (Throwable e) {
            QLog.e(e);
        }

        try {
            modelView.setText("model : " + Build.MODEL);
        } catch (Throwable e) {
            QLog.e(e);
        }

        try {
            // With a release string of "9" and SDK_INT 28 this shows "Android版本 : 9(28)".
            versionView.setText("Android版本 : " + Build.VERSION.RELEASE + "("+ Build.VERSION.SDK_INT + ")");
        } catch (Throwable e) {
            QLog.e(e);
        }

        try {
            locationView.setText("位置 : " + getLocation());
        } catch (Throwable e) {
            QLog.e(e);
        }
    }

    @Override
    public final String getTitle() {
        return "相关信息";
    }

    private static String getMilestone() {
        String milestone = "";
        try {
            // 通过反射读取BuildConfig.MILESTONE，失败时为空串
            Field f = Class.forName("com.lantalio.BuildConfig").getDeclaredField("MILESTONE");
            // MILESTONE is read as a static field, so get takes a null receiver. Because toString
            // is called on the result, a null field value also ends in the catch.
            Object object = f.get(null);
            milestone = object.toString();
        } catch (Exception e) {
            QLog.e(e);
        }
        return milestone;
    }

    private static String getLocation() {
        try {
            // getNewestCacheLocation is called once for each coordinate. If it yields null, the
            // dereference throws and the catch below turns that into the empty result.
            String latitude = "" +   LocationFacade.getNewestCacheLocation().getLatitude() ;
            String longitude = "" + LocationFacade.getNewestCacheLocation().getLongitude() ;
            return "latitude " + latitude + "  longitude " + longitude;
        } catch (Throwable e) {
            // 没有可用的定位缓存时返回空串
        }
        return "";
    }

}
