/*
 * Switches a screen among display states by toggling the visibility of up to eight container
 * views. All constructors funnel into the nine-argument one, which replaces every missing
 * container with one shared blank View, so setViewShown can call setVisibility on all eight
 * without null checks. setViewShown records the state in currentState, then shows the container or
 * containers for that state and hides the rest. The static setLoadingView is independent of any
 * instance: it fills a loading placeholder inside a given layout with the view supplied by ImEnv.
 */
package com.lantalio.ochatsdk.util;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lantalio.imsdk.R;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.tools.ToastCompat;

public class BusinessStateHelper {
    /**
     * 正常显示
     */
    public static final int STATE_SUCCESS = 1;
    /**
     * 搜索无结果
     */
    public static final int STATE_FILTER_FAIL = 2;
    /**
     * 网络失败
     */
    public static final int STATE_NET_FAIL = 3;
    /**
     * 网络失败有列表显示
     */
    public static final int STATE_NET_FAIL_HAS_LIST = 4;
    /**
     * 加载中
     */
    public static final int STATE_LOADING = 5;
    /**
     * 加载中有列表显示
     */
    public static final int STATE_LOADING_HAS_LIST = 6;
    /**
     * 登录信息或用户信息失败
     */
    public static final int STATE_LOGIN_ERROR = 7;
    /**
     * 定位信息失败
     */
    public static final int STATE_LOCATION_ERROR = 8;
    /**
     * 无数据
     */
    public static final int STATE_NO_DATA = 9;
    /**
     * Used to create the placeholder View in the constructor and to show the toast for
     * STATE_NET_FAIL_HAS_LIST.
     */
    public Context context;
    /**
     * Starts at STATE_SUCCESS, but the constructor changes no visibility, so this only reflects
     * the screen once setViewShown has been called.
     */
    public int currentState = STATE_SUCCESS;
    /**
     * None of these is null after construction; every slot the caller left out points to the same
     * placeholder instance.
     */
    public final View contentContainer;
    public final View loadingContainer;
    public final View filterFailedContainer;
    public final View loadingHasListContainer;
    public final View networkFailedContainer;
    public final View noDataContainer;
    public final View loginErrorContainer;
    public final View locationErrorContainer;

    /**
     * With only content, loading and network-failure views, this goes through the five-argument
     * constructor, so STATE_FILTER_FAIL ends up showing the network-failure view.
     */
    public BusinessStateHelper(Context context, View contentContainer, View loadingContainer, View networkFailedContainer) {
        this(context, contentContainer, loadingContainer, networkFailedContainer, null);
    }

    public BusinessStateHelper(Context context, View contentContainer, View loadingContainer, View networkFailedContainer,
                               View loginErrorContainer) {
        // Passes networkFailedContainer again as the filter-failure container, so
        // STATE_FILTER_FAIL and STATE_NET_FAIL show the same view; loading-with-list and location
        // error fall to the placeholder.
        this(context, contentContainer, loadingContainer, networkFailedContainer, networkFailedContainer, null,
                loginErrorContainer, null);
    }

    public BusinessStateHelper(Context context, View contentContainer, View loadingContainer, View networkFailedContainer,
                               View filterFailedContainer, View loadingHasListContainer) {
        // Leaves login-error and location-error slots to the placeholder, so those states hide
        // every real container.
        this(context, contentContainer, loadingContainer, networkFailedContainer, filterFailedContainer, loadingHasListContainer, null,
                null);
    }

    public BusinessStateHelper(Context context, View contentContainer, View loadingContainer,
                               View networkFailedContainer, View filterFailedContainer, View loadingHasListContainer,
                               View loginErrorContainer, View locationErrorContainer) {
        // No no-data container here, so STATE_NO_DATA hides all real containers and makes only the
        // placeholder visible.
        this(context, contentContainer, loadingContainer, networkFailedContainer, filterFailedContainer, loadingHasListContainer,
                loginErrorContainer, locationErrorContainer, null);

    }

    public BusinessStateHelper(Context context, View contentContainer, View loadingContainer,
                               View networkFailedContainer, View filterFailedContainer, View loadingHasListContainer,
                               View loginErrorContainer, View locationErrorContainer, View noDataContainer) {
        this.context = context;
        // 未传入的容器用一个占位View代替，避免空指针
        View v = new View(context);
        // The placeholder is never added to a layout here, so making it visible or gone changes
        // nothing on screen.
        this.contentContainer = contentContainer == null ? v : contentContainer;
        this.loadingContainer = loadingContainer == null ? v : loadingContainer;
        this.networkFailedContainer = networkFailedContainer == null ? v : networkFailedContainer;
        this.filterFailedContainer = filterFailedContainer == null ? v : filterFailedContainer;
        this.loadingHasListContainer = loadingHasListContainer == null ? v : loadingHasListContainer;
        this.loginErrorContainer = loginErrorContainer == null ? v : loginErrorContainer;
        this.locationErrorContainer = locationErrorContainer == null ? v : locationErrorContainer;
        this.noDataContainer = noDataContainer == null ? v : noDataContainer;
    }


    /**
     * 根据状态显示布局
     *
     * @param state
     */
    public void setViewShown(int state) {
        // The state is stored before the switch, so an unknown value still becomes currentState
        // while the default branch leaves every visibility untouched.
        currentState = state;
        // Each case sets all eight containers, so the result does not depend on the previous
        // state. When two slots share one view, the later call in the case wins. For
        // STATE_FILTER_FAIL, network-failure is set to GONE before filter-failure is set to
        // VISIBLE, so the shared view ends visible. Keep that order when editing a case.
        switch (state) {
            /** 正常显示 **/
            case BusinessStateHelper.STATE_SUCCESS:
                contentContainer.setVisibility(View.VISIBLE);
                loadingContainer.setVisibility(View.GONE);
                filterFailedContainer.setVisibility(View.GONE);
                networkFailedContainer.setVisibility(View.GONE);
                noDataContainer.setVisibility(View.GONE);
                loadingHasListContainer.setVisibility(View.GONE);
                loginErrorContainer.setVisibility(View.GONE);
                locationErrorContainer.setVisibility(View.GONE);
                break;
            /** 搜索无结果 **/
            case BusinessStateHelper.STATE_FILTER_FAIL:
                contentContainer.setVisibility(View.GONE);
                loadingContainer.setVisibility(View.GONE);
                networkFailedContainer.setVisibility(View.GONE);
                filterFailedContainer.setVisibility(View.VISIBLE);
                noDataContainer.setVisibility(View.GONE);
                loadingHasListContainer.setVisibility(View.GONE);
                loginErrorContainer.setVisibility(View.GONE);
                locationErrorContainer.setVisibility(View.GONE);
                break;
            /** 网络加载失败 **/
            case BusinessStateHelper.STATE_NET_FAIL:
                loadingHasListContainer.setVisibility(View.GONE);
                filterFailedContainer.setVisibility(View.GONE);
                loadingContainer.setVisibility(View.GONE);
                networkFailedContainer.setVisibility(View.VISIBLE);
                noDataContainer.setVisibility(View.GONE);
                contentContainer.setVisibility(View.GONE);
                loginErrorContainer.setVisibility(View.GONE);
                locationErrorContainer.setVisibility(View.GONE);
                break;
            /** 网络加载失败 有列表 **/
            case BusinessStateHelper.STATE_NET_FAIL_HAS_LIST:
                // Unlike STATE_NET_FAIL, the existing list stays visible and the failure is
                // reported only by a short toast. The toast fires on every call with this state,
                // so repeated calls repeat it.
                loadingHasListContainer.setVisibility(View.GONE);
                filterFailedContainer.setVisibility(View.GONE);
                loadingContainer.setVisibility(View.GONE);
                networkFailedContainer.setVisibility(View.GONE);
                noDataContainer.setVisibility(View.GONE);
                ToastCompat.showToast(Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT));
                contentContainer.setVisibility(View.VISIBLE);
                loginErrorContainer.setVisibility(View.GONE);
                locationErrorContainer.setVisibility(View.GONE);
                break;
            /** 加载中 **/
            case BusinessStateHelper.STATE_LOADING:
                filterFailedContainer.setVisibility(View.GONE);
                networkFailedContainer.setVisibility(View.GONE);
                noDataContainer.setVisibility(View.GONE);
                loadingContainer.setVisibility(View.VISIBLE);
                loadingHasListContainer.setVisibility(View.GONE);
                contentContainer.setVisibility(View.GONE);
                loginErrorContainer.setVisibility(View.GONE);
                locationErrorContainer.setVisibility(View.GONE);
                break;
            /** 加载中 有列表 **/
            case BusinessStateHelper.STATE_LOADING_HAS_LIST:
                // Both the inline loading indicator and the content are visible, so a refresh can
                // run over the current list.
                filterFailedContainer.setVisibility(View.GONE);
                networkFailedContainer.setVisibility(View.GONE);
                noDataContainer.setVisibility(View.GONE);
                loadingContainer.setVisibility(View.GONE);
                loadingHasListContainer.setVisibility(View.VISIBLE);
                contentContainer.setVisibility(View.VISIBLE);
                loginErrorContainer.setVisibility(View.GONE);
                locationErrorContainer.setVisibility(View.GONE);
                break;
            /** 登录信息失败 **/
            case BusinessStateHelper.STATE_LOGIN_ERROR:
                filterFailedContainer.setVisibility(View.GONE);
                networkFailedContainer.setVisibility(View.GONE);
                noDataContainer.setVisibility(View.GONE);
                loadingContainer.setVisibility(View.GONE);
                loadingHasListContainer.setVisibility(View.GONE);
                contentContainer.setVisibility(View.GONE);
                loginErrorContainer.setVisibility(View.VISIBLE);
                locationErrorContainer.setVisibility(View.GONE);
                break;
            /** 地理信息失败 **/
            case BusinessStateHelper.STATE_LOCATION_ERROR:
                filterFailedContainer.setVisibility(View.GONE);
                networkFailedContainer.setVisibility(View.GONE);
                noDataContainer.setVisibility(View.GONE);
                loadingContainer.setVisibility(View.GONE);
                loadingHasListContainer.setVisibility(View.GONE);
                contentContainer.setVisibility(View.GONE);
                loginErrorContainer.setVisibility(View.GONE);
                locationErrorContainer.setVisibility(View.VISIBLE);
                break;
            /** 无数据状态 **/
            case BusinessStateHelper.STATE_NO_DATA:
                filterFailedContainer.setVisibility(View.GONE);
                networkFailedContainer.setVisibility(View.GONE);
                noDataContainer.setVisibility(View.VISIBLE);
                loadingContainer.setVisibility(View.GONE);
                loadingHasListContainer.setVisibility(View.GONE);
                contentContainer.setVisibility(View.GONE);
                loginErrorContainer.setVisibility(View.GONE);
                locationErrorContainer.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 设置加载中View
     *
     * @param parentView
     */
    public static void setLoadingView(View parentView) {
        // Assumes the view with this id is a FrameLayout; if parentView has no such child, the
        // method returns without doing anything.
        FrameLayout layout = (FrameLayout) parentView.findViewById(R.id
                .pub_imsdk_loading_view_container);
        if (layout == null) {
            return;
        }
        // Clearing first means repeated calls replace the loading view rather than stacking
        // several.
        layout.removeAllViews();
        layout.addView(ImEnv.getInstance().getLoadingView());
    }
}
