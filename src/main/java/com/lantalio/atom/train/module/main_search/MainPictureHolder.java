/*
 * Shows a list of banners as an auto-playing picture carousel that keeps scrolling forward, with a
 * dot indicator. initView builds a FrameLayout holding a ViewPager and an IndicatorView.
 * refreshView is called once mInfo holds the banner list; it sizes the indicator, refreshes the
 * adapter and starts auto-play. The adapter reports a huge page count and maps each page to a
 * banner by modulo. It recycles page frames, images and text labels through three pools that
 * destroyItem fills and instantiateItem drains. Touches, onStart and onStop pause and resume one
 * AutoPlayRunnable posted to the main thread, and a click sends the banner link down one of three
 * navigation routes.
 */
package com.lantalio.atom.train.module.main_search;

import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.manager.QAVLogManager;
import com.lantalio.atom.train.common.ui.TrainBaseHolder;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.IntentUtils;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.common.utils.ui.FragmentUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.common.utils.ui.ViewUtil;
import com.lantalio.atom.train.protocol.TrainBannerProtocol;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.patch.view.IndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the banner list as mInfo and listens to its own ViewPager, so the indicator and the
 * display log follow page changes.
 */
public class MainPictureHolder extends TrainBaseHolder<List<TrainBannerProtocol.Result.Banner>> implements ViewPager.OnPageChangeListener {

    private FrameLayout mHeader;
    private ViewPager mViewPager;
    private MyPagerAdapter mPagerAdapter;
    private IndicatorView mIndicator;

    /**
     * One runnable is shared by refreshView, touch handling and the lifecycle calls, so start and
     * stop toggle a single pending post instead of stacking several.
     */
    private AutoPlayRunnable mAutoPlayRunnable = new AutoPlayRunnable();

    public MainPictureHolder(TrainBaseFragment fragment) {
        super(fragment);
    }

    @Override
    protected View initView() {
        mHeader = new FrameLayout(UIUtil.getContext());
        ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mHeader.setLayoutParams(params2);
        mViewPager = new ViewPager(UIUtil.getContext());
        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mViewPager.setLayoutParams(params3);
        mPagerAdapter = new MyPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        // 指示点
        mIndicator = new IndicatorView(UIUtil.getContext());

        // Center placement is the default; a caller can switch to the bottom placement later by
        // calling setIndicatorType again.
        setIndicatorType(INDICATOR_TYPE_CENTER);

        mViewPager.setOnPageChangeListener(this);

        mHeader.addView(mViewPager);
        mHeader.addView(mIndicator);
        return mHeader;
    }

    public static final int INDICATOR_TYPE_CENTER = 0;
    public static final int INDICATOR_TYPE_BOTTOM = 1;

    /**
     * Both placements pin the full-width indicator to the bottom center and differ only in bottom
     * margin; any other type leaves the current layout params unchanged.
     */
    public void setIndicatorType(int type) {
        if (type == INDICATOR_TYPE_CENTER) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // The margin scales with screen width: on a 640 px wide screen it is 78 px, and on a
            // 1080 px screen it is 1080*78/640 = 131 px after integer division.
            params.bottomMargin = ViewUtil.SCREEN_WIDTH * 78 / 640;
            mIndicator.setLayoutParams(params);
        } else if (type == INDICATOR_TYPE_BOTTOM) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // A fixed 20 dp, whatever the screen width.
            params.bottomMargin = UIUtil.dip2px(20);
            mIndicator.setLayoutParams(params);
        }
    }

    @Override
    public void refreshView() {

        // Expects mInfo to be non-null, and resets the indicator to the first dot on every
        // refresh.
        mIndicator.setCount(mInfo.size());
        mIndicator.setPosition(0);

        // initView already creates the adapter, so this branch runs only if that adapter was
        // cleared.
        if(mPagerAdapter==null) {
            mPagerAdapter = new MyPagerAdapter();
            mViewPager.setAdapter(mPagerAdapter);
        }
            // Together with POSITION_NONE from getItemPosition, this makes the pager destroy and
            // rebuild every live page for the new list.
            mPagerAdapter.notifyDataSetChanged();
        // start does nothing while auto-play is already on, so repeated refreshes do not restart
        // the 5-second delay.
        mAutoPlayRunnable.start();
    }

    /**
     * Each page is a FrameLayout holding one image, followed by one label per text row of its
     * banner.
     */
    class MyPagerAdapter extends PagerAdapter {

        /**
         * destroyItem adds views to these pools, and the create methods take from the front of
         * them, so pooled views are reused before new ones are built.
         */
        List<SimpleDraweeView> mViewCache = new ArrayList<>();
        List<FrameLayout> mFlViewCache = new ArrayList<>();
        List<CornerTextView> mTextViewCache = new ArrayList<>();

        @Override
        public int getCount() {
            if (ArrayUtil.isEmpty(mInfo)) {
                return 0;
            }
            // A single banner gets exactly one page, so it never wraps.
            if (mInfo.size() == 1) {
                return 1;
            }
            // With two or more banners the count is effectively unbounded, and instantiateItem
            // maps each position back into the list by modulo, so swiping forward never reaches an
            // end.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt on every data change, so none keeps content from an older list.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The frame is taken apart so its image and labels return to their separate pools;
            // removeAllViews detaches them so they can be added to another frame later.
            if (object != null && object instanceof FrameLayout) {
                FrameLayout view = (FrameLayout) object;
                container.removeView(view);

                for (int i = 0; i < view.getChildCount(); i++) {
                    View child = view.getChildAt(i);
                    if (child != null) {
                        if (child instanceof SimpleDraweeView) {
                            mViewCache.add((SimpleDraweeView) child);
                        } else if (child instanceof TextView) {
                            mTextViewCache.add((CornerTextView) child);
                        }
                    }
                }
                view.removeAllViews();
                mFlViewCache.add(view);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // With 3 banners, page 7 shows banner 7 % 3 = 1. This runs only with a non-empty list,
            // because getCount returns 0 otherwise.
            int realPos = position % mInfo.size();
            FrameLayout fl = createFrameLayout();
            fl.addView(createImageView(realPos));

            for (TrainBannerProtocol.Result.Row textProp : mInfo.get(realPos).textList) {
                fl.addView(createTextView(textProp));
            }

            container.addView(fl, 0);
            return fl;
        }

        /**
         * Places the label at the row's x and y, converted from dp to pixels, as margins from the
         * frame's top-left corner.
         */
        private TextView createTextView(TrainBannerProtocol.Result.Row props) {
            CornerTextView tv;
            if (mTextViewCache.size() > 0) {
                tv = mTextViewCache.remove(0);
            } else {
                tv = new CornerTextView(UIUtil.getContext());
            }

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = UIUtil.dip2px(props.x);
            lp.topMargin = UIUtil.dip2px(props.y);
            tv.setPadding(UIUtil.dip2px(4), 0, UIUtil.dip2px(4), UIUtil.dip2px(2));
            tv.setLayoutParams(lp);
            tv.setCornerBgColor(props.bgColorInt);
            tv.setText(createSpannableString(props));
            return tv;
        }

        /**
         * Color, size (in dp, because of the true flag on AbsoluteSizeSpan) and style each span
         * the whole text.
         */
        private SpannableStringBuilder createSpannableString(TrainBannerProtocol.Result.Row textProp) {
            SpannableStringBuilder builder = new SpannableStringBuilder();

            SpannableString spStr = new SpannableString(textProp.text);
            spStr.setSpan(new ForegroundColorSpan(textProp.colorInt),
                    0, textProp.text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spStr.setSpan(new AbsoluteSizeSpan(textProp.size, true),
                    0, textProp.text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spStr.setSpan(new StyleSpan(parseTextStyle(textProp.font)),
                    0, textProp.text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(spStr);
            return builder;
        }

        /**
         * Unknown or null style names fall back to normal.
         */
        private int parseTextStyle(String style) {
            if ("bold".equals(style)) {
                return Typeface.BOLD;
            } else if ("italic".equals(style)) {
                return Typeface.ITALIC;
            } else if ("bold_italic".equals(style)) {
                return Typeface.BOLD_ITALIC;
            }
            return Typeface.NORMAL;
        }

        /**
         * Pooled frames keep the layout params they were given when first created.
         */
        private FrameLayout createFrameLayout() {
            FrameLayout retView;
            if (mFlViewCache.size() > 0) {
                retView = mFlViewCache.remove(0);
            } else {
                retView = new FrameLayout(UIUtil.getContext());
                retView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            return retView;
        }

        /**
         * position is the real banner index, captured by the listeners below; both listeners are
         * set again on every reuse, so a recycled view does not keep an older banner's handlers.
         */
        private SimpleDraweeView createImageView(final int position) {
            SimpleDraweeView imageView;
            if (mViewCache.size() > 0) {
                imageView = mViewCache.remove(0);
            } else {
                // The placeholder, scale type and hierarchy are set only on new views; pooled
                // views still carry them.
                imageView = new SimpleDraweeView(UIUtil.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(UIUtil.getResources());
                GenericDraweeHierarchy hierarchy = builder.setPlaceholderImage(UIUtil.getDrawable(R.drawable.atom_train_main_banner_default), ScalingUtils.ScaleType.FIT_XY)
                        .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                        .build();
                imageView.setHierarchy(hierarchy);
            }
            imageView.setImageURI(mInfo.get(position).imgUrl);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips banners past the end of the current list, for example after the list
                    // shrank.
                    if (position < mInfo.size()) {
                        String link = mInfo.get(position).linkUrl;
                        if(TextUtils.isEmpty(link)) {
                            return;
                        }
                        // 记录点击事件
                        QAVLogManager.upload("Banner " + link + " is clicked");
                        // The click is logged and monitored before routing. The routes are tried
                        // in order (international page, native smartHome module, then the generic
                        // scheme), and the first one that handles the link ends the click.
                        mInfo.get(position).sendOnClickMonitor();
                        //跳转到海外
                        if (changeToIntl(link)) {
                            return;
                        }
                        //schema跳转
                        if (schemeToNative(link)) {
                            return;
                        }
                        SchemeDispatcher.sendScheme(mFragment, link);
                    }
                }
            });

            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Pressing on the banner pauses auto-play, and lifting or cancelling resumes
                    // it; returning false leaves the event to the pager and the click listener.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mAutoPlayRunnable.stop();
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        mAutoPlayRunnable.start();
                    }
                    return false;
                }
            });
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }
    }

    /**
     * Any link containing the international path is consumed here, even when nothing opens because
     * the fragment is invalid or is already the international one.
     */
    private boolean changeToIntl(String link) {
        if (link.contains("railway/intlMain")) {
            if (FragmentUtil.checkFragmentValid(mFragment)) {
                if (!(mFragment instanceof InternationalFragment)) {
                    VDNSDispatcher.back(mFragment, "intlMain");
                }
            }
            return true;
        }
        return false;
    }

    /**
     * The link is handled only when its last path segment is exactly smartHome, and its query
     * parameters go to the opened module. A link that merely contains the word elsewhere falls
     * through to the generic dispatcher.
     */
    private boolean schemeToNative(String link) {
        if (link.contains("smartHome")) {
            Uri uri = Uri.parse(link);
            String moduleName = uri.getLastPathSegment();
            if ("smartHome".equals(moduleName)) {
                HashMap<String, String> params = IntentUtils.splitParams(uri);
                VDNSDispatcher.open(mFragment, moduleName, params);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // An offset of 0 pixels means the page sits fully in place, so the display log is written
        // for settled pages only.
        if (positionOffsetPixels == 0 && !ArrayUtil.isEmpty(mInfo)) {
            position = position % mInfo.size();
            TrainBannerProtocol.Result.Banner banner = mInfo.get(position);
            if (banner != null && !TextUtils.isEmpty(banner.linkUrl)) {
                QAVLogManager.upload("Banner " + banner.linkUrl + " is displaying");
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Maps the virtual page back to its banner so the right dot lights; for example, page 8
        // with 3 banners lights dot 2.
        position = position % mInfo.size();
        mIndicator.setPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void onStart() {
        if (mAutoPlayRunnable != null) {
            mAutoPlayRunnable.start();
        }
    }

    public void onStop() {
        if (mAutoPlayRunnable != null) {
            mAutoPlayRunnable.stop();
        }
    }

    private class AutoPlayRunnable implements Runnable {

        /**
         * Delay in milliseconds between automatic page advances.
         */
        private int AUTO_PLAY_INTERVAL = 5000;

        /**
         * start and stop flip this flag and run checks it, so a callback still queued when stop is
         * called returns without moving the pager.
         */
        private boolean mShouldAutoPlay = false;

        public void start() {
            if (mShouldAutoPlay == false) {
                mShouldAutoPlay = true;
                // Removing first keeps at most one post of this runnable pending.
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
            if (!mShouldAutoPlay) {
                return;                                             // 已经不是自动滚动状态了
            }
            if (ArrayUtil.isEmpty(mInfo)) {
                mShouldAutoPlay = false;
                return;                                             // 数据已经异常，当做结束自动播放
            }
            // Auto-play switches itself off with fewer than two banners, and only a later start
            // call turns it back on.
            if (mInfo.size() == 1) {
                mShouldAutoPlay = false;
                return;                                             // 实际已经不play了
            }
            UIUtil.removeFromMain(this);                            // 先删除自己

            // Advancing by one virtual page always moves forward; for example, page 5 with 3
            // banners goes to page 6, which shows banner 0.
            int realPos = mViewPager.getCurrentItem();
            mViewPager.setCurrentItem(realPos + 1, true);

            UIUtil.postToMain(this, AUTO_PLAY_INTERVAL);
        }
    }
}
