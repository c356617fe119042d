package com.lantalio.atom.train.module.main_search.image_controller;

import com.lantalio.atom.train.common.model.TrainBaseModel;

/** A picture for the entry icon at position (0 the first). */
public class ImageInfo extends TrainBaseModel {
    private static final long serialVersionUID = 1L;
    public int position;
    public String url = "";
}
