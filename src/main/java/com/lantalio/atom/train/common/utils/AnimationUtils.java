/*
 * Static helpers that start view animations: a ViewFlipper slide, two ways of swapping departure
 * and arrival city views while a swap icon turns, alpha and scale tweens through ObjectAnimator, a
 * centred rotation, and growing a WebView's parent to a target height. The two flipper
 * TranslateAnimations are built once in the static block and reused by every flipper call. The
 * swap helpers read both views' window positions at call time, so the views must already be laid
 * out, and both finish with a 1 ms zero-offset animation on the moved views.
 */
package com.lantalio.atom.train.common.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ViewFlipper;

import com.lantalio.atom.train.common.utils.ui.UIUtil;

public class AnimationUtils {

    /**
     * Shared instances: the outgoing view moves 100 px up from its place over 300 ms, and the
     * incoming one rises from 100 px below its place.
     */
    public static TranslateAnimation animation_out;
    public static TranslateAnimation animation_in;

    static {
        // 动画
        animation_out = new TranslateAnimation(0.0f, 0.0f, 0.0f, -100.0f);
        animation_out.setInterpolator(new AccelerateDecelerateInterpolator());
        animation_out.setDuration(300);

        animation_in = new TranslateAnimation(0.0f, 0.0f, 100.0f, 0.0f);
        animation_in.setInterpolator(new AccelerateDecelerateInterpolator());
        animation_in.setDuration(300);
    }

    /**
     * The current child slides up and away while the next rises from below, so the content seems
     * to scroll upward by one item.
     */
    public static void doTrainNoChangeAnimation(ViewFlipper vf_noChangeTrain){
        vf_noChangeTrain.setInAnimation(animation_in);
        vf_noChangeTrain.setOutAnimation(animation_out);
        vf_noChangeTrain.showNext();
    }

    /**
     * 动画:切换城市
     *
     * @param listener  动画监听器
     */
    public static void doChangeCityAnimation(final ViewFlipper vf_dep_city, final ViewFlipper vf_arr_city,
                                             View changeCityImage, final Animation.AnimationListener listener) {
        // Below API 14 nothing moves and the listener gets onAnimationEnd with a null animation,
        // so listeners must accept null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // 位置坐标
            int[] originLocation = new int[2];
            vf_dep_city.getLocationInWindow(originLocation); // 出发城市坐标
            int[] changeLocation = new int[2];
            vf_arr_city.getLocationInWindow(changeLocation); // 到达城市坐标

            // Each flipper moves by the gap between the two window positions: departure at
            // (40,300) and arrival at (240,300) gives +200 x for departure and -200 x for arrival,
            // so they trade places on screen.
            TranslateAnimation originAnim = new TranslateAnimation(0.0F, changeLocation[0] - originLocation[0],
                    0.0F, changeLocation[1] - originLocation[1]);
            TranslateAnimation changeAnim = new TranslateAnimation(0.0F, originLocation[0] - changeLocation[0],
                    0.0F, originLocation[1] - changeLocation[1]);

            originAnim.setDuration(400L);
            changeAnim.setDuration(400L);

            originAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            changeAnim.setInterpolator(new AccelerateDecelerateInterpolator());

            // Only originAnim reports to the caller; changeAnim has the same 400 ms duration, so
            // both end together.
            originAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    if (listener != null) {
                        listener.onAnimationStart(animation);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    if (listener != null) {
                        listener.onAnimationRepeat(animation);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Replaces the finished translations on both flippers with a 1 ms animation
                    // that moves nothing, so each is drawn at its laid-out spot; the listener is
                    // handed this new animation, not the one that ended.
                    Animation anim = new TranslateAnimation(0.0F, 0.0F, 0.0F, 0.0F);
                    anim.setDuration(1);
                    vf_dep_city.startAnimation(anim);
                    vf_arr_city.startAnimation(anim);
                    if (listener != null) {
                        listener.onAnimationEnd(anim);
                    }
                }
            });

            RotateAnimation rotateAnimation = new RotateAnimation(
                    0.0F, 180.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            rotateAnimation.setDuration(400L);
            // fillAfter holds the icon at 180 degrees, but each call starts again from 0, so the
            // icon jumps upright before turning.
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            changeCityImage.startAnimation(rotateAnimation);
            vf_dep_city.startAnimation(originAnim);
            vf_arr_city.startAnimation(changeAnim);
        } else {
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
        }
    }

    public static void alpha(View target, long duration, float from, float end){
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", from, end);

        // Duration and the decelerating interpolator are set on the set, so they apply to the
        // alpha animator it plays.
        set.setDuration(duration).setInterpolator(new DecelerateInterpolator());
        set.play(alpha);

        set.start();
    }

    public static void scale(View target, long duration, float from, float end){
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", from, end);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", from, end);

        set.setDuration(duration).setInterpolator(new DecelerateInterpolator());
        // X and Y get the same start and end values, so the view scales uniformly.
        set.play(scaleX).with(scaleY);

        set.start();
    }

    public static void rotate(View target, long duration, int repeatCount){
        RotateAnimation animation = new RotateAnimation(0.0F, 360.0F,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
                0.5F);
        animation.setDuration(duration);
        // repeatCount counts turns after the first; fillAfter keeps the final 360 degree pose,
        // which looks the same as the start.
        animation.setRepeatCount(repeatCount);
        animation.setFillAfter(true);
        animation.setInterpolator(new LinearInterpolator());

        target.startAnimation(animation);
    }

    public static void changeCityHorizontal(final View vDepCity, final View vArrCity, final View vChangeCity, final Runnable callback){
        int[] originLocation = new int[2];
        vDepCity.getLocationInWindow(originLocation); // 出发城市坐标
        int[] changeLocation = new int[2];
        vArrCity.getLocationInWindow(changeLocation); // 到达城市坐标
        // Departure is moved so its right edge lines up with arrival's right edge: departure at x
        // 20 width 100 and arrival at x 300 width 60 gives 300+60-100-20 = 240, ending at x 260
        // with right edge 360.
        TranslateAnimation originAnim = new TranslateAnimation(0.0F, changeLocation[0] + vArrCity.getMeasuredWidth() - vDepCity.getMeasuredWidth() - originLocation[0], 0.0F, changeLocation[1] - originLocation[1]);
        // Arrival moves by the plain position gap, so its left edge lands where departure's left
        // edge was.
        TranslateAnimation changeAnim = new TranslateAnimation(0.0F, originLocation[0] - changeLocation[0], 0.0F, originLocation[1] - changeLocation[1]);
        originAnim.setDuration(300);
        changeAnim.setDuration(300);
        originAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The swap control stays disabled until the move ends, so a second tap cannot
                // start an overlapping swap.
                vChangeCity.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                vChangeCity.setEnabled(true);
                TranslateAnimation anim = new TranslateAnimation(0.0F, 0.0F, 0.0F, 0.0F);
                anim.setDuration(1);
                vDepCity.startAnimation(anim);
                vArrCity.startAnimation(anim);

                // The callback runs only after both views have been reset by the zero-offset
                // animation.
                if(callback != null){
                    callback.run();
                }
            }
        });
        RotateAnimation rotateAnimation = new RotateAnimation(0.0F, 180.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setDuration(300);
        rotateAnimation.setFillAfter(true);
        vChangeCity.startAnimation(rotateAnimation);
        vDepCity.startAnimation(originAnim);
        vArrCity.startAnimation(changeAnim);
    }

    public static void showWebView(final WebView webView, int targetHeight){
        if(webView == null)return;
        if(targetHeight <= 0){
            // A non-positive target falls back to the value UIUtil.dip2px returns for 28.
            targetHeight = UIUtil.dip2px(28);
        }

        // The parent's height is animated from 0 to the target over 300 ms; the WebView's own
        // layout params are not touched.
        final View parent = (View) webView.getParent();

        final ValueAnimator animator = new ValueAnimator();
        animator.setIntValues(0, targetHeight);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if(parent == null){
                    // With no parent the first update cancels the animator and no height is ever
                    // written.
                    animator.cancel();
                    return;
                }
                int size = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
                layoutParams.height = size;
                // Writing the interpolated height and setting the params again on each frame makes
                // the parent lay out at the new size.
                parent.setLayoutParams(layoutParams);
            }
        });
        animator.start();
    }

}
