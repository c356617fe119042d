/*
 * Keeps the current state and a list of distinct, non-null observers; setCurrentState stores the
 * state first and then tells each observer.
 */
package com.lantalio.patch.view.verify.state;

import java.util.ArrayList;
import java.util.List;

/**
 * The captcha's current state; each change goes to every observer, in the order they registered.
 */
public class VerifySubject {

    private final List<Observer> observers = new ArrayList<Observer>();
    private VerifyState currentState;

    public void registerObserver(Observer observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void clearObservers() {
        observers.clear();
    }

    public VerifyState getCurrentState() {
        return currentState;
    }

    public void setCurrentState(VerifyState state) {
        currentState = state;
        // Iterates over a copy, so an observer may register or clear observers inside updateState
        // without a ConcurrentModificationException; such changes take effect from the next state.
        for (Observer observer : new ArrayList<Observer>(observers)) {
            observer.updateState(state);
        }
    }
}
