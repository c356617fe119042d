/*
 * Requests are read by direction or as the latest one, written singly or in batches, and deleted
 * by user id or, through the long overload, by time.
 */
package com.lantalio.imsdk.core.presenter.model;

import com.lantalio.imsdk.core.module.BuddyRequest;
import java.util.List;

/**
 * The stored friend requests.
 */
public interface IBuddyRequestDatamodel {
    List<BuddyRequest> getAllBuddyRequest(int direction);
    boolean deleteBuddyRequest(String userId);
    boolean selectBuddyRequest(BuddyRequest buddy);
    boolean insertOrUpdateBuddyRequest(BuddyRequest request);
    boolean insertOrUpdateBuddyRequests(List<BuddyRequest> requests);
    boolean deleteBuddyRequest(long withBeforeTime);
    BuddyRequest getLatestRequest();
}
