/*
 * Builds its whole view in code: a black frame holding a ViewPager of fit-centred pictures and a
 * white page counter at the top centre. The URL list read from the arguments is shared by the
 * pager adapter and the page listener, which keeps the counter in step with the page. Missing
 * arguments or a missing list give an empty pager and an empty counter rather than an error.
 */
package com.lantalio.qimsdk.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.core.basectx.fragment.QFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A message's pictures full screen ("preview_urls", starting at "current"), one a page, with the
 * page number; a tap closes it.
 */
public class QImImgPreviewFragment extends QFragment {

    /**
     * Read in onCreateView and never null after it; the adapter and the counter both read it.
     */
    private List<String> urls;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        urls = args.getStringArrayList("preview_urls");
        if (urls == null) {
            urls = new ArrayList<>();
        }
        FrameLayout root = new FrameLayout(getActivity());
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(getActivity());
        final TextView indicator = new TextView(getActivity());
        indicator.setTextColor(Color.WHITE);
        // Each page is one drawee view created on demand and removed when the pager drops it, so
        // isViewFromObject can compare the view with the key that instantiateItem returned.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                SimpleDraweeView image = new SimpleDraweeView(container.getContext());
                image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                image.setImageURI(urls.get(position));
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any tap on a picture leaves the preview as the back key would.
                        getActivity().onBackPressed();
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + urls.size());
            }
        });
        // indexOf yields -1 when "current" is absent or not in the list, which max turns into the
        // first page. Example: urls [a, b, c] and current b give page index 1 and counter 2/3.
        int current = Math.max(0, urls.indexOf(args.getString("current")));
        pager.setCurrentItem(current);
        // Written directly so the counter is right from the start whether or not the listener
        // fires for the first page; an empty list shows no counter text.
        indicator.setText(urls.isEmpty() ? "" : (current + 1) + "/" + urls.size());
        root.addView(pager);
        root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        return root;
    }
}
