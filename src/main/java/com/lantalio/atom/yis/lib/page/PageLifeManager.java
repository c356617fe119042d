/*
 * Tracks whether the page has sent its "PageReady" message and notifies registered listeners when
 * it does. JSInterface.deliveryMsg passes every message key to onMsgReceived, which ignores all
 * other keys.
 */
package com.lantalio.atom.yis.lib.page;

import java.util.LinkedList;

public class PageLifeManager {
    private static final String PAGE_READY_EVENT_NAME = "PageReady";
    /**
     * Never reset once true; listeners added afterwards get no callback for the earlier event.
     */
    private boolean isPageReady;
    private LinkedList<OnPageLifeListener> pageLifeListeners;

    public PageLifeManager() {
        pageLifeListeners = new LinkedList<>();
    }

    public boolean isPageReady() {
        return isPageReady;
    }

    public void onMsgReceived(String eventName) {
        switch (eventName) {
            case PAGE_READY_EVENT_NAME:
                isPageReady = true;
                notifyPageReady();
                break;
            default:
                break;
        }
    }

    private void notifyPageReady() {
        // Iterates over a copy so listeners can remove themselves during the callback; a repeated
        // PageReady notifies them again.
        for (OnPageLifeListener listener : new LinkedList<>(pageLifeListeners)) {
            if (listener != null) {
                listener.onPageReady();
            }
        }
    }

    /**
     * Adds rather than replaces, so a listener added twice is notified twice.
     */
    public void setPageLifeListener(OnPageLifeListener pageLifeListener) {
        pageLifeListeners.add(pageLifeListener);
    }

    public boolean removePageLifeListener(OnPageLifeListener pageLifeListener) {
        return pageLifeListeners.remove(pageLifeListener);
    }
}
