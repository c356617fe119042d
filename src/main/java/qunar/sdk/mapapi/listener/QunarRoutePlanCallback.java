/*
 * Callbacks of a route search: analysis start and end, the planned route's nodes and distance, a
 * timeout, a tap on a node, and several candidate start or end nodes.
 */
package qunar.sdk.mapapi.listener;

import java.util.ArrayList;
import java.util.List;

import qunar.sdk.mapapi.QunarRouteType;
import qunar.sdk.mapapi.entity.QunarRouteNode;

public interface QunarRoutePlanCallback {
    void onRoutePlanCallback(boolean success, String message, ArrayList<QunarRouteNode> routeNodes, int distance);

    void onRouteTimeOut(QunarRouteType routeType, String cityName);

    void routeAnalysisStartCallback();

    void routeAnalysisEndCallback(RoutePlaneResultType type);

    void onRouteNodeClick(QunarRouteNode routeNode);

    void onStartEndNodeAmbiguityCallback(QunarRouteType routeType, List<QunarRouteNode> startNodes, List<QunarRouteNode> endNodes);
}
