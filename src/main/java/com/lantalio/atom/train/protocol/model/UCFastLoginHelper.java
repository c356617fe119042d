package com.lantalio.atom.train.protocol.model;

import com.lantalio.atom.train.common.model.TrainBaseModel;

/**
 * The "param" of the user centre's fast-login page: loginT, the kind of login asked for, which
 * decides where the page comes back to.
 */
public class UCFastLoginHelper extends TrainBaseModel {
    private static final long serialVersionUID = 1L;

    public int loginT;
    /** The service the login is for, and its date (yyyy-MM-dd); the passenger pages set them. */
    public int serviceType;
    public String depTime;

    public UCFastLoginHelper() {
    }

    public UCFastLoginHelper(int loginT) {
        this.loginT = loginT;
    }
}
