package com.lantalio.atom.train.protocol.model;

import com.lantalio.atom.train.common.model.TrainBaseModel;

/** A web page that the server asks a train page to show, such as a notice. */
public class WebViewInfo extends TrainBaseModel {

    private static final long serialVersionUID = 1L;

    public String srcUrl = "";
}
