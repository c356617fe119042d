/*
 * Shows one banner image described by the RobotImageInfo passed in the arguments under "image",
 * and opens a full-screen preview when it is tapped. onActivityCreated finds the views and sets a
 * placeholder on the loading view. It then reads the argument, shows the loading view and calls
 * loadImage. loadImage hands sUrl to Fresco and hides the loading view once the final image is
 * set. A tap passes mUrl, not sUrl, to QImImgPreviewFragment. The image is therefore displayed
 * from one URL and previewed from the other.
 */
package com.lantalio.ochatsdk.fragment;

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
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.qimsdk.ui.fragment.QImBaseFragment;
import com.lantalio.ochatsdk.util.image.QImSimpleDraweeView;
import com.lantalio.qimsdk.ui.views.LoadingViewInPicture;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class QImBannerImageFragment extends QImBaseFragment {
    private QImSimpleDraweeView imageView;
    private View rootView;
    /**
     * Filled only from the arguments in onActivityCreated; sUrl is what gets displayed and mUrl is
     * what gets previewed. If the arguments lack "image" it stays null.
     */
    private QImMessage.RobotImageInfo mImg;
    private LoadingViewInPicture loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false and kept, because the child views are looked up later
        // in onActivityCreated.
        rootView = inflater.inflate(R.layout.pub_imsdk_item_banner, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imageView = (QImSimpleDraweeView) rootView.findViewById(R.id.pub_imsdk_banner_imageview);
        loadingView = (LoadingViewInPicture )rootView.findViewById(R.id.pub_imsdk_loading);

        try {
            // If setting the placeholder runs out of memory, the handler clears the view's
            // drawable. If that drawable was an AnimationDrawable, it then recycles the bitmap of
            // every BitmapDrawable frame to free memory. Failures during this cleanup are only
            // printed, so the fragment keeps starting.
            loadingView.setImageResource(R.color.pub_imsdk_banner_place_holder);
        }catch (OutOfMemoryError e)
        {
            try {
                Drawable anim = loadingView.getDrawable();
                // Cleared before the frames' bitmaps are recycled, so the view no longer points at
                // them.
                loadingView.setImageDrawable(null);
                if(anim != null && anim instanceof AnimationDrawable) {
                    AnimationDrawable frameAnimation = (AnimationDrawable) anim;
                    int num = frameAnimation.getNumberOfFrames();
                    for (int i = 0; i < num;i++) {
                        Drawable anims = frameAnimation.getFrame(i);
                        if (anims != null && anims instanceof BitmapDrawable) {
                            ((BitmapDrawable) frameAnimation.getFrame(i)).getBitmap().recycle();
                        }
                    }
                }
            }catch (OutOfMemoryError ee)
            {
                ee.printStackTrace();
            }catch (Exception q){
                q.printStackTrace();
            }
        }

        Bundle args = getArguments();
        if (args != null) {
            mImg = (QImMessage.RobotImageInfo) args.getSerializable("image");

        }

        // With no image the method stops here: nothing is loaded and no click listener is set.
        // Taps therefore never reach onClick, which reads mImg without a null check.
        if(mImg == null) return;

        // Posted to mHandler, so showing the loading view happens in a later message rather than
        // inline. The animation starts only if the current drawable is an AnimationDrawable.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.VISIBLE);
                Drawable anim = loadingView.getDrawable();
                if(anim instanceof AnimationDrawable) ((AnimationDrawable) anim).start();
            }
        });

        loadImage();

        imageView.setOnClickListener(new QOnClickListener(this));
    }

    private void loadImage() {
        // Skips loading when the fragment has no context.
        if(getContext() == null) {
            return;
        }
        // With an empty sUrl no controller is set and the loading view stays visible.
        if (!TextUtils.isEmpty(mImg.sUrl)) {
            BaseControllerListener listener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    // Fires once the final image is set. INVISIBLE hides the loading view but
                    // keeps its layout space; on a failed load this listener does nothing, so it
                    // stays shown.
                    if(loadingView.getVisibility() == View.VISIBLE)  loadingView.setVisibility(View.INVISIBLE);
                }
            };

            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(listener)
                    .setUri(Uri.parse(mImg.sUrl))
                    .build();

            imageView.setController(controller);
        }
    }

    @Override
    public void onClick(View view) {
        // The preview receives a one-element URL list and an empty message list, with
        // "_key_isFlip" false. Its result comes back under request code 1003.
        Bundle b = new Bundle();
        ArrayList<String> urlList = new ArrayList<>();
        ArrayList<QImMessage> mMessages = new ArrayList<>();
        urlList.add(mImg.mUrl);

        b.putStringArrayList("preview_urls", urlList);
        b.putSerializable("preview_messages", mMessages);
        b.putBoolean("_key_isFlip", false);

        startFragmentForResult(QImImgPreviewFragment.class, b, 1003);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        myBundle.putSerializable("image",mImg);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the drawable reference on destroy; the null check covers a fragment destroyed
        // before onActivityCreated ran.
        if(loadingView != null) loadingView.setImageDrawable(null);
    }

    /**
     * Reads the arguments on every call instead of returning the mImg field. It throws
     * NullPointerException if the fragment has no arguments.
     */
    public QImMessage.RobotImageInfo getmImg() {
        return (QImMessage.RobotImageInfo) getArguments().getSerializable("image");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets the mChildFragmentManager field to null by reflection; any exception is
            // swallowed so detach always completes.
            Field childFragmentManager = QImBannerImageFragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (Exception e) {
        }
    }
}
