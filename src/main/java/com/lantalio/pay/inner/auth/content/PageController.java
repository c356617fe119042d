/*
 * Stacks authorization pages in one container. showPage builds each page through BasePage.create
 * and adds it after the pages before it, and removeAllPage destroys and detaches every page. The
 * page-name slot is static, shared by all controllers and not tied to the pages held here.
 */
package com.lantalio.pay.inner.auth.content;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.lantalio.pay.inner.minipay.protocol.FrameAnim;
import com.lantalio.pay.inner.viewassist.AnimUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows an authorization flow's pages in its fragment's content area, the newest on top. The
 * fragment in front names itself here (setCurrentPageName) for the cashier's logs.
 */
public class PageController {

    /**
     * Only setCurrentPageName writes this and showPage never calls it, so it may name a page this
     * controller doesn't hold.
     */
    private static String sCurrentPageName;

    private final ViewGroup mContainer;
    private final List<BasePage> mPages = new ArrayList<>();

    public PageController(ViewGroup container) {
        mContainer = container;
    }

    public static void setCurrentPageName(String pageName) {
        sCurrentPageName = pageName;
    }

    public static String getCurrentPageName() {
        return sCurrentPageName;
    }

    /** Shows the page at once. */
    public void showPage(BasePage page) {
        showPage(page, null);
    }

    public void showPage(BasePage page, FrameAnim anim) {
        View view = page.create(mContainer);
        mContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mPages.add(page);
        if (anim != null) {
            // ANIM_UP_TO_VISIBLE picks animation 1, and any other non-null anim picks 3. Only the
            // panel is animated, so the backdrop appears at once.
            Animation enter = AnimUtils.getAnimation(anim == FrameAnim.ANIM_UP_TO_VISIBLE ? 1 : 3);
            page.getPanel().startAnimation(enter);
        }
    }

    public void removeAllPage() {
        // Newest page first, each page's onDestroy runs before its root view leaves the container.
        for (int i = mPages.size() - 1; i >= 0; i--) {
            BasePage page = mPages.get(i);
            page.onDestroy();
            mContainer.removeView(page.getRootView());
        }
        mPages.clear();
    }
}
