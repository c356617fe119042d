package com.lantalio.atom.attemper;

import com.lantalio.atomenv.privacy.PrivacyStateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the work that must wait for the user's privacy consent when it is given.
 */
public class PrivacyMonitor {

    public interface IPrivacyListener {
        void result(boolean agree);
    }

    private final List<IPrivacyListener> listeners = new ArrayList<>();

    public boolean isPrivacyConfirm() {
        return PrivacyStateManager.getInstance().isPrivacyStateFinish();
    }

    /** Answered at once when consent is already given, else kept until it is. */
    public synchronized void addPrivacyListener(IPrivacyListener listener) {
        if (isPrivacyConfirm()) {
            listener.result(true);
        } else {
            listeners.add(listener);
        }
    }

    /** Answers the kept listeners once consent is given. */
    public synchronized void onPrivacyConfirm() {
        for (IPrivacyListener listener : listeners) {
            listener.result(true);
        }
        listeners.clear();
    }
}
