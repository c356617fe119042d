/*
 * Hybrid page ids; TRAIN_RN is the default TrainTransparentActivityA uses when a page supplies
 * none.
 */
package com.lantalio.atom.train.common.constant;

public interface HybridIds {
    /** 通用的hybridId */
    String TRAIN_RN = "train_rn";
    String SINO_HY = "train_sino_hy";
    String SINO_RN = "t_sino_rn";
    String HOME_RN = "t_home_rn";
    String APP1_HY = "flight_train_app1";
    String INTL_HY = "trainapp_intl";
}
