/*
 * Carries the AbsConductor of a request to ApiNetworkListener.onApiNetStart.
 */
package com.lantalio.atom.uc.api.model;

import com.lantalio.libtask.AbsConductor;

public class ApiNetworkParam {

    public AbsConductor absConductor;

}
