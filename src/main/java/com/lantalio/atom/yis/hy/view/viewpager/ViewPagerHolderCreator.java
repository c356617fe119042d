package com.lantalio.atom.yis.hy.view.viewpager;

/**
 * Gives the holder for a pager position.
 */
public interface ViewPagerHolderCreator<H extends ViewPagerHolder> {
    H createViewHolder(int position);
}
