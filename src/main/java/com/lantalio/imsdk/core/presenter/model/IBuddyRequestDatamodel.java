package com.lantalio.imsdk.core.presenter.model;

import com.lantalio.imsdk.core.module.BuddyRequest;
import java.util.List;

/**
 * The stored friend requests.
 */
public interface IBuddyRequestDatamodel {
    boolean insertOrUpdateBuddyRequests(List<BuddyRequest> requests);
}
