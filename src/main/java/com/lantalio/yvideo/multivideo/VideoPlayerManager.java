package com.lantalio.yvideo.multivideo;

/**
 * The player that plays now (the first floor): one plays at a time, on the one media player.
 */
public class VideoPlayerManager {

    private static VideoPlayer firstFloor;

    public static VideoPlayer getFirstFloor() {
        return firstFloor;
    }

    static void setFirstFloor(VideoPlayer player) {
        firstFloor = player;
    }
}
