/*
 * Switches a page between content, loading and network-failure views by making one visible and the
 * other two GONE; a missing view is replaced by a detached placeholder, so setState never meets
 * null.
 */
package com.lantalio.atom.uc.utils;

import android.content.Context;
import android.view.View;

/**
 * Shows one of a page's content, loading and network-failure views at a time.
 */
public class ViewStateSwitcher {

    public static final int STATE_CONTENT = 1;
    public static final int STATE_NET_FAIL = 3;
    public static final int STATE_LOADING = 5;

    private final View contentView;
    private final View loadingView;
    private final View networkFailedView;

    public ViewStateSwitcher(Context context, View contentView, View loadingView, View networkFailedView) {
        // One unattached view stands in for every null argument, so changing its visibility shows
        // nothing on screen.
        View none = new View(context);
        this.contentView = contentView == null ? none : contentView;
        this.loadingView = loadingView == null ? none : loadingView;
        this.networkFailedView = networkFailedView == null ? none : networkFailedView;
    }

    /** The last argument only tells this form apart; it changes nothing. */
    public ViewStateSwitcher(Context context, View contentView, View loadingView, View networkFailedView, byte unused) {
        this(context, contentView, loadingView, networkFailedView);
    }

    /** An unknown state leaves every view as it was. */
    public void setState(int state) {
        switch (state) {
            case STATE_CONTENT:
                show(contentView, loadingView, networkFailedView);
                break;
            case STATE_NET_FAIL:
                show(networkFailedView, contentView, loadingView);
                break;
            case STATE_LOADING:
                show(loadingView, contentView, networkFailedView);
                break;
            default:
                break;
        }
    }

    /**
     * The two others are hidden before the chosen one is shown, so the chosen view ends VISIBLE
     * even when it is the same placeholder object as a hidden one.
     */
    private static void show(View shown, View hidden1, View hidden2) {
        hidden1.setVisibility(View.GONE);
        hidden2.setVisibility(View.GONE);
        shown.setVisibility(View.VISIBLE);
    }
}
