/*
 * Delivers the pending business exchange result to this fragment exactly once, and clears the
 * field after dispatch. When an enter animation exists, the result is dispatched when that
 * animation ends. Otherwise onResume dispatches it, but only if buildItems returns listeners. The
 * animating flag stops onResume from dispatching while an enter animation is running. On destroy,
 * each TaskManager thread registered under a request tag has its handler and suspended flag
 * cleared.
 */
package ctrip.android.pay.base.fragment;

import android.os.Bundle;
import android.view.animation.Animation;

import ctrip.android.basebusiness.sotp.ResultListener;
import ctrip.android.basebusiness.sotp.TaskManager;
import ctrip.android.basebusiness.sotp.TokenResultThread;
import ctrip.android.basebusiness.sotp.model.BusinessRequest;
import ctrip.android.pay.base.activity.CtripBaseActivity;
import ctrip.business.sender.NavigationHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment that hands a pending sender result to its result listeners
 * once it is shown.
 */
public class CtripServiceFragment extends CtripBaseFragment {

    /**
     * Tags used in onDestroy to look up the matching TaskManager threads.
     */
    public ArrayList<String> requestTags = new ArrayList<String>();
    protected HashMap<String, String> cacheParams = new HashMap<String, String>();
    /**
     * True from the creation of an enter animation until it ends; onResume skips dispatch while it
     * is set.
     */
    protected boolean animating = false;

    /**
     * builds the result listeners for the given request key, none by default
     */
    public ArrayList<ResultListener> buildItems(String key) {
        // The empty default means onResume never dispatches, while the enter-animation path still
        // dispatches with no listeners added.
        return new ArrayList<ResultListener>();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            activity = (CtripBaseActivity) this.getActivity();

        } catch (Exception e) {

        }
    }

    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
        // If no animation is created, animating stays false and onResume handles the dispatch.
        Animation animation = super.onCreateAnimation(transit, enter, nextAnim);
        // while entering, the pending result is dispatched when the animation ends
        if (animation != null) {
            Animation.AnimationListener lister = null;
            // For exit animations the listener stays null, so setAnimationListener clears any
            // listener already on the animation.
            if (enter) {
                animating = true;
                lister = new Animation.AnimationListener() {

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (businessExchange != null) {
                            BusinessRequest senderModel = businessExchange.getSenderModel();
                            // The sender's token is the listener key, or "" when the exchange has
                            // no sender model.
                            businessExchange.addResultListeners(buildItems(senderModel != null ? senderModel.getToken() : ""));

                            NavigationHelper.dispatchSenderResult(businessExchange, CtripServiceFragment.this, activity);
                            // Cleared so onResume cannot dispatch the same result a second time.
                            businessExchange = null;
                        }
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                };
            }
            animation.setAnimationListener(lister);
        }
        return animation;
    }

    /**
     * detaches the handlers of the threads started for this fragment's request tags
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Iterates over a copy, so changes to requestTags during the loop cannot break iteration.
        ArrayList<String> list = new ArrayList<String>();
        list.addAll(requestTags);
        for (String requestTag : list) {
            TokenResultThread thread = TaskManager.getInstance().getThread(requestTag);
            if (thread != null) {
                // Only threads still registered under a tag are touched; tags without a thread are
                // skipped.
                thread.setHandler(null);
                thread.setSuspended(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs when there is no enter animation or once it has ended. When buildItems returns null
        // or an empty list, the result is kept for a later onResume.
        if (!animating && businessExchange != null) {
            BusinessRequest senderModel = businessExchange.getSenderModel();
            String requestKey = "";
            if (senderModel != null) {
                requestKey = senderModel.getToken();

            }
            ArrayList<ResultListener> items = buildItems(requestKey);
            if (items != null && !items.isEmpty()) {
                businessExchange.addResultListeners(items);
                NavigationHelper.dispatchSenderResult(businessExchange, CtripServiceFragment.this, activity);
                businessExchange = null;
            }
        }

    }

}
