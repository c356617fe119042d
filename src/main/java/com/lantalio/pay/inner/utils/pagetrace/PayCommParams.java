/*
 * Implements IPageTraceParams by reading each device and user identifier from the GlobalEnv
 * singleton on every call, so the values reflect its state at that moment rather than at
 * construction. Channel, product and service URL are null here. Subclasses override getProduct to
 * name a cashier.
 */
package com.lantalio.pay.inner.utils.pagetrace;

import android.content.Context;

import com.lantalio.atomenv.GlobalEnv;
import com.vallalia.atom.pagetrace.api.IPageTraceParams;

public class PayCommParams implements IPageTraceParams {
    private Context mContext;
    public static final String PAY_FRONT_CASHIER = "pay_front_cashier";
    public static final String PAY_AUTH_CASHIER = "pay_auth_cashier";

    public PayCommParams(final Context context) {
        mContext = context;
    }

    @Override
    public String getPid() {
        return GlobalEnv.getInstance().getPid();
    }

    @Override
    public String getVid() {

        return GlobalEnv.getInstance().getVid();
    }

    @Override
    public String getGid() {
        return GlobalEnv.getInstance().getGid();
    }

    @Override
    public String getCid() {
        return GlobalEnv.getInstance().getCid();
    }

    @Override
    public String getDid() {
        // The DID value comes from GlobalEnv's uid getter, not from a separate device-id getter.
        return GlobalEnv.getInstance().getUid();
    }

    @Override
    public String getUserId() {
        return GlobalEnv.getInstance().getUserId();
    }

    @Override
    public String getOrgChannel() {
        return null;
    }

    @Override
    public String getProduct() {
        return null;
    }

    @Override
    public boolean isDebug() {
        // Debug mode is the inverse of the release flag, so any non-release build reports true.
        return !GlobalEnv.getInstance().isRelease();
    }

    @Override
    public String getServiceUrl() {
        return null;
    }
}
