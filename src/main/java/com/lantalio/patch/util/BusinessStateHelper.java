/*
 * Holds one view per page state and a currentState code; setViewShown hides all eight views and
 * then shows the one or two views the state needs. The shorter constructors chain to the
 * nine-argument one, passing null for the views they lack. That constructor swaps each null for
 * one shared blank View built from the context, which nothing here attaches, so a state without a
 * real view only hides the others. One view may also serve several states, as the five-argument
 * constructor does with the network-failure view.
 */
package com.lantalio.patch.util;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.lantalio.patch.R;
import com.lantalio.tools.ToastCompat;

/**
 * Switches a page between its state views (content, loading, failures, no data). Views not given
 * are stand-in views, so every state can be set.
 */
public class BusinessStateHelper {

    /**
     * Codes 1 to 9 are the states setViewShown knows; any other value changes no view.
     */
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_FILTER_FAIL = 2;
    public static final int STATE_NET_FAIL = 3;
    public static final int STATE_NET_FAIL_HAS_LIST = 4;
    public static final int STATE_LOADING = 5;
    public static final int STATE_LOADING_HAS_LIST = 6;
    public static final int STATE_LOGIN_ERROR = 7;
    public static final int STATE_LOCATION_ERROR = 8;
    public static final int STATE_NO_DATA = 9;

    public Context context;
    /**
     * Starts as STATE_SUCCESS, though no visibility is set until setViewShown first runs.
     */
    public int currentState = STATE_SUCCESS;
    public final View contentContainer;
    public final View loadingContainer;
    public final View filterFailedContainer;
    public final View loadingHasListContainer;
    public final View networkFailedContainer;
    public final View noDataContainer;
    public final View loginErrorContainer;
    public final View locationErrorContainer;

    public BusinessStateHelper(Context context, View contentContainer, View loadingContainer,
            View networkFailedContainer) {
        // Chains on with no login-error view, which the blank view then replaces.
        this(context, contentContainer, loadingContainer, networkFailedContainer, null);
    }

    /** The network-failure view serves the filter failure too. */
    public BusinessStateHelper(Context context, View contentContainer, View loadingContainer,
            View networkFailedContainer, View loginErrorContainer) {
        this(context, contentContainer, loadingContainer, networkFailedContainer, networkFailedContainer, null,
                loginErrorContainer, null, null);
    }

    public BusinessStateHelper(Context context, View contentContainer, View loadingContainer,
            View networkFailedContainer, View filterFailedContainer, View loadingHasListContainer) {
        // Here filter failure can have its own view, while the login, location and no-data views
        // become the blank view.
        this(context, contentContainer, loadingContainer, networkFailedContainer, filterFailedContainer,
                loadingHasListContainer, null, null, null);
    }

    public BusinessStateHelper(Context context, View contentContainer, View loadingContainer,
            View networkFailedContainer, View filterFailedContainer, View loadingHasListContainer,
            View loginErrorContainer, View locationErrorContainer) {
        this(context, contentContainer, loadingContainer, networkFailedContainer, filterFailedContainer,
                loadingHasListContainer, loginErrorContainer, locationErrorContainer, null);
    }

    public BusinessStateHelper(Context context, View contentContainer, View loadingContainer,
            View networkFailedContainer, View filterFailedContainer, View loadingHasListContainer,
            View loginErrorContainer, View locationErrorContainer, View noDataContainer) {
        this.context = context;
        // One blank view replaces every missing container, so setViewShown never meets null.
        View stub = new View(context);
        this.contentContainer = contentContainer == null ? stub : contentContainer;
        this.loadingContainer = loadingContainer == null ? stub : loadingContainer;
        this.networkFailedContainer = networkFailedContainer == null ? stub : networkFailedContainer;
        this.filterFailedContainer = filterFailedContainer == null ? stub : filterFailedContainer;
        this.loadingHasListContainer = loadingHasListContainer == null ? stub : loadingHasListContainer;
        this.loginErrorContainer = loginErrorContainer == null ? stub : loginErrorContainer;
        this.locationErrorContainer = locationErrorContainer == null ? stub : locationErrorContainer;
        this.noDataContainer = noDataContainer == null ? stub : noDataContainer;
    }

    /**
     * Shows the views of the state and hides the others; an unknown state only changes
     * currentState. With a list on screen, a network failure is told by a toast.
     */
    public void setViewShown(int state) {
        // Set before the switch, so even an unknown code is recorded.
        currentState = state;
        View[] shown;
        switch (state) {
            case STATE_SUCCESS:
                shown = new View[] {contentContainer};
                break;
            case STATE_FILTER_FAIL:
                shown = new View[] {filterFailedContainer};
                break;
            case STATE_NET_FAIL:
                shown = new View[] {networkFailedContainer};
                break;
            case STATE_NET_FAIL_HAS_LIST:
                // The content stays on screen, and the failure shows only as the network-error
                // toast.
                ToastCompat.showToast(Toast.makeText(context, R.string.pub_pat_net_network_error, Toast.LENGTH_SHORT));
                shown = new View[] {contentContainer};
                break;
            case STATE_LOADING:
                shown = new View[] {loadingContainer};
                break;
            case STATE_LOADING_HAS_LIST:
                // The only state that shows two views at once: the loading view of a list together
                // with the content.
                shown = new View[] {loadingHasListContainer, contentContainer};
                break;
            case STATE_LOGIN_ERROR:
                shown = new View[] {loginErrorContainer};
                break;
            case STATE_LOCATION_ERROR:
                shown = new View[] {locationErrorContainer};
                break;
            case STATE_NO_DATA:
                shown = new View[] {noDataContainer};
                break;
            default:
                return;
        }
        // Hiding all first and showing after matters for shared views. With network and filter
        // failure sharing one view, the first loop hides it and the second brings it back for
        // either state.
        View[] all = {contentContainer, loadingContainer, filterFailedContainer, networkFailedContainer,
                noDataContainer, loadingHasListContainer, loginErrorContainer, locationErrorContainer};
        for (View v : all) {
            v.setVisibility(View.GONE);
        }
        for (View v : shown) {
            v.setVisibility(View.VISIBLE);
        }
    }
}
