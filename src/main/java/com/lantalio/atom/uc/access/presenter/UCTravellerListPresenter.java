/*
 * Binds the traveller list activity to the passenger presenter base with traveller requests,
 * adding no behavior of its own.
 */
package com.lantalio.atom.uc.access.presenter;

import com.lantalio.atom.uc.access.activity.UCTravellerListActivity;
import com.lantalio.atom.uc.access.base.UCPassengerPresenter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;

public final class UCTravellerListPresenter extends UCPassengerPresenter<UCTravellerListActivity, UCTravellerParentRequest> {

}
