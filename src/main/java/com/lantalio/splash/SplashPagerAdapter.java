package com.lantalio.splash;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages through the splash's guide images, one SplashFragment each.
 */
public class SplashPagerAdapter extends FragmentPagerAdapter {

    private final List<SplashFragment> fragments;

    public SplashPagerAdapter(FragmentManager fm, List<SplashFragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
