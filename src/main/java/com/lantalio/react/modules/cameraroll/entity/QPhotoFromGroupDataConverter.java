/*
 * Turns a list of Edge objects and one PageInfo into nested bridge maps. Each Edge's Node, its
 * QPhotoData image and its Location become one map per level, and the edge maps are pushed into
 * the edges array in list order. The page info becomes a sibling map. The nested classes are plain
 * holders filled by the caller, and converData reads their package-visible final fields directly.
 * Optional location readings go through putNullable, so JS sees an explicit null rather than a
 * missing key.
 */
package com.lantalio.react.modules.cameraroll.entity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.List;

/**
 * Builds a camera-roll page's answer from an album's pictures, in the shape React Native's
 * CameraRoll.getPhotos gives: {edges: [{node: {type, group_name, image, timestamp, location}}],
 * page_info: {has_next_page, start_cursor, end_cursor}}.
 */
public class QPhotoFromGroupDataConverter {

    /**
     * edges, pageInfo and each edge's node, image and location must be non-null, since every field
     * is read without a check. Fresh maps are built for every edge. An empty list gives an empty
     * edges array, with page_info still filled. Two edges give an edges array of length two in the
     * same order.
     */
    public static WritableMap converData(List<Edge> edges, PageInfo pageInfo) {
        WritableArray edgeArray = Arguments.createArray();
        for (Edge edge : edges) {
            Node node = edge.node;
            WritableMap image = Arguments.createMap();
            image.putString("uri", node.image.uri);
            image.putInt("height", node.image.height);
            image.putInt("width", node.image.width);
            image.putBoolean("isStored", node.image.isStored);
            // latitude and longitude are primitives, so they are always written; the other three
            // readings may be absent.
            WritableMap location = Arguments.createMap();
            location.putDouble("latitude", node.location.latitude);
            location.putDouble("longitude", node.location.longitude);
            putNullable(location, "altitude", node.location.altitude);
            putNullable(location, "heading", node.location.heading);
            putNullable(location, "speed", node.location.speed);
            WritableMap nodeMap = Arguments.createMap();
            nodeMap.putString("type", node.type);
            nodeMap.putString("group_name", node.groupName);
            nodeMap.putMap("image", image);
            // The timestamp is written as a double whatever its unit, since WritableMap offers no
            // long put.
            nodeMap.putDouble("timestamp", node.timestamp);
            nodeMap.putMap("location", location);
            WritableMap edgeMap = Arguments.createMap();
            edgeMap.putMap("node", nodeMap);
            edgeArray.pushMap(edgeMap);
        }
        // page_info is built once after the loop, so it is the same however many edges there are.
        WritableMap page = Arguments.createMap();
        page.putBoolean("has_next_page", pageInfo.hasNextPage);
        page.putString("start_cursor", pageInfo.startCursor);
        page.putString("end_cursor", pageInfo.endCursor);
        WritableMap result = Arguments.createMap();
        result.putArray("edges", edgeArray);
        result.putMap("page_info", page);
        return result;
    }

    /**
     * The key is present either way: a null Double becomes an explicit null, and any other value
     * is unboxed into a double.
     */
    private static void putNullable(WritableMap map, String key, Double value) {
        if (value == null) {
            map.putNull(key);
        } else {
            map.putDouble(key, value);
        }
    }

    /**
     * One wrapper per picture, matching the edges[i].node level of the result.
     */
    public static class Edge {
        final Node node;

        public Edge(Node node) {
            this.node = node;
        }
    }

    public static class Node {
        final String type;
        final String groupName;
        final QPhotoData image;
        final double timestamp;
        final Location location;

        public Node(String type, String groupName, QPhotoData image, double timestamp, Location location) {
            this.type = type;
            this.groupName = groupName;
            this.image = image;
            this.timestamp = timestamp;
            this.location = location;
        }
    }

    /**
     * latitude and longitude are required primitives, while altitude, heading and speed are boxed
     * so that null can mark a missing reading.
     */
    public static class Location {
        final double latitude;
        final double longitude;
        final Double altitude;
        final Double heading;
        final Double speed;

        public Location(double latitude, double longitude, Double altitude, Double heading, Double speed) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.altitude = altitude;
            this.heading = heading;
            this.speed = speed;
        }
    }

    /**
     * The three values are copied as they are into page_info.
     */
    public static class PageInfo {
        final boolean hasNextPage;
        final String startCursor;
        final String endCursor;

        public PageInfo(boolean hasNextPage, String startCursor, String endCursor) {
            this.hasNextPage = hasNextPage;
            this.startCursor = startCursor;
            this.endCursor = endCursor;
        }
    }
}
