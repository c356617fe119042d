/*
 * Binds the contacts list activity to the passenger presenter base with traveller requests, adding
 * no behavior of its own.
 */
package com.lantalio.atom.uc.access.presenter;

import com.lantalio.atom.uc.access.activity.UCContactsListActivity;
import com.lantalio.atom.uc.access.base.UCPassengerPresenter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;

public final class UCContactsListPresenter extends UCPassengerPresenter<UCContactsListActivity, UCTravellerParentRequest> {

}
