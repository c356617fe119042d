/*
 * Shows a paging, endlessly looping banner carousel over a background image view, and plays it
 * automatically. refreshView sizes the views from the screen width on a 750-unit design grid,
 * passes the background URLs to BannerBackgroundView and binds a BannerAdapter that recycles
 * BannerComponent pages, each drawing a rounded image, styled text rows and a click link.
 * Auto-play is a chain: a delayed post shrinks the current page, the shrink's end scrolls to the
 * next page, the idle scroll grows the new page, and that growth's end posts the next delay. Touch
 * presses reuse the shrink and grow, pausing the chain.
 */
package com.lantalio.atom.train.module.home_page;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.log.TATrainManager;
import com.lantalio.atom.train.common.ui.TrainBaseComponent;
import com.lantalio.atom.train.common.ui.fragment.TrainPageHost;
import com.lantalio.atom.train.common.ui.view.BannerBackgroundView;
import com.lantalio.atom.train.common.ui.viewpager.CustomViewPagerScroller;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.IntentUtils;
import com.lantalio.atom.train.common.utils.ReflectUtil;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.common.utils.ui.ViewUtil;
import com.lantalio.atom.train.protocol.TrainBannerProtocol;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.tools.ImmersiveStatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens to its own pager so scroll offsets drive the background and an idle scroll grows the
 * settled page back.
 */
public class HomeBannerComponent extends TrainBaseComponent<List<TrainBannerProtocol.Result.Banner>>
        implements ViewPager.OnPageChangeListener {

    //banner 背景图
    private BannerBackgroundView mBannerBackgroundView;

    //背景遮罩层
    private View mBackgroundMaskView;

    /**
     * One runnable instance is reused for every post, so removeFromMain(this) cancels any pending
     * copy.
     */
    private AutoPlayRunnable mAutoPlayRunnable = new AutoPlayRunnable();
    private ViewPager mViewPager;
    private BannerAdapter mBannerAdapter;
    /**
     * Fractional offset from the last onPageScrolled call; touch release checks it for exactly 0
     * so a page is grown back there only when the pager is not mid-swipe.
     */
    private float mPositionOffset = 0;
    /**
     * Page index recorded when scrolling last went idle; the background uses it as the page a
     * swipe started from.
     */
    private int mCurrentPosition;
    /**
     * When set before refreshView, the adapter is replaced so every page is rebuilt, auto-play is
     * restarted and the flag is cleared.
     */
    public boolean mConfigChanged = false;

    public HomeBannerComponent(TrainPageHost pageHost) {
        super(pageHost);
    }

    @Override
    protected View initView() {
        View rootView = UIUtil.inflate(R.layout.atom_train_banner_component);
        mBannerBackgroundView = rootView.findViewById(R.id.atom_train_sdv_bg);
        //遮罩层
        mBackgroundMaskView = rootView.findViewById(R.id.atom_train_v_mask);
        mViewPager = (ViewPager) rootView.findViewById(R.id.atom_train_vp_banner);
        mViewPager.addOnPageChangeListener(this);
        // Must run after mViewPager is found, since it swaps that pager's scroller.
        resetViewPagerScroller();

        // Host lifecycle codes 32 and 64 start and stop auto-play, 512 empties the adapter's page
        // maps, and any other code is ignored.
        pageHost.registerLifCycleObserver(new TrainPageHost.LifeCycleObserver() {
            @Override
            public void onLifecycleChanged(int lifecycle) {
                switch (lifecycle) {
                    case 32:
                        startAutoPlayBanner();
                        break;
                    case 64:
                        stopAutoPlayBanner();
                        break;
                    case 512:
                        if (mBannerAdapter != null) {
                            mBannerAdapter.destroy();
                        }
                        break;
                }
            }
        });
        return rootView;
    }

    @Override
    public void refreshView() {
        // With no banners the pager is hidden and auto-play stopped; the background views are left
        // as they were.
        if (ArrayUtil.isEmpty(componentInfo)) {
            mViewPager.setVisibility(View.GONE);
            stopAutoPlayBanner();
            return;
        }

        // Stop comes before start because start does nothing while already playing; stopping
        // clears the flag so start posts a fresh 3-second delay for the new adapter.
        if (mConfigChanged) {
            stopAutoPlayBanner();

            mBannerAdapter = new BannerAdapter();
            mViewPager.setAdapter(mBannerAdapter);

            startAutoPlayBanner();
            mConfigChanged = false;
        }

        // Heights scale with screen width: at 1080 pixels the background is 1080 * 360 / 750 = 518
        // (integer division drops .4) plus the status bar height, and the mask gets the same
        // height so it covers the same area.
        int bannerBgHeight = getBannerBackgroundHeight();
        mBannerBackgroundView.getLayoutParams().height = bannerBgHeight;
        mBackgroundMaskView.getLayoutParams().height = bannerBgHeight;
        mBannerBackgroundView.setMinOffset(ViewUtil.SCREEN_WIDTH * 40 / 750);

        //设置viewpager的高度
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mViewPager.getLayoutParams();
        // The pager is 200/750 of the screen width tall and sits 92/750 of the width plus the
        // status bar below the top, e.g. 288 pixels tall and 132 plus status bar pixels down at
        // 1080 wide.
        layoutParams.height = getBannerHeight();
        //设置topMargin
        layoutParams.topMargin = ViewUtil.SCREEN_WIDTH * 92 / 750
                + ImmersiveStatusBarUtils.getStatusBarHeight(UIUtil.getContext());

        mViewPager.setVisibility(View.VISIBLE);

        refreshBannerBackground();
        // The first refresh creates the adapter; later refreshes keep it and only notify it of the
        // new list.
        if (mBannerAdapter == null) {
            mBannerAdapter = new BannerAdapter();
            mViewPager.setAdapter(mBannerAdapter);
        }
        mBannerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            // Once a swipe settles, the settled item becomes the start point for the next swipe,
            // the background is snapped with zero offset, and the current page grows back to full
            // size, whose animation end restarts auto-play.
            case ViewPager.SCROLL_STATE_IDLE:
                mCurrentPosition = mViewPager.getCurrentItem();
                mBannerBackgroundView.onPageScrolled(0, mCurrentPosition, mCurrentPosition);

                // Null when no page is recorded for this position, in which case nothing grows
                // back here.
                BannerComponent curBannerComponent = mBannerAdapter.getBannerComponent(mViewPager.getCurrentItem());
                if (curBannerComponent != null) {
                    curBannerComponent.zoomOut();
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Stored on every callback, including the final 0 when a swipe ends.
        mPositionOffset = positionOffset;

        // Only positive pixel offsets reach the background; the settled state is handled by the
        // idle branch.
        if (positionOffsetPixels > 0) {
            mBannerBackgroundView.onPageScrolled(positionOffsetPixels, mCurrentPosition, position);
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    /**
     * Replaces the ViewPager's private mScroller field by reflection with a
     * CustomViewPagerScroller given 400 as its immutable duration and an accelerate-decelerate
     * curve, so smooth page changes, including auto-play's setCurrentItem, run through it.
     */
    private void resetViewPagerScroller() {
        //自定义ViewPager scroller
        CustomViewPagerScroller scroller = new CustomViewPagerScroller(getHostActivity(),
                new AccelerateDecelerateInterpolator());
        scroller.setImmutableDuration(400);
        ReflectUtil.setField(mViewPager, "mScroller", scroller);
    }

    private void refreshBannerBackground() {
        // Banners with an empty bgUrl are skipped, so this list can be shorter than componentInfo
        // and its indexes need not match page indexes.
        List<String> bgUrls = new ArrayList<>();
        for (TrainBannerProtocol.Result.Banner bannerItem : componentInfo) {
            if (!TextUtils.isEmpty(bannerItem.bgUrl)) {
                bgUrls.add(bannerItem.bgUrl);
            }
        }
        mBannerBackgroundView.update(bgUrls);
    }

    private void startAutoPlayBanner() {
        if (mAutoPlayRunnable != null) {
            mAutoPlayRunnable.start();
        }
    }

    private void stopAutoPlayBanner() {
        if (mAutoPlayRunnable != null) {
            mAutoPlayRunnable.stop();
        }
    }

    /**
     * mShouldAutoPlay both guards run and makes start and stop do nothing when already in the
     * requested state.
     */
    private class AutoPlayRunnable implements Runnable {
        static final int AUTO_PLAY_INTERVAL = 3000;


        private boolean mShouldAutoPlay = false;


        public void start() {
            if (!mShouldAutoPlay) {
                mShouldAutoPlay = true;
                // Removing before posting keeps at most one pending post of this runnable.
                UIUtil.removeFromMain(this);
                UIUtil.postToMain(this, AUTO_PLAY_INTERVAL);
            }
        }

        public void stop() {
            if (mShouldAutoPlay) {
                mShouldAutoPlay = false;
                UIUtil.removeFromMain(this);
            }
        }

        @Override
        public void run() {
            // A single banner never auto-plays, and a post that fires after stop does nothing.
            if (!mShouldAutoPlay || ArrayUtil.isEmpty(componentInfo) || componentInfo.size() <= 1) {
                return;
            }
            // run does not repost itself; the next cycle starts only when zoomOut finishes after
            // the page change.
            UIUtil.removeFromMain(this);
            int currentItem = mViewPager.getCurrentItem();
            BannerComponent bannerComponent = mBannerAdapter.getBannerComponent(currentItem);
            if (bannerComponent != null) {
                // zoomIn stops auto-play and, given true, moves to currentItem + 1 once the shrink
                // ends.
                bannerComponent.zoomIn(currentItem, true);
            }
        }
    }


    private static int getBannerBackgroundHeight() {
        return ViewUtil.SCREEN_WIDTH * 360 / 750
                + ImmersiveStatusBarUtils.getStatusBarHeight(UIUtil.getContext());
    }

    private static int getBannerHeight() {
        return ViewUtil.SCREEN_WIDTH * 200 / 750;
    }

    /**
     * 670 of 750 units wide, leaving (750 - 670) / 2 = 40 units on each side when centred.
     */
    private static int getBannerWidth() {
        return ViewUtil.SCREEN_WIDTH * 670 / 750;
    }

    /**
     * Public height on the same 750-unit grid, 320/750 of the screen width.
     */
    public static int getPlaceHolderViewHeight() {
        return ViewUtil.SCREEN_WIDTH * 320 / 750;
    }

    /**
     * One recycled carousel page: a frame holding the banner image as its first child and text
     * rows after it; presses and auto-play scale the frame between 1.0 and SCALE_SIZE.
     */
    class BannerComponent extends TrainBaseComponent<TrainBannerProtocol.Result.Banner> implements View.OnTouchListener {
        static final int SCALE_DURATION = 150;
        static final float SCALE_SIZE = 0.8f;

        private SimpleDraweeView sdv_banner_item;
        private FrameLayout fl_banner_item;

        public BannerComponent(TrainPageHost pageHost) {
            super(pageHost);
        }

        @Override
        protected View initView() {
            View rootView = UIUtil.inflate(pageHost.getHostActivity(), R.layout.atom_train_banner_item_component);
            fl_banner_item = (FrameLayout) rootView.findViewById(R.id.atom_train_fl_banner_item);
            sdv_banner_item = (SimpleDraweeView) rootView.findViewById(R.id.atom_train_sdv_banner_item);
            initBannerImg();
            // Both listeners sit on the frame; onTouch returns false so the click still fires
            // after the press animation.
            fl_banner_item.setOnTouchListener(this);
            fl_banner_item.setOnClickListener(this);
            return rootView;
        }

        @Override
        public void refreshView() {
            // Runs after setData, so componentInfo is this page's banner.
            refreshBannerImg();
            refreshRows();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Pressing shrinks the page without changing pages, which also stops
                    // auto-play.
                    zoomIn(mViewPager.getCurrentItem(), false);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Released mid-swipe, the page stays small; the idle callback grows the
                    // settled page instead.
                    if (mPositionOffset == 0) {
                        zoomOut();
                    }
                    break;
            }
            return false;
        }

        @Override
        public void onClick(View v) {
            // An empty or absent link makes the banner inert, with no click event logged.
            String bannerLink = componentInfo == null ? "" : componentInfo.linkUrl;
            if (TextUtils.isEmpty(bannerLink)) {
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("linkUrl", bannerLink);
            TATrainManager.clickEventForMain("banner", params);

            componentInfo.sendOnClickMonitor();

            // Order matters: after logging, a link containing "railway/intlMain" ends the click
            // here, a matching smartHome link is opened natively, and only the rest go to
            // SchemeDispatcher.
            if (changeToIntl(bannerLink)) {
                return;
            }

            if (schemeToNative(bannerLink)) {
                return;
            }
            //调用scheme跳转
            SchemeDispatcher.sendScheme(pageHost.getHostActivity(), bannerLink);
        }

        private void initBannerImg() {
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(UIUtil.dip2px(10));
            sdv_banner_item.getHierarchy().setRoundingParams(roundingParams);
            //非首个实例化的 item 初始为缩小状态
            if (mBannerAdapter.getInstanceCount() > 0) {
                fl_banner_item.setScaleX(SCALE_SIZE);
                fl_banner_item.setScaleY(SCALE_SIZE);
            }
        }

        private void refreshBannerImg() {
            // The cast requires the frame's parent in the item layout to be a LinearLayout, or a
            // ClassCastException is thrown.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fl_banner_item.getLayoutParams();
            layoutParams.width = getBannerWidth();
            layoutParams.height = getBannerHeight();

            sdv_banner_item.setImageURI(componentInfo.imgUrl);
        }

        private void refreshRows() {
            //移除图片以外的文字行后重新添加
            for (int i = fl_banner_item.getChildCount() - 1; i >= 1; i--) {
                fl_banner_item.removeViewAt(i);
            }

            // Rows are re-added in list order, so later rows draw above earlier ones where they
            // overlap.
            for (TrainBannerProtocol.Result.Row row : componentInfo.textList) {
                TextView textView = createTextView(row);
                fl_banner_item.addView(textView);
            }
        }

        private TextView createTextView(TrainBannerProtocol.Result.Row textInfo) {
            CornerTextView textView = new CornerTextView(UIUtil.getContext());
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                            , ViewGroup.LayoutParams.WRAP_CONTENT);

            // banner 图片水平居中，文字位置以图片左边缘为起点
            int initialX = (ViewUtil.SCREEN_WIDTH - getBannerWidth()) / 2;

            layoutParams.leftMargin = initialX + UIUtil.dip2px(textInfo.x);
            layoutParams.topMargin = UIUtil.dip2px(textInfo.y);
            // 4dp padding on each side and 2dp below leave room around the text inside its corner
            // background.
            textView.setPadding(UIUtil.dip2px(4), 0, UIUtil.dip2px(4), UIUtil.dip2px(2));
            textView.setLayoutParams(layoutParams);
            textView.setCornerBgColor(textInfo.bgColorInt);
            textView.setText(createSpannableString(textInfo));
            return textView;
        }

        /**
         * Applies colour, size and style spans across the whole text; the size is read in dip
         * because of AbsoluteSizeSpan's true flag.
         */
        private SpannableStringBuilder createSpannableString(TrainBannerProtocol.Result.Row row) {
            SpannableStringBuilder ss = new SpannableStringBuilder();

            SpannableString info = new SpannableString(row.text);
            info.setSpan(new ForegroundColorSpan(row.colorInt),
                    0, row.text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            info.setSpan(new AbsoluteSizeSpan(row.size, true),
                    0, row.text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            info.setSpan(new StyleSpan(parseTextStyle(row.font)),
                    0, row.text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            ss.append(info);

            return ss;
        }

        /**
         * Maps "bold", "italic" and "bold_italic" to Typeface flags; any other value, including
         * null, yields 0, the normal style.
         */
        private int parseTextStyle(String style) {
            int flag = 0;
            if ("bold".equals(style)) {
                flag = Typeface.BOLD;
            } else if ("italic".equals(style)) {
                flag = Typeface.ITALIC;
            } else if ("bold_italic".equals(style)) {
                flag = Typeface.BOLD_ITALIC;
            }
            return flag;
        }

        private boolean changeToIntl(String bannerLink) {
            return bannerLink.contains("railway/intlMain");
        }

        private boolean schemeToNative(String bannerLink) {
            // The substring test comes first; only when the URI's last path segment is exactly
            // "smartHome" are the parameters IntentUtils splits from it passed to VDNSDispatcher,
            // otherwise false sends the link on to the scheme path.
            if (bannerLink.contains("smartHome")) {
                Uri uri = Uri.parse(bannerLink);
                String path = uri.getLastPathSegment();
                if ("smartHome".equals(path)) {
                    HashMap<String, String> param = IntentUtils.splitParams(uri);
                    VDNSDispatcher.open(pageHost.getLauncherImpl(), path, param);
                    return true;
                }
            }
            return false;
        }

        /**
         * Called when the adapter recycles the page, so a reused page holds no rows from its
         * previous banner.
         */
        public void removeRows() {
            for (int i = fl_banner_item.getChildCount() - 1; i >= 1; i--) {
                fl_banner_item.removeViewAt(i);
            }
        }

        /**
         * Stops auto-play first so no post fires during the press or page change; auto-play only
         * calls this with more than one banner, when getCount is Integer.MAX_VALUE.
         */
        public void zoomIn(final int position, final boolean requireChangePage) {
            stopAutoPlayBanner();
            AnimatorSet set = new AnimatorSet();
            // Starts from 1.0 whatever the current scale, so a page already small jumps to full
            // size and shrinks again.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(fl_banner_item, "scaleX", 1.0F, SCALE_SIZE);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(fl_banner_item, "scaleY", 1.0F, SCALE_SIZE);
            set.setDuration(SCALE_DURATION);
            set.setInterpolator(new DecelerateInterpolator());
            set.play(scaleX).with(scaleY);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (requireChangePage) {
                        mViewPager.setCurrentItem(position + 1, true);
                    }
                }
            });
            set.start();
        }

        /**
         * Grows from SCALE_SIZE to 1.0 over 150ms; every grow, whether after a touch or a page
         * change, rearms the 3-second auto-play delay when it ends.
         */
        public void zoomOut() {
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(fl_banner_item, "scaleX", SCALE_SIZE, 1.0F);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(fl_banner_item, "scaleY", SCALE_SIZE, 1.0F);
            set.setDuration(SCALE_DURATION);
            set.setInterpolator(new DecelerateInterpolator());
            set.play(scaleX).with(scaleY);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    //动画结束后再恢复自动轮播
                    startAutoPlayBanner();
                }
            });
            set.start();
        }

        public void clearAnimation() {
            fl_banner_item.clearAnimation();
        }
    }

    /**
     * Pages are pooled: destroyItem moves a page's component into mBannerCache and instantiateItem
     * takes from it before creating a new one, while mInstancedBanner maps adapter positions to
     * live components.
     */
    class BannerAdapter extends PagerAdapter {
        List<BannerComponent> mBannerCache = new ArrayList<BannerComponent>();
        Map<Integer, BannerComponent> mInstancedBanner = new HashMap<>();

        @Override
        public int getCount() {
            // Several banners report Integer.MAX_VALUE pages so swiping and auto-play appear
            // endless; instantiateItem folds positions back onto the list.
            if (ArrayUtil.isEmpty(HomeBannerComponent.this.componentInfo)) {
                return 0;
            } else if (HomeBannerComponent.this.componentInfo.size() == 1) {
                return 1;
            } else {
                return Integer.MAX_VALUE;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only views tagged with a BannerComponent are recycled; any other view is neither
            // removed nor pooled.
            if (object != null && object instanceof View) {
                View rootView = (View) object;
                Object tag = rootView.getTag();
                if (tag instanceof BannerComponent) {
                    BannerComponent component = (BannerComponent) tag;
                    container.removeView(rootView);
                    component.removeRows();
                    mBannerCache.add(component);
                    mInstancedBanner.remove(position);
                }
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // E.g. with 3 banners, position 7 shows banner 7 % 3 = 1.
            int realPosition = position % componentInfo.size();
            BannerComponent bannerComponent;
            if (!ArrayUtil.isEmpty(mBannerCache)) {
                bannerComponent = mBannerCache.remove(0);
            } else {
                bannerComponent = new BannerComponent(pageHost);
            }
            container.addView(bannerComponent.getRootView());
            bannerComponent.setData(componentInfo.get(realPosition));
            // Keyed by adapter position, the same key getBannerComponent and destroyItem use.
            mInstancedBanner.put(position, bannerComponent);
            return bannerComponent.getRootView();
        }

        public BannerComponent getBannerComponent(int position) {
            return mInstancedBanner.get(position);
        }

        public int getInstanceCount() {
            return mInstancedBanner.size();
        }

        /**
         * Drops the pool and the live map without removing views from the pager; the host
         * lifecycle code 512 triggers it.
         */
        public void destroy() {
            mInstancedBanner.clear();
            mBannerCache.clear();
        }
    }
}
