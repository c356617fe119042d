/*
 * Serves prebuilt page views to a ViewPager. Each page's key object is the view itself, so
 * instantiateItem adds the view at that position to the container and destroyItem removes it
 * again.
 */
package com.lantalio.ochatsdk.emotion;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * The emoticon panel's pages, given as views.
 */
public class ViewPagerAdapter extends PagerAdapter {
    private final List<View> pageViews;

    public ViewPagerAdapter(List<View> pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pageViews.get(position));
        return pageViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
