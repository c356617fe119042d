package com.lantalio.pay.inner.minipay.view.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.lantalio.pay.inner.minipay.protocol.FrameAnim;
import com.lantalio.pay.inner.minipay.view.frame.PayHomeFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.viewassist.AnimUtils;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of frames a frame cashier shows, the top one over the others. A started frame is
 * built with the cashier's GlobalContext, slides in, and covers (stops) the one beneath; a
 * finished frame slides out the way it came, and the one beneath restarts.
 */
public class FrameGroup extends FrameLayout {

    private final List<BaseFrame> mBackStack = new ArrayList<>();
    /** What a common-card frame had typed in, kept while it is away. */
    private String mCommonFrameInfo;

    public FrameGroup(Context context) {
        super(context);
    }

    public FrameGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startFrame(Class<? extends BaseFrame> frameClass) {
        startFrame(frameClass, null, null);
    }

    public void startFrame(Class<? extends BaseFrame> frameClass, FrameAnim customAnim) {
        startFrame(frameClass, null, customAnim);
    }

    public void startFrame(Class<? extends BaseFrame> frameClass, Bundle bundle) {
        startFrame(frameClass, bundle, null);
    }

    /** Without an animation given, a frame slides in from the right. */
    public void startFrame(Class<? extends BaseFrame> frameClass, Bundle bundle, FrameAnim customAnim) {
        BaseFrame frame;
        try {
            frame = frameClass.getConstructor(GlobalContext.class).newInstance(getGlobalContext());
        } catch (Exception e) {
            QLog.e(e);
            return;
        }
        final FrameAnim anim = customAnim != null ? customAnim : FrameAnim.ANIM_RIGHT_TO_VISIBLE;
        BaseFrame covered = findTopFrame();
        mBackStack.add(frame);
        addView(frame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        frame.performCreate(this, bundle, anim);
        if (covered != null) {
            covered.performStop();
        }
        frame.performStart();
        final BaseFrame entering = frame;
        Animation enter = AnimUtils.getAnimation(anim == FrameAnim.ANIM_UP_TO_VISIBLE ? 1 : 3);
        enter.setAnimationListener(new AnimationEnd() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (!entering.isFinishing()) {
                    entering.onEnterAnimEnd();
                }
            }
        });
        frame.getPanel().startAnimation(enter);
    }

    /**
     * Takes a frame out of the stack; the frame now on top restarts. When the last frame leaves,
     * the cashier ends as on its own back press (its result goes to the order page).
     */
    void finishFrame(final BaseFrame frame, boolean animate) {
        if (!mBackStack.contains(frame) || frame.isFinishing()) {
            return;
        }
        boolean wasTop = frame == findTopFrame();
        frame.setFinishing();
        frame.performDestroy();
        if (animate) {
            Animation exit = AnimUtils.getAnimation(
                    frame.getEnterAnim() == FrameAnim.ANIM_UP_TO_VISIBLE ? 2 : 4);
            exit.setAnimationListener(new AnimationEnd() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            removeFrame(frame);
                        }
                    });
                }
            });
            frame.getPanel().startAnimation(exit);
        } else {
            removeFrame(frame);
        }
        if (wasTop) {
            BaseFrame uncovered = findTopFrame();
            if (uncovered != null) {
                uncovered.performRestart();
            } else {
                getGlobalContext().getCashierActivity().onBackPressed();
            }
        }
    }

    private void removeFrame(BaseFrame frame) {
        if (mBackStack.remove(frame)) {
            removeView(frame);
            frame.performDetach();
        }
    }

    /** The top frame that is not on its way out. */
    public BaseFrame findTopFrame() {
        for (int i = mBackStack.size() - 1; i >= 0; i--) {
            BaseFrame frame = mBackStack.get(i);
            if (!frame.isFinishing()) {
                return frame;
            }
        }
        return null;
    }

    /** The frame drawn on top, even one that is sliding out. */
    public BaseFrame findActualTopFrame() {
        return mBackStack.isEmpty() ? null : mBackStack.get(mBackStack.size() - 1);
    }

    public BaseFrame findFrameInBackStack(Class<? extends BaseFrame> frameClass) {
        for (int i = mBackStack.size() - 1; i >= 0; i--) {
            BaseFrame frame = mBackStack.get(i);
            if (!frame.isFinishing() && frame.getClass() == frameClass) {
                return frame;
            }
        }
        return null;
    }

    public boolean isFrameInBackStack(Class<? extends BaseFrame> frameClass) {
        return findFrameInBackStack(frameClass) != null;
    }

    /**
     * Closes every frame above the given one: the top slides out, the ones between go at once.
     * Nothing happens when no such frame is open.
     */
    public void backToFrame(Class<? extends BaseFrame> frameClass) {
        BaseFrame target = findFrameInBackStack(frameClass);
        if (target == null) {
            return;
        }
        BaseFrame top = findTopFrame();
        for (int i = mBackStack.size() - 1; i >= 0; i--) {
            BaseFrame frame = mBackStack.get(i);
            if (frame == target) {
                break;
            }
            if (frame != top && !frame.isFinishing()) {
                finishFrame(frame, false);
            }
        }
        if (top != null && top != target) {
            finishFrame(top, true);
        }
    }

    public void backToMiniHomeFrame() {
        backToFrame(PayHomeFrame.class);
    }

    /** Hands the back press to the top frame; false when no frame is open. */
    public boolean onBackPressed() {
        BaseFrame top = findTopFrame();
        if (top == null) {
            return false;
        }
        top.onBackPressed();
        return true;
    }

    public void onDestroy() {
        for (int i = mBackStack.size() - 1; i >= 0; i--) {
            BaseFrame frame = mBackStack.get(i);
            if (!frame.isFinishing()) {
                frame.setFinishing();
                frame.performDestroy();
            }
        }
        for (BaseFrame frame : new ArrayList<>(mBackStack)) {
            removeFrame(frame);
        }
    }

    public void saveCommonFrameInfo(String info) {
        mCommonFrameInfo = info;
    }

    public String getCommonFrameInfo() {
        return mCommonFrameInfo;
    }

    private GlobalContext getGlobalContext() {
        return ((CashierActivity) getContext()).mGlobalContext;
    }

    private abstract static class AnimationEnd implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
