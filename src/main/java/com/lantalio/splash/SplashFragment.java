/*
 * Shows one image from a drawable resource on a white background, as a page of the splash guide
 * pager.
 */
package com.lantalio.splash;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class SplashFragment extends Fragment {

    private static final String KEY_ID = "KEY_ID";
    private int mID = 0;

    /**
     * Keeps the id in the arguments bundle, so it is restored when the system recreates the
     * fragment.
     */
    public static SplashFragment newInstance(int id) {
        SplashFragment splashFragment = new SplashFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ID, id);
        splashFragment.setArguments(bundle);
        return splashFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reads the id stored by newInstance; a fragment created without newInstance has no
        // arguments here.
        mID = getArguments().getInt(KEY_ID);
        ImageView imageview = new ImageView(getContext());
        imageview.setImageResource(mID);
        imageview.setBackgroundColor(Color.WHITE);
        return imageview;
    }
}
