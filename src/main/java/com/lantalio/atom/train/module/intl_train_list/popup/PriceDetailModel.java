package com.lantalio.atom.train.module.intl_train_list.popup;

import com.lantalio.atom.train.common.model.TrainBaseModel;

/** One line of the price detail popup: a passenger type, its age range, count and unit price. */
public class PriceDetailModel extends TrainBaseModel {

    private static final long serialVersionUID = 1L;

    public String passengerType = "";
    public int ageLow;
    public int ageHigh;
    public int numberOfPassengers;
    public int price;
}
