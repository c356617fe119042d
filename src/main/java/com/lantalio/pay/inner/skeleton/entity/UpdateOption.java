package com.lantalio.pay.inner.skeleton.entity;

/**
 * What a pay-info update keeps from the data it replaces.
 */
public class UpdateOption {
    /** the checked pay types, the picked common card and the typed bank card number */
    public boolean mCopyCheckState;
    /** the verified simple-password holder */
    public boolean mSaveSimplePwd;
    /** check the account balance in the new data */
    public boolean mCheckedBalance;
}
