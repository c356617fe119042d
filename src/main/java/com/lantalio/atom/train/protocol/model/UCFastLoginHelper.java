package com.lantalio.atom.train.protocol.model;

import com.lantalio.atom.train.common.model.TrainBaseModel;

/**
 * The "param" of the user centre's fast-login page: loginT, the kind of login asked for, which
 * decides where the page comes back to.
 */
public class UCFastLoginHelper extends TrainBaseModel {
    private static final long serialVersionUID = 1L;

    public int loginT;

    public UCFastLoginHelper() {
    }

    public UCFastLoginHelper(int loginT) {
        this.loginT = loginT;
    }
}
