/*
 * Switches a screen among its state panels: content, loading, network failure, filter failure,
 * loading over an existing list, login error, location error and no data. Callers pass the panels
 * they have, and any missing one is replaced by a shared placeholder View, so setViewShown can set
 * every field's visibility without null checks. setViewShown records the state in currentState,
 * shows the panel or panels for that state and hides the rest. The static setLoadingView fills a
 * loading container inside a given view tree with the loading view supplied by ImEnv.
 */
package com.lantalio.qimsdk.ui.fragment;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.env.ImEnv;
import com.lantalio.tools.ToastCompat;

public class BusinessStateHelper {
    /**
     * Used to build the placeholder view and to create the network-failure toast.
     */
    public Context context;

    /**
     * State codes 1 to 9, each handled by a case in setViewShown; any other value is stored in
     * currentState but changes no visibility.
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

    /**
     * Starts as STATE_SUCCESS although the constructor sets no visibility; afterwards it holds
     * whatever was last passed to setViewShown, unknown codes included.
     */
    public int currentState = STATE_SUCCESS;

    /**
     * None of these fields is null after construction; each absent panel points at the same
     * placeholder view.
     */
    public final View contentContainer;
    public final View loadingContainer;
    public final View networkFailedContainer;
    public final View filterFailedContainer;
    public final View loadingHasListContainer;
    public final View loginErrorContainer;
    public final View locationErrorContainer;
    public final View noDataContainer;

    public BusinessStateHelper(Context context, View contentContainer, View loadingContainer, View networkFailedContainer,
            View filterFailedContainer, View loadingHasListContainer,
            View loginErrorContainer, View locationErrorContainer, View noDataContainer) {
        this.context = context;
        // One placeholder is shared by every missing panel and is never added to a layout here.
        // Several setVisibility calls may land on it during one setViewShown, so its own
        // visibility just reflects the last call and means nothing.
        View anyView = new View(context);
        this.contentContainer = contentContainer == null ? anyView : contentContainer;
        this.loadingContainer = loadingContainer == null ? anyView : loadingContainer;
        this.networkFailedContainer = networkFailedContainer == null ? anyView : networkFailedContainer;
        this.filterFailedContainer = filterFailedContainer == null ? anyView : filterFailedContainer;
        this.loadingHasListContainer = loadingHasListContainer == null ? anyView : loadingHasListContainer;
        this.loginErrorContainer = loginErrorContainer == null ? anyView : loginErrorContainer;
        this.locationErrorContainer = locationErrorContainer == null ? anyView : locationErrorContainer;
        this.noDataContainer = noDataContainer == null ? anyView : noDataContainer;
    }

    /**
     * The shorter constructors all delegate to the full one and pass null for the panels they
     * omit.
     */
    public BusinessStateHelper(Context context, View contentContainer, View loadingContainer, View networkFailedContainer,
            View filterFailedContainer, View loadingHasListContainer,
            View loginErrorContainer, View locationErrorContainer) {
        this(context, contentContainer, loadingContainer, networkFailedContainer, filterFailedContainer, loadingHasListContainer, loginErrorContainer, locationErrorContainer, null);
    }

    public BusinessStateHelper(Context context, View contentContainer, View loadingContainer, View networkFailedContainer, View filterFailedContainer, View loadingHasListContainer) {
        this(context, contentContainer, loadingContainer, networkFailedContainer, filterFailedContainer, loadingHasListContainer, null, null, null);
    }

    /**
     * The network-failure view is passed as the filter-failure panel too, so both fields hold the
     * same view. This works only because of statement order in setViewShown. In STATE_NET_FAIL the
     * filter panel is set GONE before the network panel is set VISIBLE, and STATE_FILTER_FAIL does
     * the reverse, so the shared view ends up visible in both. Reordering those lines would hide
     * it.
     */
    public BusinessStateHelper(Context context, View contentContainer, View loadingContainer, View networkFailedContainer, View loginErrorContainer) {
        this(context, contentContainer, loadingContainer, networkFailedContainer, networkFailedContainer, null, loginErrorContainer, null, null);
    }

    /**
     * No login-error panel, so STATE_LOGIN_ERROR shows only the placeholder and the screen ends
     * with every real panel hidden.
     */
    public BusinessStateHelper(Context context, View contentContainer, View loadingContainer, View networkFailedContainer) {
        this(context, contentContainer, loadingContainer, networkFailedContainer, null);
    }

    /**
     * Changes view visibility and may show a toast, so it must run on the thread that owns the
     * views, normally the main thread.
     */
    public void setViewShown(int state) {
        currentState = state;
        switch (state) {
            case STATE_FILTER_FAIL:
                contentContainer.setVisibility(View.GONE);
                loadingContainer.setVisibility(View.GONE);
                networkFailedContainer.setVisibility(View.GONE);
                filterFailedContainer.setVisibility(View.VISIBLE);
                noDataContainer.setVisibility(View.GONE);
                loadingHasListContainer.setVisibility(View.GONE);
                loginErrorContainer.setVisibility(View.GONE);
                locationErrorContainer.setVisibility(View.GONE);
                break;

            // Keeps the existing content visible and reports the failure with a short toast saying
            // the network connection failed, rather than replacing the list with the failure
            // panel.
            case STATE_NET_FAIL_HAS_LIST:
                loadingHasListContainer.setVisibility(View.GONE);
                filterFailedContainer.setVisibility(View.GONE);
                loadingContainer.setVisibility(View.GONE);
                networkFailedContainer.setVisibility(View.GONE);
                noDataContainer.setVisibility(View.GONE);
                Toast toast = Toast.makeText(context, "网络连接失败",
                        Toast.LENGTH_SHORT);
                ToastCompat.showToast(toast);
                contentContainer.setVisibility(View.VISIBLE);
                loginErrorContainer.setVisibility(View.GONE);
                locationErrorContainer.setVisibility(View.GONE);
                break;

            case STATE_NET_FAIL:
                loadingHasListContainer.setVisibility(View.GONE);
                filterFailedContainer.setVisibility(View.GONE);
                loadingContainer.setVisibility(View.GONE);
                networkFailedContainer.setVisibility(View.VISIBLE);
                noDataContainer.setVisibility(View.GONE);
                contentContainer.setVisibility(View.GONE);
                loginErrorContainer.setVisibility(View.GONE);
                locationErrorContainer.setVisibility(View.GONE);
                break;

            case STATE_LOADING:
                filterFailedContainer.setVisibility(View.GONE);
                networkFailedContainer.setVisibility(View.GONE);
                noDataContainer.setVisibility(View.GONE);
                loadingContainer.setVisibility(View.VISIBLE);
                loadingHasListContainer.setVisibility(View.GONE);
                contentContainer.setVisibility(View.GONE);
                loginErrorContainer.setVisibility(View.GONE);
                locationErrorContainer.setVisibility(View.GONE);
                break;

            // Unlike STATE_LOADING, this keeps the content visible and shows the loading-over-list
            // panel on top of it, so already loaded items stay on screen.
            case STATE_LOADING_HAS_LIST:
                filterFailedContainer.setVisibility(View.GONE);
                networkFailedContainer.setVisibility(View.GONE);
                noDataContainer.setVisibility(View.GONE);
                loadingContainer.setVisibility(View.GONE);
                loadingHasListContainer.setVisibility(View.VISIBLE);
                contentContainer.setVisibility(View.VISIBLE);
                loginErrorContainer.setVisibility(View.GONE);
                locationErrorContainer.setVisibility(View.GONE);
                break;

            case STATE_SUCCESS:
                filterFailedContainer.setVisibility(View.GONE);
                networkFailedContainer.setVisibility(View.GONE);
                noDataContainer.setVisibility(View.GONE);
                loadingContainer.setVisibility(View.GONE);
                loadingHasListContainer.setVisibility(View.GONE);
                contentContainer.setVisibility(View.VISIBLE);
                loginErrorContainer.setVisibility(View.GONE);
                locationErrorContainer.setVisibility(View.GONE);
                break;

            case STATE_LOGIN_ERROR:
                filterFailedContainer.setVisibility(View.GONE);
                networkFailedContainer.setVisibility(View.GONE);
                noDataContainer.setVisibility(View.GONE);
                loadingContainer.setVisibility(View.GONE);
                loadingHasListContainer.setVisibility(View.GONE);
                contentContainer.setVisibility(View.GONE);
                loginErrorContainer.setVisibility(View.VISIBLE);
                locationErrorContainer.setVisibility(View.GONE);
                break;

            case STATE_LOCATION_ERROR:
                filterFailedContainer.setVisibility(View.GONE);
                networkFailedContainer.setVisibility(View.GONE);
                noDataContainer.setVisibility(View.GONE);
                loadingContainer.setVisibility(View.GONE);
                loadingHasListContainer.setVisibility(View.GONE);
                contentContainer.setVisibility(View.GONE);
                loginErrorContainer.setVisibility(View.GONE);
                locationErrorContainer.setVisibility(View.VISIBLE);
                break;

            case STATE_NO_DATA:
                filterFailedContainer.setVisibility(View.GONE);
                networkFailedContainer.setVisibility(View.GONE);
                noDataContainer.setVisibility(View.VISIBLE);
                loadingContainer.setVisibility(View.GONE);
                loadingHasListContainer.setVisibility(View.GONE);
                contentContainer.setVisibility(View.GONE);
                loginErrorContainer.setVisibility(View.GONE);
                locationErrorContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Looks up the loading container by id under the given view. It returns quietly when the
     * layout has no such container, and throws ClassCastException if that id belongs to a view
     * that is not a FrameLayout.
     */
    public static void setLoadingView(View view) {
        FrameLayout container = (FrameLayout) view.findViewById(R.id.pub_imsdk_loading_view_container);
        if (container == null) {
            return;
        }
        // Clearing first makes repeated calls replace the loading view rather than stack copies.
        // Android still throws IllegalStateException if the returned view already has another
        // parent.
        container.removeAllViews();
        container.addView(ImEnv.getInstance().getLoadingView());
    }
}
