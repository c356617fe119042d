/*
 * Keeps the map page's point list and the latest device location, and passes location, permission
 * and timeout events on to the view. The activity fills the list through addPointList, calls
 * startLocation, and then reads getPointList and getMyLocation. A location callback stores the fix
 * before it notifies the view. onDestroy sets the list, view and location to null, so later
 * getters return null and callbacks skip the view.
 */
package com.lantalio.hy.browser.plugin.mappage;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import qunar.sdk.location.LocationFacade;
import qunar.sdk.location.QLocation;
import qunar.sdk.location.QunarGPSLocationListener;
import qunar.sdk.location.QunarGPSLocationTimeoutCallback;

public class MapPagePresenterImpl implements IMapPageContract.IMapPagePresenter {
    protected List<MapPoint> points;
    protected IMapPageContract.IMapPageView mView;
    protected QLocation       myLocation;

    public MapPagePresenterImpl(IMapPageContract.IMapPageView pView) {
        this.mView = pView;
        points = new ArrayList<MapPoint>();
    }

    @Override
    public void addPointList(List<MapPoint> pPointList, boolean pClearPreviousData) {
        if(points != null) {
            if(pClearPreviousData) {
                points.clear();
            }

            if(pPointList != null && pPointList.size() > 0) {
                points.addAll(pPointList);
            }
        }
    }

    @Override
    public void startLocation(Context pContext) {
        // Each call builds a new facade. Every callback checks mView because onDestroy sets it to
        // null.
        LocationFacade locationFacade = new LocationFacade(pContext, new QunarGPSLocationListener() {
            @Override
            public void onReceiveLocation(QLocation qLocation) {
                if(qLocation != null) {
                    // The fix is stored before the view is told, so getMyLocation already returns
                    // it inside updateWithLocation. A null fix is dropped and the previous one is
                    // kept.
                    myLocation = qLocation;
                    if(mView != null) {
                        mView.updateWithLocation(qLocation);
                    }
                }
            }

            @Override
            public void requestPermission(String[] permissions, int requestCode) {
                if(mView != null) {
                    mView.processPermission(permissions, requestCode);
                }
            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions,
                                                  int[] grantResults) {
                if(mView != null) {
                    mView.processPermissionResult(requestCode, permissions, grantResults);
                }
            }
        }, null);
        // The timeout is 15 * 1000 = 15000. When it fires, only the view's updateWithTimeout runs.
        locationFacade.startQunarGPSLocation(15 * 1000/*15s*/, new QunarGPSLocationTimeoutCallback() {
            @Override
            public void locationTimeOutCallback() {
                if(mView != null) {
                    mView.updateWithTimeout();
                }
            }
        });
    }

    @Override
    public List<MapPoint> getPointList() {
        return points;
    }

    @Override
    public QLocation getMyLocation() {
        return myLocation;
    }

    @Override
    public void onDestroy() {
        // All cleanup depends on points being non-null, so a second call does nothing.
        if(points != null) {
            points.clear();
            points = null;
            myLocation = null;
            mView = null;
        }
    }
}
