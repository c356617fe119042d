/*
 * Binds the invoice list activity to the passenger presenter base. Its onNetworkTask has an empty
 * body, so replies routed to this presenter have no effect.
 */
package com.lantalio.atom.uc.access.presenter;

import com.lantalio.atom.uc.access.activity.UCInvoiceListActivity;
import com.lantalio.atom.uc.access.base.UCPassengerPresenter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.patch.task.NetworkParam;

public final class InvoiceListPresenter extends UCPassengerPresenter<UCInvoiceListActivity, UCTravellerParentRequest> {
    @Override
    public final void onNetworkTask(NetworkParam param) {

    }
}
