package com.lantalio.atom.train.module.main_search.image_controller;

import java.util.List;

/**
 * Puts the pictures that the server config names on the entry icons: control takes the icons and
 * loads; invalidate shows the loaded pictures.
 */
public interface ImageController {

    void control(IconImageView... iconImageViews);

    /** The pictures by icon position, from the server config; null or empty when none. */
    List<ImageInfo> restoreImageInfo();

    void load();

    void invalidate();
}
