package com.lantalio.atom.yis.hy.yis;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.yis.hy.view.YisView;
import com.lantalio.atom.yis.lib.log.YisLog;
import com.lantalio.hy.browser.HyActivityManager;
import com.lantalio.hy.browser.HyWebBaseActivity;
import com.lantalio.hy.hywebview.HyWebViewInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of yis pages in one screen: the newest page is shown on top, the pages below keep
 * their state, and going back closes pages from the top and hands the result to the page that
 * shows again. The screen's entry in HyActivityManager lists the same pages.
 */
public class YisActivityHelper {
    private final FrameLayout container;
    private final HyWebBaseActivity activity;
    private final List<YisView> yisViews = new ArrayList<YisView>();
    private boolean animationable;

    public YisActivityHelper(FrameLayout container, HyWebBaseActivity activity) {
        this.container = container;
        this.activity = activity;
    }

    public void setAnimationable(boolean animationable) {
        this.animationable = animationable;
    }

    public List<YisView> getYisViewList() {
        return yisViews;
    }

    public YisView getCurrentHyView() {
        return yisViews.isEmpty() ? null : yisViews.get(yisViews.size() - 1);
    }

    /**
     * Puts a page on top: the page below hears it is hidden, the new one that it shows.
     */
    public void add(YisView yisView) {
        YisView below = getCurrentHyView();
        if (below != null) {
            below.onBeforeHide();
            below.onHide();
        }
        container.addView(yisView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (animationable) {
            startAnimation(yisView, yisView.getOpenAnimate());
        }
        if (below != null) {
            below.setVisibility(View.GONE);
        }
        yisViews.add(yisView);
        List<HyWebViewInfo> infos = getPageInfos();
        if (infos != null) {
            infos.add(yisView.getWebViewInfo());
        }
        yisView.onBeforeShow();
        yisView.onShow();
    }

    /**
     * Closes the top page and hands the data to the one below.
     *
     * @return false when the top page is the last one, which the screen then closes itself
     */
    public boolean back(JSONObject data) {
        if (yisViews.size() <= 1) {
            return false;
        }
        popTo(yisViews.size() - 2, data);
        return true;
    }

    /**
     * Goes back to the newest page of that project and name.
     */
    public void backTo(String hybridId, String name, JSONObject data) {
        for (int i = yisViews.size() - 1; i >= 0; i--) {
            if (isPage(yisViews.get(i), hybridId, name)) {
                popTo(i, data);
                return;
            }
        }
    }

    /**
     * Goes back to the oldest page of that project and name, the project's home.
     */
    public void home(String hybridId, String name, JSONObject data) {
        for (int i = 0; i < yisViews.size(); i++) {
            if (isPage(yisViews.get(i), hybridId, name)) {
                popTo(i, data);
                return;
            }
        }
    }

    private boolean isPage(YisView yisView, String hybridId, String name) {
        HyWebViewInfo info = yisView.getWebViewInfo();
        return info != null && TextUtils.equals(hybridId, info.getHybridId()) && TextUtils.equals(name, info.getName());
    }

    private void popTo(int index, JSONObject data) {
        if (index >= yisViews.size() - 1) {
            return;
        }
        YisView top = getCurrentHyView();
        top.onBeforeHide();
        top.onHide();
        while (yisViews.size() - 1 > index) {
            YisView removed = yisViews.remove(yisViews.size() - 1);
            List<HyWebViewInfo> infos = getPageInfos();
            if (infos != null) {
                infos.remove(removed.getWebViewInfo());
            }
            removePage(removed, removed == top);
        }
        YisView current = getCurrentHyView();
        current.setVisibility(View.VISIBLE);
        current.onReceiveData(data);
        current.onBeforeShow();
        current.onShow();
    }

    private void removePage(final YisView yisView, boolean animate) {
        try {
            yisView.onDestroy();
        } catch (Exception e) {
            YisLog.e(e);
        }
        if (animate && startAnimation(yisView, yisView.getExitAnimate())) {
            yisView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    container.removeView(yisView);
                }
            }, yisView.getAnimation().getDuration());
        } else {
            container.removeView(yisView);
        }
    }

    private boolean startAnimation(View view, int animRes) {
        if (animRes == 0) {
            return false;
        }
        Animation animation = AnimationUtils.loadAnimation(activity, animRes);
        view.startAnimation(animation);
        return true;
    }

    private List<HyWebViewInfo> getPageInfos() {
        if (activity.getHyWebBaseProcessor() == null) {
            return null;
        }
        HyActivityManager.ActivityItem item = activity.getHyWebBaseProcessor().getActivityItem();
        return item == null ? null : item.hyWebViews;
    }

    public void notifyBeforeShow() {
        YisView current = getCurrentHyView();
        if (current != null) {
            current.onBeforeShow();
        }
    }

    public void notifyShow() {
        YisView current = getCurrentHyView();
        if (current != null) {
            current.onShow();
        }
    }

    public void notifyBeforeHide() {
        YisView current = getCurrentHyView();
        if (current != null) {
            current.onBeforeHide();
        }
    }

    public void notifyHide() {
        YisView current = getCurrentHyView();
        if (current != null) {
            current.onHide();
        }
    }

    /**
     * Destroys every page, when the screen closes.
     */
    public void destroy() {
        for (int i = yisViews.size() - 1; i >= 0; i--) {
            try {
                yisViews.get(i).onDestroy();
            } catch (Exception e) {
                YisLog.e(e);
            }
        }
        yisViews.clear();
        container.removeAllViews();
    }
}
