/*
 * Delete-traveller body: the inherited traveller fields plus the rid to delete.
 */
package com.lantalio.atom.uc.access.model.request;

public class UCTravellerDelParam extends UCTravellerParentParam {
    public String rid;
}
