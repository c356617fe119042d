/*
 * Adds route planning on top of the map fragment. initView, after the base setup, creates a route
 * search bound to the map view with this fragment as callback. It then locks overlooking and
 * rotation and zooms to level 15. A search start shows a cancelable progress dialog; the end,
 * result and timeout callbacks close it on the main thread. A successful plan stores the nodes and
 * distance and sets showRouteLine. A timeout cancels the search and offers a retry through the
 * subclass's retryRoutePlane. Searches are cancelled in onStop and the search object is destroyed
 * in onDestroy.
 */
package com.lantalio.atom.train.common.ui.fragment.map;

import android.content.DialogInterface;

import com.lantalio.atom.train.common.ui.fragment.BaseFragmentInfo;
import com.lantalio.atom.train.common.utils.ui.DialogUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;

import java.util.ArrayList;
import java.util.List;

import qunar.sdk.mapapi.QunarMapFacade;
import qunar.sdk.mapapi.QunarRoutePlanSearch;
import qunar.sdk.mapapi.QunarRouteType;
import qunar.sdk.mapapi.entity.QunarRouteNode;
import qunar.sdk.mapapi.listener.QunarRoutePlanCallback;
import qunar.sdk.mapapi.listener.RoutePlaneResultType;

public abstract class TrainBaseRouteFragment<Param extends BaseFragmentInfo> extends TrainBaseMapFragment<Param> implements QunarRoutePlanCallback {
    public QunarRouteNode startNode;
    public QunarRouteNode endNode;
    /**
     * Taken from the last successful route callback; a failed plan leaves the earlier value in
     * place.
     */
    public int distance;
    public ArrayList<QunarRouteNode> routeNodes;

    protected QunarRoutePlanSearch routePlanSearch;
    /**
     * Set to true by the first successful plan and never reset in this class.
     */
    protected boolean showRouteLine = false;

    protected void initView() {
        // The base initView must come first, since route setup and map settings use mapView and
        // qunarMapControl, which it assigns.
        super.initView();
        initRoutePlane();
        initMapInfo();
    }

    protected void initMapInfo() {

        //关闭俯视手势
        qunarMapControl.setOverlookingGesturesEnabled(false);

        //关闭旋转手势
        qunarMapControl.setRotateGesturesEnabled(false);

        //将地图放大到15级，切换动画时间300毫秒
        qunarMapControl.zoomTo(15f, true, 300);


    }


    private void initRoutePlane() {
        // The search is bound to mapView, so it needs initMapView to have run.
        routePlanSearch = QunarMapFacade.initRoutePlan(mapView);
        routePlanSearch.setRotePlanCallback(this);
    }

    @Override
    public void onRoutePlanCallback(boolean success, String message, ArrayList<QunarRouteNode> routeNodes, int distance) {
        // The dialog is closed for both outcomes; onCloseProgress ignores the text it is given and
        // only dismisses.
        onCloseProgress("正在获取路线 …");
        if (success) {
            showRouteLine = true;
            this.distance = distance;
            this.routeNodes = routeNodes;
        } else {
            // On failure only a toast is shown, and routeNodes keeps whatever the previous success
            // stored.
            UIUtil.showLongToast(message);
        }
    }


    @Override
    public void onRouteTimeOut(final QunarRouteType routeType, final String cityName) {
        // The running search is cancelled before the retry prompt, so a late result does not race
        // the dialog.
        routePlanSearch.cancelRoutePlane();
        UIUtil.postToMain(new Runnable() {
            @Override
            public void run() {
                onCloseProgress("正在获取路线 …");
                DialogUtil.showDialog(TrainBaseRouteFragment.this, "提示", "获取路线失败，请重试", "重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The retry reuses the same route type and city name that timed out.
                        retryRoutePlane(routeType, cityName);
                    }
                }, "取消", null, true);
            }
        });
    }

    protected abstract void retryRoutePlane(QunarRouteType routeType, String cityName);

    protected void onCloseProgress(String msg) {
        // The dismissal is posted to the main thread, so callers on any thread can close the
        // dialog.
        UIUtil.postToMain(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });

    }

    /**
     * 路线分析开始
     */
    @Override
    public void routeAnalysisStartCallback() {
        // Cancelling the dialog also cancels the pending search, so no result arrives after the
        // user backs out.
        showProgressDialog("正在获取路线 …", true, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                routePlanSearch.cancelRoutePlane();
                dialog.dismiss();

            }
        });

    }

    @Override
    public void routeAnalysisEndCallback(RoutePlaneResultType type) {
        onCloseProgress("正在获取路线 …");
        switch (type) {
            case SUCCESS:
                // On SUCCESS the map's existing overlays are cleared; other result types leave the
                // map as it is.
                qunarMap.clear();
                break;

            default:
                break;

        }
    }

    @Override
    public void onRouteNodeClick(QunarRouteNode qunarRouteNode) {
        if (null != qunarRouteNode) {
            // The map centers on the tapped node with a 300 ms animation; a null node is ignored.
            qunarMapControl.setMapCenter(qunarRouteNode.nodeLocation, true, 300);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (routePlanSearch != null) {
            // A search still running when the fragment stops is cancelled, so callbacks do not
            // land on a hidden screen.
            routePlanSearch.cancelRoutePlane();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (routePlanSearch != null) {
            // Runs after super.onDestroy, which has already torn down the geocoder and map view.
            routePlanSearch.destory();
        }
    }

    @Override
    public void onStartEndNodeAmbiguityCallback(QunarRouteType qunarRouteType, List<QunarRouteNode> list, List<QunarRouteNode> list1) {

    }

    /**
     * 地址类型
     */
    public enum AddrType {
        MYLOCATION, HOTEL, AROUND, OTHER, LANDMARK
    }

    public enum AroundType {
        AROUND_HOTEL, AROUND_ENT, AROUND_PARK, AROUND_REST, AROUND_TRAFFIC, AROUND_SIGHT
    }
}
