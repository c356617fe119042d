/*
 * Builds each pager page by asking the creator for a holder at that position, taking the holder's
 * existing view or else having it create one, and attaching that view to the container. The view
 * itself is the page's key: destroyItem detaches it and isViewFromObject compares by identity.
 */
package com.lantalio.atom.yis.hy.view.viewpager;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * A pager adapter whose pages come from holders; a holder keeps its view, so a page keeps its
 * state while the pager moves away and back.
 */
public class BaseViewPagerAdapter<T> extends PagerAdapter {
    private final List<T> items;
    private final ViewPagerHolderCreator creator;

    public BaseViewPagerAdapter(List<T> items, ViewPagerHolderCreator creator) {
        this.items = items;
        this.creator = creator;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager never asks instantiateItem for a
        // position.
        return items == null ? 0 : items.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object instantiateItem(ViewGroup container, int position) {
        ViewPagerHolder<T> holder = creator.createViewHolder(position);
        T item = items.get(position);
        View view = holder.getView(position, item);
        if (view == null) {
            view = holder.createView(container.getContext(), position, item);
        }
        // A returned view may still sit in another parent, and addView throws for a child that
        // already has one, so it is detached first.
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
