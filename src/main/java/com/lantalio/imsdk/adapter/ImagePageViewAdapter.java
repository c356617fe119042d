/*
 * Holds a copy of the picture list, set through setDatas. Each page is a SimpleDraweeView built
 * when the pager asks for it and removed when the pager lets it go. All pages share the one
 * context menu listener.
 */
package com.lantalio.imsdk.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.imsdk.core.presenter.view.IBrowsingConversationImageView.PreImage;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversation's pictures, one a page (its small picture first, then the full one); a long
 * press offers the page's menu.
 */
public class ImagePageViewAdapter extends PagerAdapter {
    private final Context context;
    private final List<PreImage> images = new ArrayList<PreImage>();
    /**
     * Read when a page is built, so setting it later reaches only pages built afterward.
     */
    private View.OnCreateContextMenuListener listener;

    public ImagePageViewAdapter(Context context) {
        this.context = context;
    }

    public void setListener(View.OnCreateContextMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the data with a copy of list, which must not be null.
     */
    public void setDatas(List<PreImage> list) {
        images.clear();
        images.addAll(list);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object handed to the pager is the view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PreImage image = images.get(position);
        SimpleDraweeView view = new SimpleDraweeView(context);
        // Shows the origin URL when it is set, otherwise the small one. With neither, the page
        // stays empty.
        String url = TextUtils.isEmpty(image.originUrl) ? image.smallUrl : image.originUrl;
        if (!TextUtils.isEmpty(url)) {
            view.setImageURI(Uri.parse(url));
        }
        view.setOnCreateContextMenuListener(listener);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes instantiateItem's addView, so only the pages the pager holds stay in the
        // container.
        container.removeView((View) object);
    }
}
