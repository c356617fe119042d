/*
 * Shows local image files as full-screen, zoomable pages in a ViewPager, with one page for each
 * ImageDataInfo in the list. instantiateItem inflates a page and loads the image file through
 * Fresco, decoded as RGB_565 and downsampled toward the screen size. It sets a failure drawable
 * and hands the tap listener to the photo view. The inflated view itself is the page key, which
 * isViewFromObject and destroyItem depend on. After each pager update, finishUpdate puts the photo
 * view it finds in the container back to minimum zoom.
 */
package com.lantalio.hy.media.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lantalio.hy.base.R;
import com.lantalio.hy.media.model.ImageDataInfo;
import com.lantalio.hy.util.DeviceUtils;
import com.lantalio.hy.view.photoview.OnPhotoTapListener;
import com.lantalio.hy.view.photoview.PhotoDraweeView;

import java.io.File;
import java.util.List;

/**
 * imagePager 适配器
 */
public class ImagePagerAdapter extends PagerAdapter {

    /**
     * Handed to each page only inside instantiateItem, so pages built before setOnPhotoTapListener
     * is called keep whatever listener was set at that time.
     */
    private OnPhotoTapListener onPhotoTapListener;
    private List<ImageDataInfo> images;
    private Context mContext;

    public ImagePagerAdapter(List<ImageDataInfo> images, Context context) {
        this.images = images;
        this.mContext = context;
    }

    public void setOnPhotoTapListener(final OnPhotoTapListener onPhotoTapListener) {
        this.onPhotoTapListener = onPhotoTapListener;
    }

    @Override
    public int getCount() {
        // A null list gives a pager with zero pages rather than an exception.
        return images != null ? images.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem, so removing it from the
        // container releases the page.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view as its key, so reference identity is enough
        // here.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View item_view = LayoutInflater.from(mContext).inflate(R.layout.pub_hy_photo_picker_item_preview, container, false);

        // There is no bounds check, so this relies on the pager asking only for positions below
        // getCount.
        ImageDataInfo imageDataInfo = images.get(position);

        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, which halves decoded
        // memory. The resize options let the pipeline downsample large files toward screen width
        // by height.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(imageDataInfo.getPath())))
                .setImageDecodeOptions(new ImageDecodeOptionsBuilder().setBitmapConfig(Bitmap.Config.RGB_565).build())
                .setResizeOptions(new ResizeOptions(DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight()))
                .build();

        final PhotoDraweeView mPhotoDraweeView = (PhotoDraweeView) item_view.findViewById(R.id.preview_image);
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        controllerBuilder.setImageRequest(request);
        // Passing the view's current controller lets the builder reuse it instead of always
        // creating a fresh one.
        controllerBuilder.setOldController(mPhotoDraweeView.getController());
        controllerBuilder.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(
                    String id,
                    ImageInfo imageInfo,
                    Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                // Without image info there is nothing to size against, so the view is left
                // untouched.
                if (imageInfo == null) {
                    return;
                }
                // Runs only after the final image is set, so the photo view gets the screen
                // dimensions once the image is actually in place.
                mPhotoDraweeView.update(DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight());
            }
        });
        GenericDraweeHierarchy hierarchy = mPhotoDraweeView.getHierarchy();
        hierarchy.setFailureImage(mContext.getResources().getDrawable(R.drawable.pub_hy_photo_loaded_failure_big), ScalingUtils.ScaleType.FIT_CENTER);
        mPhotoDraweeView.setHierarchy(hierarchy);
        mPhotoDraweeView.setController(controllerBuilder.build());

        container.addView(item_view);
        mPhotoDraweeView.setOnPhotoTapListener(onPhotoTapListener);
        return item_view;
    }


    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        super.finishUpdate(container);
        final PhotoDraweeView mPhotoDraweeView = (PhotoDraweeView) container.findViewById(R.id.preview_image);
        // The reset happens only when the scale differs from the minimum, which avoids a redundant
        // setScale on a page that is not zoomed.
        if (mPhotoDraweeView != null && mPhotoDraweeView.getScale() != mPhotoDraweeView.getMinimumScale()) {
            mPhotoDraweeView.setScale(mPhotoDraweeView.getMinimumScale());
        }
    }
}
