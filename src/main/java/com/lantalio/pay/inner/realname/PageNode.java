package com.lantalio.pay.inner.realname;

/**
 * Where the real-name flow goes next: the guide to a third party's check, the confirmation of the
 * user's details, or its end.
 */
public enum PageNode {
    GUIDE_PAGE,
    CONFIRM_PAGE,
    FINISH
}
