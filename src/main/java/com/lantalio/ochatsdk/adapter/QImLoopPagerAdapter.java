/*
 * A fragment pager that, when looping is on and there is more than one item, adds a copy of the
 * last item before the first and a copy of the first after the last. Pager positions are mapped
 * back to data indices, and subclasses build each page with newItem.
 */
package com.lantalio.ochatsdk.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public abstract class QImLoopPagerAdapter<T> extends FragmentStatePagerAdapter {
    protected boolean loopAble;
    protected final ArrayList<T> datas;

    public QImLoopPagerAdapter(FragmentManager fm, ArrayList<T> datas, boolean loopAble) {
        super(fm);
        this.datas = datas;
        this.loopAble = loopAble;
    }

    public boolean loopAble() {
        return loopAble;
    }

    @Override
    public Fragment getItem(int position) {
        T t = datas.get(getRealPosition(position));
        return newItem(t);
    }

    public abstract Fragment newItem(T t);

    /**
     * With three items the count is 5, and positions 0, 1, 2, 3, 4 map to data indices 2, 0, 1, 2,
     * 0.
     */
    public int getRealPosition(int position) {
        if (!loopAble || getRealCount() <= 1) {
            return position;
        }
        if (position == 0) {
            return datas.size() - 1;
        } else if (position == datas.size() + 1) {
            return 0;
        } else {
            return position - 1;
        }
    }

    @Override
    public int getCount() {
        int count = getRealCount();
        return loopAble && count > 1 ? count + 2 : count;
    }

    public int getRealCount() {
        return datas == null ? 0 : datas.size();
    }

}
