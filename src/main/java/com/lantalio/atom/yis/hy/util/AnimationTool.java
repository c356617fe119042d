/*
 * Wraps activity transition overrides and a slide of a content view over a 50dp header. hideHeader
 * makes the view taller by the header height, animates translationY to minus that height, then
 * resets the translation, hides the header and shrinks the view back. showHeader shows the header,
 * makes the view taller, jumps it up by the header height and animates it down to 0, then shrinks
 * it. Both mark AnimationStatus as willHide/hide or willShow/show and call
 * jsResponse.success(null) when done.
 */
package com.lantalio.atom.yis.hy.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.lantalio.hy.browser.util.AnimationStatus;
import com.lantalio.hy.plugin.JSResponse;

/**
 * 封装动画方法的工具类
 */
public class AnimationTool {

    /**
     * A 0 exit resource means no exit animation; overridePendingTransition only applies right
     * after startActivity or finish.
     */
    public static void activityEnter(Activity activity, int enterAnimation) {
        activity.overridePendingTransition(enterAnimation, 0);
    }

    public static void activityExit(Activity activity, int exitAnimation) {
        activity.overridePendingTransition(0, exitAnimation);
    }

    public static void activityAnimate(Activity activity, int enterAnimation, int exitAnimation) {
        activity.overridePendingTransition(enterAnimation, exitAnimation);
    }

    /**
     * 隐藏header，带动画效果和高度改变
     */
    public static void hideHeader(final View view, final View header, int time,
        final JSResponse jsResponse, final AnimationStatus animationStatus) {
        // 导航栏高度（像素）
        final float headerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
            view.getContext().getResources().getDisplayMetrics());
        int height = view.getHeight();
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        // The view is made taller first so that, once shifted up, it still fills the space; at
        // density 3, 50dp is 150px and a 1000px view becomes 1150px.
        params.height = (int) (height + headerHeight);
        view.setLayoutParams(params);
        // Slides the view up by exactly the header height, covering the header area.
        ObjectAnimator ba = ObjectAnimator
            .ofFloat(view, "translationY", -headerHeight);
        ba.setDuration(time);
        ba.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // A zero-duration reset puts translation back to 0; setting the header to GONE
                // then lets layout move the view into the header's place.
                ObjectAnimator reset = ObjectAnimator.ofFloat(view, "translationY", 0);
                reset.setDuration(0);
                reset.start();
                header.setVisibility(View.GONE);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Shrinks by the header height again, using the height measured after the earlier
                // enlargement.
                params.height = (int) (view.getHeight() - headerHeight);
                view.setLayoutParams(params);
                // The JS caller is answered only after the animation ends, so a cancelled
                // animation sends no success.
                jsResponse.success(null);
                animationStatus.setStatus("hide");
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationStart(Animator arg0) {
                animationStatus.setStatus("willHide");
            }
        });
        ba.start();
    }

    /**
     * 显示header，带动画效果和高度改变
     */
    public static void showHeader(final View view, final View header, int time,
        final JSResponse jsResponse, final AnimationStatus animationStatus) {
        // 导航栏高度（像素）
        final float headerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
            view.getContext().getResources().getDisplayMetrics());
        // The header must be visible before the slide, so it shows behind the view as the view
        // moves down.
        header.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = (int) (view.getHeight() + headerHeight);
        view.setLayoutParams(params);
        // A zero-duration jump to minus the header height puts the view where it sat while the
        // header was hidden, then the timed animation brings it back to 0.
        ObjectAnimator.ofFloat(view, "translationY", -headerHeight).setDuration(0)
            .start();
        ObjectAnimator ba = ObjectAnimator.ofFloat(view, "translationY", 0);
        ba.setDuration(time);
        ba.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                int height = view.getHeight();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // After the slide the extra header height added at the start is removed again.
                params.height = (int) (height - headerHeight);
                view.setLayoutParams(params);
                jsResponse.success(null);
                animationStatus.setStatus("show");
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationStart(Animator arg0) {
                animationStatus.setStatus("willShow");
            }
        });
        ba.start();
    }
}
