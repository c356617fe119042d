package com.lantalio.atom.train.protocol.model;

import com.lantalio.atom.train.common.model.TrainBaseModel;

/** The contact person of an order. */
public class ContactInfo extends TrainBaseModel {

    private static final long serialVersionUID = 1L;

    public String name = "";
    public String phone = "";
}
