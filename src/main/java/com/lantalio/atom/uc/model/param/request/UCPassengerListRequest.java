/*
 * Carries a frequent-passenger list result together with the adapter that shows it, in one request
 * object. The getters and setters only read and replace the two public fields, which can also be
 * set directly.
 */
package com.lantalio.atom.uc.model.param.request;

import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.misc.PassengerListAdapter;
import com.lantalio.atom.uc.model.res.PassengerListResult;

/**
 * 常用旅客的请求
 */
public class UCPassengerListRequest extends BaseRequest {

    /**
     * Both fields stay null until they are assigned.
     */
    public PassengerListResult passengerListResult;

    public PassengerListAdapter passengerListAdapter;

    public PassengerListAdapter getPassengerListAdapter() {
        return passengerListAdapter;
    }

    public void setPassengerListAdapter(PassengerListAdapter passengerListAdapter) {
        this.passengerListAdapter = passengerListAdapter;
    }

    public PassengerListResult getPassengerListResult() {
        return passengerListResult;
    }

    public void setPassengerListResult(PassengerListResult passengerListResult) {
        this.passengerListResult = passengerListResult;
    }
}
