package com.lantalio.react.modules.cameraroll.enums;

/**
 * The kinds of assets a camera-roll page lists, under the names the page's JavaScript uses.
 */
public enum AssetTypeOptions {
    ALL("All"),
    PHOTOS("Photos"),
    VIDEOS("Videos");

    private final String name;

    AssetTypeOptions(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
