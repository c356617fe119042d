package com.lantalio.atom.train.module.main_search;

import com.lantalio.atom.train.common.model.TrainBaseModel;

/** A tip (red tag) for the entry at position (0 the first), from the server config. */
public class AtomGuideModel extends TrainBaseModel {
    private static final long serialVersionUID = 1L;
    public int position;
    public String tip = "";
}
