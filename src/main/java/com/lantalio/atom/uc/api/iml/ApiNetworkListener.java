/*
 * Callback that receives an ApiNetworkParam when an API network request begins.
 */
package com.lantalio.atom.uc.api.iml;

import com.lantalio.atom.uc.api.model.ApiNetworkParam;

public interface ApiNetworkListener {

    void onApiNetStart(ApiNetworkParam param);

}
