/*
 * Shows one banner image: it inflates its layout, reads a serialized image record from its
 * arguments, starts a placeholder loading view, and asks Fresco to load the record's sUrl, hiding
 * the loader once the final image is set. Tapping the image opens QImImgPreviewFragment for the
 * record's mUrl with request code 1003. The record lives in imageInfo, which is read in
 * onActivityCreated and written into myBundle on save, so the base class copies it into the saved
 * state.
 */
package com.lantalio.qimsdk.ui.fragment;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.ui.views.LoadingViewInPicture;
import com.lantalio.ochatsdk.util.image.QImSimpleDraweeView;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class QImBannerImageFragment extends QImBaseFragment {

    private QImSimpleDraweeView bannerImageView;

    private LoadingViewInPicture loadingView;

    /**
     * Set in onCreateView. onActivityCreated looks up both child views through it, which works
     * because the view is created before that callback.
     */
    private View rootView;
    /**
     * Stays null until onActivityCreated reads the "image" argument. When it is missing, that
     * method returns early, so no image is loaded and no click listener is attached. onClick
     * therefore only runs with it set.
     */
    private UiMessage.RobotImageInfo imageInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bannerImageView = rootView.findViewById(R.id.pub_imsdk_banner_imageview_new);
        loadingView = rootView.findViewById(R.id.pub_imsdk_loading_new);
        // If setting the placeholder runs out of memory, the current drawable is detached. When it
        // is a frame animation, the bitmaps of its BitmapDrawable frames are recycled to free
        // memory. Errors during this cleanup are only printed.
        try {
            loadingView.setImageResource(R.color.pub_imsdk_banner_place_holder);
        } catch (OutOfMemoryError err) {
            try {
                Drawable current = loadingView.getDrawable();
                loadingView.setImageDrawable(null);
                if (current instanceof AnimationDrawable) {
                    AnimationDrawable anim = (AnimationDrawable) current;
                    int mImgeCount = anim.getNumberOfFrames();
                    for (int i = 0; i < mImgeCount; i++) {
                        if (anim.getFrame(i) instanceof BitmapDrawable) {
                            BitmapDrawable frame = (BitmapDrawable) anim.getFrame(i);
                            frame.getBitmap().recycle();
                        }
                    }
                }
            } catch (OutOfMemoryError errOfMemA) {
                errOfMemA.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            imageInfo = (UiMessage.RobotImageInfo) bundle.getSerializable("image");
        }
        if (imageInfo == null) {
            return;
        }
        // Posted through the handler, so the animation starts after the current main-thread work.
        // The base class clears pending callbacks in onDestroy, so it never runs after
        // destruction. Only an AnimationDrawable is started; any other drawable is left as is.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Drawable drawable = loadingView.getDrawable();
                if (drawable instanceof AnimationDrawable) {
                    AnimationDrawable anim = (AnimationDrawable) drawable;
                    anim.start();
                }
            }
        });
        // Calls this class's own private method, which starts the image load. The base class's
        // private method with the same name is separate and was already run by
        // super.onActivityCreated.
        applyStatusBarStyle();
        bannerImageView.setOnClickListener(new QOnClickListener(this));
    }


    private void applyStatusBarStyle() {
        // getContext returns the hosting activity, so a detached fragment skips the load entirely.
        if (getContext() == null){
            return;
        }
        final BaseControllerListener baseControllerListener = new BaseControllerListener() {
            @Override
            public void onFinalImageSet(
                    String id,
                    Object imageInfo,
                    Animatable animatable) {
                // Called by Fresco when the final image is set. The loader becomes INVISIBLE
                // rather than GONE, so the layout keeps its space. A failed load goes to a
                // different callback, and the loader stays visible.
                hideLoadingView(id, (ImageInfo) imageInfo, animatable);
            }

            public void hideLoadingView(String id, ImageInfo imageInfo, Animatable animatable) {
                loadingView.setVisibility(View.INVISIBLE);
            }
        };
        // With an empty or null sUrl no controller is set, so the view shows no image and the
        // loader remains.
        if (!TextUtils.isEmpty(imageInfo.sUrl)) {
            AbstractDraweeController draweeController1 = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(baseControllerListener).setUri(Uri.parse(imageInfo.sUrl)).build();
            bannerImageView.setController(draweeController1);
        }


    }

    @Override
    public void onClick(View v) {
        // The preview receives a one-item list holding mUrl (the banner itself shows sUrl), an
        // empty message list, and flipping turned off.
        Bundle bundle = new Bundle();
        ArrayList<String> originPictures = new ArrayList<String>();
        ArrayList<UiMessage> ms = new ArrayList<UiMessage>();
        originPictures.add(imageInfo.mUrl);
        bundle.putStringArrayList("preview_urls", originPictures);
        bundle.putSerializable("preview_messages", ms);
        bundle.putBoolean("_key_isFlip", false);
        startFragmentForResult(QImImgPreviewFragment.class, bundle, 1003);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before super, because the base class copies all of myBundle into outState there.
        myBundle.putSerializable("image", imageInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pub_imsdk_item_banner_new, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingView != null) {
            // Drops the placeholder drawable so the view stops holding it after destruction.
            loadingView.setImageDrawable(null);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Sets a field named mChildFragmentManager to null by reflection. Any exception from the
        // lookup or the assignment is ignored, so detaching always completes.
        try {
            Field childFragmentManager = QImBannerImageFragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (Exception e) {
            //ignore
        }
    }
}
