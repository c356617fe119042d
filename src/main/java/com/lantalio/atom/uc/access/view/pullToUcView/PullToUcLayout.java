/*
 * Custom pull-to-refresh header that replaces the library's arrow with a frame-by-frame arrow
 * animation and two-stage pull text. The constructor rewires the library's inner layout, and
 * setAdView fixes the pull geometry and the optional ad texts. onPullImpl turns each pull percent
 * into a frame index, a label and second-floor callbacks, while setPercent slides the inner layout
 * with a negative bottom margin. currentFrame and lastFrame are shared by both frame arrays, so
 * the image is reset only when the index changes. The owning scroll view calls
 * setLoadingCircleAnim, setLoadingHeaderComplete and restoreVisibility during a refresh.
 */
package com.lantalio.atom.uc.access.view.pullToUcView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.model.response.UCMyMainCardResult;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.framework.utils.QUnit;
import com.lantalio.tools.ImmersiveStatusBarUtils;

/**
 * 封装一个自定义下拉加载布局
 */
@SuppressLint("ViewConstructor")
public class PullToUcLayout extends LoadingLayout {

    // 下拉到第一个级别停止但是不松手
    private float firstStepRatio;
    // 下拉到第二个级别停止但是不松手
    private float secondStepRatio;
    // 下拉到第一个级别停止分对应的动画第n帧的偏移量间隔 下拉比例换算后等于firstStepRatio / (pullingFrames.length - 1);
    private float firstStepInterval;
    // 下拉到第二个级别停止分对应的动画第n帧的偏移量间隔 下拉比例换算后等于secondStepRatio / (releasingFrames.length - 1);
    private float secondStepInterval;
    // 下拉开始可见的最小距离
    private int minPullDistance;
    // header的整个区域的高度
    private int headerHeight;
    // 下拉到第一个级别停止的具体pixel值
    private float firstStepOffset;
    // 下拉到第二个级别停止的具体pixel值
    private float secondStepOffset;
    // 第一段下拉的动画帧资源
    private int[] pullingFrames;
    // 第二段下拉的动画帧资源
    private int[] releasingFrames;
    // 广告数据
    private UCMyMainCardResult.DownBean adBean;
    // 外部回调 listener
    private OnToSecondFloorListener toSecondFloorListener;
    // imageview 动画图片的当前帧的id
    private int currentFrame = 0;
    // 上一个 imageview 动画图片的当前帧的id
    private int lastFrame = 0;
    // 下拉刷新图片的父容器
    private FrameLayout arrowContainer;
    // 下拉的 header 上面的内容部分
    private LinearLayout innerLayout;
    // 下拉刷新自带的图片 imageview
    private ImageView arrowImage;
    // 下拉动画帧的 view
    private SimpleDraweeView animImage;
    // 描述文字view
    private TextView textView;
    // 当前context
    private Context context;
    // 当前view下拉的距离
    private float pullDistance;
    // 图片宽度偏移量系数
    private final float widthRatio = 0.2450f;
    // 图片高度偏移量系数
    private final float heightRatio = 0.5384f;

    /**
     * Every step below reshapes the inner layout that the LoadingLayout superclass has built, and
     * the header is always given vertical orientation whatever mode is passed.
     */
    public PullToUcLayout(final Context context, final PullToRefreshBase.Mode mode, final TypedArray attrs) {
        super(context, mode, PullToRefreshBase.Orientation.VERTICAL, attrs);
        this.context = context;

        innerLayout = getmInnerLayout();
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        // Top padding equal to the status bar height keeps the content below the bar;
        // setLoadingHeaderHeight later adds the same height to the header.
        innerLayout.setPadding(0, ImmersiveStatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
        arrowImage = (ImageView) innerLayout.findViewById(R.id.pub_fw_pull_to_refresh_image);
        // The arrow size follows the screen width: on a 1080px-wide screen the width is
        // (int)(0.245 × 1080) = 264 and the height is (int)(264 × 0.5384) = 142.
        int width = (int) (widthRatio * getResources().getDisplayMetrics().widthPixels);
        int height = (int) (width * heightRatio);
        arrowImage.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        // The cast assumes the arrow image sits inside a FrameLayout.
        arrowContainer = (FrameLayout) arrowImage.getParent();
        LinearLayout container = new LinearLayout(context);
        container.setLayoutParams(new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.HORIZONTAL);
        animImage = new SimpleDraweeView(context);
        // The frame animation image is a fixed 18dp square, centred in its row.
        LinearLayout.LayoutParams lp  = new LinearLayout.LayoutParams(QUnit.dpToPxI(18), QUnit.dpToPxI(18));
        lp.gravity = Gravity.CENTER;
        animImage.setLayoutParams(lp);
        // Child 1 of the inner layout is assumed to be a LinearLayout; it is moved next to the
        // animation image so both sit in one horizontal row.
        LinearLayout otherView = (LinearLayout) innerLayout.getChildAt(1);
        container.addView(animImage);
        // The view must be detached before it is added to the new row, because a view that still
        // has a parent cannot be added to another.
        innerLayout.removeView(otherView);
        container.addView(otherView);
        // The new row goes at the end of the inner layout, after the arrow container.
        innerLayout.addView(container);

        // 初始化 描述文字view
        textView = (TextView) innerLayout.findViewById(R.id.pub_fw_pull_to_refresh_text);
        // Size is in scaled pixels, the unit used by setTextSize(float).
        textView.setTextSize(11);
        textView.setGravity(Gravity.CENTER);

        // 第一段下拉动画
        pullingFrames = new int[]{
                R.drawable.atom_uc_ac_ptr_anim_pulling_arrow00,
                R.drawable.atom_uc_ac_ptr_anim_pulling_arrow01,
                R.drawable.atom_uc_ac_ptr_anim_pulling_arrow02,
                R.drawable.atom_uc_ac_ptr_anim_pulling_arrow03,
                R.drawable.atom_uc_ac_ptr_anim_pulling_arrow04,
                R.drawable.atom_uc_ac_ptr_anim_pulling_arrow05,
                R.drawable.atom_uc_ac_ptr_anim_pulling_arrow06,
                R.drawable.atom_uc_ac_ptr_anim_pulling_arrow07,
                R.drawable.atom_uc_ac_ptr_anim_pulling_arrow08,
                R.drawable.atom_uc_ac_ptr_anim_pulling_arrow09,
                R.drawable.atom_uc_ac_ptr_anim_pulling_arrow10};
        // 第二段下拉动画
        releasingFrames = new int[]{
                R.drawable.atom_uc_ac_ptr_anim_pulling_arrow10,
                R.drawable.atom_uc_ac_ptr_anim_pulling_arrow11,
                R.drawable.atom_uc_ac_ptr_anim_pulling_arrow12,
                R.drawable.atom_uc_ac_ptr_anim_pulling_arrow13,
                R.drawable.atom_uc_ac_ptr_anim_pulling_arrow14,
                R.drawable.atom_uc_ac_ptr_anim_pulling_arrow15,
                R.drawable.atom_uc_ac_ptr_anim_pulling_arrow16,
                R.drawable.atom_uc_ac_ptr_anim_pulling_arrow17,
                R.drawable.atom_uc_ac_ptr_anim_pulling_arrow18,
                R.drawable.atom_uc_ac_ptr_anim_pulling_arrow19,
                R.drawable.atom_uc_ac_ptr_anim_pulling_arrow20,
                R.drawable.atom_uc_ac_ptr_anim_pulling_arrow21,
                R.drawable.atom_uc_ac_ptr_anim_pulling_arrow22,
                R.drawable.atom_uc_ac_ptr_anim_pulling_arrow23,
                R.drawable.atom_uc_ac_ptr_anim_pulling_arrow24,
                R.drawable.atom_uc_ac_ptr_anim_pulling_arrow25,
                R.drawable.atom_uc_ac_ptr_anim_pulling_arrow26,
                R.drawable.atom_uc_ac_ptr_anim_pulling_arrow27,
                R.drawable.atom_uc_ac_ptr_anim_pulling_arrow28,
                R.drawable.atom_uc_ac_ptr_anim_pulling_arrow29,
                R.drawable.atom_uc_ac_ptr_anim_pulling_arrow30};

        // 初始化 适配没有广告资源的情况
        setAdView(null);
    }

    /**
     * 一级界面，下拉一级刷新，应用广告数据
     * @param downBean 广告数据dto
     */
    public final void applyAd(UCMyMainCardResult.DownBean downBean) {
        // Runs all of setAdView again, so geometry, colour and images are reset as well as the ad
        // texts; passing null falls back to the built-in strings.
        setAdView(downBean);
    }

    // 设置广告 应用animationDrawable资源动画
    private void setAdView(UCMyMainCardResult.DownBean downBean) {
        // Geometry is the same for every ad: header 40dp, first stop 20dp, second stop 60dp. That
        // gives firstStepRatio 0.5, secondStepRatio 1.5, firstStepInterval 0.5 / 10 = 0.05 and
        // secondStepInterval 1.5 / 20 = 0.075, give or take dp rounding. onPullImpl's frame
        // indexes stay inside the 11- and 21-frame arrays only for these ratios.
        adBean = downBean;
        // 下拉开始有效值
        minPullDistance = 0;
        // 整个面板的下拉长度 设置成定值
        headerHeight = QUnit.dpToPxI(40);
        // 下拉到第一个级别停止
        firstStepOffset = QUnit.dpToPxI(20);
        // 第一个级别停止到第二个级别停止
        secondStepOffset = QUnit.dpToPxI(60);
        // 下拉到第一个级别停止百分比
        firstStepRatio = firstStepOffset / headerHeight;
        // 下拉到第二个级别停止百分比
        secondStepRatio = secondStepOffset / headerHeight;
        // 下拉到第一个级别停止分对应的动画第n帧的偏移量间隔
        firstStepInterval = firstStepRatio / (pullingFrames.length - 1);
        // 下拉到第二个级别停止分对应的动画第n帧的偏移量间隔
        secondStepInterval = secondStepRatio / (releasingFrames.length - 1);
        // The inner layout is made tall enough for the 40dp header plus the status-bar padding
        // added in the constructor.
        setLoadingHeaderHeight(headerHeight + ImmersiveStatusBarUtils.getStatusBarHeight(getContext()));
        // 设置刷新文字颜色
        textView.setTextColor(Color.parseColor("#FFFFFF"));
        // The animated image takes the place of the library arrow, which is hidden together with
        // its container.
        animImage.setVisibility(View.VISIBLE);
        arrowContainer.setVisibility(View.GONE);
        arrowImage.setVisibility(View.GONE);
        animImage.setImageResource(R.drawable.atom_uc_ac_ptr_anim_pulling_arrow00);
        // The library also receives the first frame as its loading drawable; this class's
        // onLoadingDrawableSet hook does nothing with it.
        setLoadingDrawable(context.getResources().getDrawable(
                R.drawable.atom_uc_ac_ptr_anim_pulling_arrow00));
        setBackgroundResource(R.drawable.atom_uc_icon_mask_bg);
    }

    /**
     * 根据下拉比例切换动画帧和描述文字
     *
     * @param percentOfHeight 下拉的比例  下拉的距离换算成相对默认的header区域的百分比
     */
    @Override
    protected void onPullImpl(float percentOfHeight) {
        // The margin is updated first, so the header position follows the pull even when no frame
        // changes. Above 2.5 with no ad URL, none of the branches below runs and only the
        // listener's onPullImpl is called.
        setPercent(percentOfHeight);
        if (percentOfHeight <= 2.5) {
            if (animImage != null) {
                if (adBean != null && CommonUtils.isNotEmpty(adBean.jumpContent)) {
                    // The frame image is hidden only while the label still shows the second-floor
                    // text: the ad's jumpContent when present, otherwise the default string.
                    animImage.setVisibility(!textView.getText().toString().equals(adBean.jumpContent) ? View.VISIBLE : View.GONE);
                } else {
                    animImage.setVisibility(!textView.getText().toString().equals(getResources().getString(R.string.atom_uc_ac_pull_to_refresh_release_goto_second_floor)) ? View.VISIBLE : View.GONE);
                }
            }

            if (null != toSecondFloorListener) {
                // Sent on every pull event up to 2.5, so pulling back out of the second-floor
                // range clears the owner's flag before release.
                toSecondFloorListener.noReachSecondFloorRange();
            }
            // 未达到第一个级别
            if (percentOfHeight < firstStepRatio) {
                // Below the first stop, frame 0 is shown with the initial label (the ad's
                // initContent, or else the pull string); the lastFrame check makes this happen
                // only once per return to frame 0.
                currentFrame = 0;
                if (animImage != null && animImage.getVisibility() == View.VISIBLE
                        && currentFrame != lastFrame) {
                    // 设置文字描述
                    if (adBean != null && CommonUtils.isNotEmpty(adBean.initContent)) {
                        textView.setText(adBean.initContent);
                    } else {
                        textView.setText(getResources().getString(R.string.atom_uc_ac_pull_to_refresh_pull_label));
                    }
                    animImage.setImageResource(pullingFrames[currentFrame]);
                    lastFrame = currentFrame;
                }
                // 下拉到第一个级别停止
            } else if (percentOfHeight > firstStepRatio && percentOfHeight <= 1.0f) {
                // Between the first stop and 1.0 the frame advances every 0.05: 0.78 gives (0.78 -
                // 0.5) / 0.05 = 5, and 1.0 gives 10, the last pulling frame; the label is left as
                // is. A percent exactly equal to firstStepRatio matches no branch and leaves the
                // frame unchanged.
                currentFrame = (int) ((percentOfHeight - firstStepRatio) / firstStepInterval);
                if (animImage != null && animImage.getVisibility() == View.VISIBLE
                        && currentFrame != lastFrame) {
                    animImage.setImageResource(pullingFrames[currentFrame]);
                    lastFrame = currentFrame;
                }
                // 下拉到第二个级别停止
            } else if (percentOfHeight >= 1.0f && percentOfHeight <= 2.5) {
                // Past 1.0 the release frames advance every 0.075: 1.6 gives 0.6 / 0.075 = 8, and
                // 2.5 gives 20, the last frame. releasingFrames starts on the same image that
                // pullingFrames ends on, so crossing 1.0 shows no jump; 1.0 itself is handled by
                // the previous branch.
                currentFrame = (int) ((percentOfHeight - 1.0f) / secondStepInterval);
                if (currentFrame != lastFrame) {
                    if (animImage != null && animImage.getVisibility() == View.VISIBLE
                            && currentFrame != lastFrame) {
                        animImage.setVisibility(View.VISIBLE);
                        animImage.setImageResource(releasingFrames[currentFrame]);
                        // 设置文字描述
                        if (adBean != null && CommonUtils.isNotEmpty(adBean.doContent)) {
                            textView.setText(adBean.doContent);
                        } else {
                            textView.setText(getResources().getString(R.string.atom_uc_ac_pull_to_refresh_release_label));
                        }
                        lastFrame = currentFrame;
                    }
                }
            }
        } else if (adBean != null && CommonUtils.isNotEmpty(adBean.url)) {
            // Beyond 2.5, second-floor mode needs an ad with a non-empty URL: the image is hidden,
            // the jump label is shown, and the owner is told on every such event that the range is
            // reached.
            if (animImage != null && animImage.getVisibility() == View.VISIBLE) {
                animImage.setVisibility(View.GONE);
            }
            if (CommonUtils.isNotEmpty(adBean.jumpContent)) {
                textView.setText(adBean.jumpContent);
            } else {
                textView.setText(getResources().getString(R.string.atom_uc_ac_pull_to_refresh_release_goto_second_floor));
            }
            if (null != toSecondFloorListener) {
                toSecondFloorListener.reachSecondFloorRange();
            }
        }

        if (null != toSecondFloorListener) {
            // Forwarded on every pull whatever branch ran, with the raw percent.
            toSecondFloorListener.onPullImpl(percentOfHeight);
        }
    }

    /**
     * 设置当前下拉刷新面板layout的现实状态
     * @param percentOfHeight 下拉的距离换算成相对默认的header区域的百分比
     */
    public void setPercent(float percentOfHeight) {
        // 设置全局变量 当前view下拉的距离
        pullDistance = percentOfHeight * headerHeight;
        // pullDistance is the percent scaled by the 40dp header; since minPullDistance is 0, only
        // a negative pull hides the header. That branch casts this view's own layout params, so
        // the header must sit in a LinearLayout.
        if (pullDistance < minPullDistance) {
            // 不可见
            setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams wrapLp
                    = (LinearLayout.LayoutParams) getLayoutParams();
            wrapLp.bottomMargin = 0;
            // 父容器layoutparams填充当前view
            setLayoutParams(wrapLp);
        } else if (pullDistance >= minPullDistance && pullDistance <= headerHeight) {
            setVisibility(View.VISIBLE);
            LinearLayout innerLayout = getmInnerLayout();
            ViewGroup.MarginLayoutParams lp
                    = (ViewGroup.MarginLayoutParams) innerLayout.getLayoutParams();
            // Inside the header the inner layout is pulled up by the part not yet revealed: at
            // percent 0.5, 20dp of 40dp is revealed and the bottom margin is -20dp; at 1.0 it is
            // 0.
            float margin = -(headerHeight - pullDistance);
            // 用负数设置setBottomMargin，该view实际上回向上(y减值)移动了
            lp.bottomMargin = (int) margin;
            // 重置innerLayout状态
            innerLayout.setLayoutParams(lp);
        } else if (pullDistance > headerHeight) {
            // Past the full header height the margins are cleared, so the inner layout shows at
            // full size.
            LinearLayout innerLayout = getmInnerLayout();
            ViewGroup.MarginLayoutParams lp
                    = (ViewGroup.MarginLayoutParams) innerLayout.getLayoutParams();
            // 覆盖子view占满的margin距离
            lp.setMargins(0, 0, 0, 0);
            // 父容器layoutparams填充当前view
            innerLayout.setLayoutParams(lp);
        }
    }

    /**
     * 设置整个下拉刷新layout高度
     *
     * @param height 下拉刷新layout的高度
     */
    public void setLoadingHeaderHeight(int height) {
        // The cast requires the inner layout's parent to be a FrameLayout; requestLayout applies
        // the new height.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) innerLayout.getLayoutParams();
        layoutParams.height = height;
        innerLayout.requestLayout();
    }

    /**
     * Only INVISIBLE views are restored. Views set to GONE stay hidden: the arrow hidden by
     * setAdView, or the image hidden in the second-floor range or after a failed refresh.
     */
    public final void restoreVisibility() {
        if (View.INVISIBLE == textView.getVisibility()) {
            textView.setVisibility(View.VISIBLE);
        }
        if (View.INVISIBLE == mHeaderProgress.getVisibility()) {
            mHeaderProgress.setVisibility(View.VISIBLE);
        }
        if (View.INVISIBLE == arrowImage.getVisibility()) {
            arrowImage.setVisibility(View.VISIBLE);
        }
        if (View.INVISIBLE == animImage.getVisibility()) {
            animImage.setVisibility(View.VISIBLE);
        }
    }

    private static void loadUri(SimpleDraweeView view, String url) {
        DraweeController
                controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(url))
                .setAutoPlayAnimations(true)
                .setOldController(view.getController())
                .build();
        view.setController(controller);
    }

    /**
     * Left empty, so setting the loading drawable changes nothing else in this header.
     */
    @Override
    public void onLoadingDrawableSet(Drawable imageDrawable) {
    }

    @Override
    protected int getDefaultDrawableResId() {
        return R.drawable.atom_uc_ac_ptr_anim_pulling_arrow00;
    }

    /**
     * 设置为动画
     */
    public void setLoadingCircleAnim() {
        // Called when refreshing starts. The image is forced visible because the second-floor
        // range or a failed refresh may have hidden it, and the loading-circle resource then plays
        // by itself.
        animImage.setVisibility(View.VISIBLE);
        // 初始化动画帧
        loadUri(animImage, "res://drawable/" + R.drawable.atom_uc_ac_loadingcircle);
    }

    /**
     * 下拉刷新结束
     * 设置各种刷新状态下的描述文案
     *
     * @param fail 是否刷新失败
     */
    public void setLoadingHeaderComplete(boolean fail) {
        // A failed refresh hides the animation image and shows the failure text; a successful one
        // keeps the image and shows the success text.
        if (fail) {
            textView.setText(getResources().getString(R.string.atom_uc_ac_pull_to_refresh_refresh_failed));
            if (null != animImage) {
                animImage.setVisibility(View.GONE);
            }
        } else {
            textView.setText(getResources().getString(R.string.atom_uc_ac_pull_to_refresh_refresh_succeed));
        }
        if (arrowImage != null) {
            // Stops the library arrow's animation if its drawable is a running AnimationDrawable,
            // even though setAdView keeps that view hidden.
            Drawable d = arrowImage.getDrawable();
            if (d instanceof AnimationDrawable) {
                AnimationDrawable ad = (AnimationDrawable) d;
                if (ad.isRunning()) {
                    ad.stop();
                }
            }
        }

    }

    /**
     * When the header resets, the loading circle is swapped back for the first arrow frame and the
     * image is shown again.
     */
    @Override
    protected void resetImpl() {
        if (null != animImage) {
            loadUri(animImage, "res://drawable/" + R.drawable.atom_uc_ac_ptr_anim_pulling_arrow00);
            animImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * These library state hooks set only the built-in strings; ad texts are applied by onPullImpl.
     */
    @Override
    protected void refreshingImpl() {
        textView.setText(getResources().getText(R.string.atom_uc_ac_pull_to_refresh_refreshing_label));
    }

    @Override
    protected void pullToRefreshImpl() {
        textView.setText(getResources().getText(R.string.atom_uc_ac_pull_to_refresh_pull_label));
    }

    @Override
    protected void releaseToRefreshImpl() {
        textView.setText(getResources().getText(R.string.atom_uc_ac_pull_to_refresh_release_label));
    }

    /**
     * Only one listener is kept; PullToUcScrollView installs it in its constructor.
     */
    public void setToSecondFloorListener(OnToSecondFloorListener listener) {
        this.toSecondFloorListener = listener;
    }

    /**
     * These callbacks fire on each pull event, not only on transitions. reachSecondFloorRange
     * fires past 2.5 when there is an ad URL, and noReachSecondFloorRange fires up to 2.5. Past
     * 2.5 with no URL neither fires, and onPullImpl fires on every event.
     */
    public interface OnToSecondFloorListener {
        void reachSecondFloorRange();

        void noReachSecondFloorRange();

        void onPullImpl(float percentOfHeight);
    }

}
