/*
 * Declares the two sides of the map page. The view is told of a found location, a timeout, and
 * permission requests and results. The presenter takes lists of MapPoint, starts locating with a
 * context, and hands back the points and the location.
 */
package com.lantalio.hy.browser.plugin.mappage;

import android.content.Context;

import java.util.List;

import qunar.sdk.location.QLocation;

/**
 * The map page's screen and the presenter that keeps its points and the user's location.
 */
public interface IMapPageContract {

    interface IMapPageView {
        void updateWithLocation(QLocation myLocation);

        void updateWithTimeout();

        void processPermission(String[] permissions, int requestCode);

        void processPermissionResult(int requestCode, String[] permissions, int[] grantResults);
    }

    interface IMapPagePresenter {
        void addPointList(List<MapPoint> pointList, boolean clearPreviousData);

        void startLocation(Context context);

        List<MapPoint> getPointList();

        QLocation getMyLocation();

        void onDestroy();
    }
}
