package com.lantalio.atom.uc.access.presenter;

import com.lantalio.atom.uc.access.activity.UCPassengerInfoActivity;
import com.lantalio.atom.uc.access.base.UCPassengerPresenter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;

/**
 * Description: 乘机人信息
 */
public final class PassengerInfoTask extends UCPassengerPresenter<UCPassengerInfoActivity, UCTravellerParentRequest> {
}
