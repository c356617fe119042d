/*
 * Shows one image full size in a zoomable Fresco view hosted by QimImageBrowersingActivity. The
 * arguments give a remote URL, a local preview path and a minimum size. onCreateView chooses the
 * placeholder, onActivityCreated builds the Fresco controller and hierarchy, and a long-press menu
 * copies the disk-cached file for that URL into the gallery.
 */
package com.lantalio.imsdk.fragment;

import com.lantalio.patch.BaseFragment;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.lantalio.imsdk.R;
import com.lantalio.imsdk.activity.QimImageBrowersingActivity;
import com.lantalio.imsdk.core.util.graphics.ImageUtils;
import com.lantalio.imsdk.core.util.graphics.MyDiskCache;
import com.lantalio.imsdk.view.facebookimageview.zoomable.ZoomableDraweeView;
import com.lantalio.qimsdk.base.utils.FileUtils;

import java.io.File;

public class ImageBroswingFragment extends BaseFragment {

    /**
     * Context menu item ids; onContextItemSelected acts only on SAVE_TO_GALLERY, and the other
     * items just close the menu.
     */
    private static final int SAVE_TO_GALLERY = 1;
    private static final int CANCEL = 2;
    private static final int SIGNOTIFICATE_QR_CODE = 3;
    String localPath;
    String mImageUrl;
    int width;
    int height;
    ZoomableDraweeView mImageView;
    ProgressBar mProgressBar;
    File imageFile;

    QimImageBrowersingActivity parent;
    private Drawable placeHolderDrawable;

    public ImageBroswingFragment() {
        super();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host must be a QimImageBrowersingActivity, otherwise this cast throws. setLargeImage
        // hands the host to the zoomable view.
        parent = (QimImageBrowersingActivity) activity;
    }

    public static ImageBroswingFragment newInstance(Bundle b) {
        ImageBroswingFragment ibf = new ImageBroswingFragment();
        ibf.setArguments(b);
        return ibf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pub_imsdk_fragment_image_browser, container,
                false);
        mImageView = (ZoomableDraweeView) v
                .findViewById(R.id.pub_imsdk_my_image_view);
        mProgressBar = (ProgressBar) v.findViewById(R.id.pub_imsdk_progress);
        mImageUrl = getArguments().getString("image_url");
        localPath = getArguments().getString("image_loading");
        // Minimum view size falls back to 180 by 240 when the arguments omit it.
        width = getArguments().getInt("width", 180);
        height = getArguments().getInt("height", 240);
        // 首先，尝试从磁盘缓存中获取
        imageFile = MyDiskCache.getFile(mImageUrl);
        // The generic placeholder is used when the local preview is missing or is the cached file
        // itself. localPath must be non-null here, since File rejects a null path.
        if(!new File(localPath).exists() || imageFile.getAbsolutePath().equals(localPath)){
            placeHolderDrawable = getResources().getDrawable(
                    R.drawable.pub_imsdk_mm_sharemore_picture);
        }

        // Otherwise the local preview is decoded. Drawable.createFromPath returns null if decoding
        // fails, which leaves the view with no placeholder.
        if(placeHolderDrawable == null){
            placeHolderDrawable = Drawable.createFromPath(localPath);
        }
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLargeImage();
    }

    private void setLargeImage() {
        // The progress bar is hidden only once the final image is set; failures leave it visible.
        BaseControllerListener listener = new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo,
                    Animatable animatable) {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
                super.onIntermediateImageFailed(id, throwable);
            }
        };

        mImageView.setMinimumWidth(width);
        mImageView.setMinimumHeight(height);

        // Reusing the old controller lets Fresco recycle it. Tap-to-retry is off, and animated
        // images play on their own.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(mImageUrl))
                .setControllerListener(listener)
                .setOldController(mImageView.getController())
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();

        // The progress bar's own drawable doubles as Fresco's progress image, and the full image
        // is fit-centred.
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(
                getResources()).setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .setProgressBarImage(
                        mProgressBar.getProgressDrawable());

        builder.setPlaceholderImage(placeHolderDrawable);

        mImageView.setHierarchy(builder.build());
        mImageView.setController(controller);

        mImageView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            public void onCreateContextMenu(ContextMenu menu, View v,
                    ContextMenu.ContextMenuInfo menuInfo) {
                menu.add(0, SAVE_TO_GALLERY, 0, "保存该图片到本地");
                menu.add(0, CANCEL, 0, "取消");
            }
        });
        mImageView.setmHomeActvity(parent);
    }

    /**
     * Returns true for every item, so the selection is always consumed.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        switch (item.getItemId()) {
        case SAVE_TO_GALLERY:
            savePicture();
            break;
        default:
            break;
        }
        return true;
    }

    private void savePicture() {
        if (imageFile.exists()) {
            // Does nothing until the image is in the disk cache. The first 4 bytes of the file
            // decide the GIF flag passed to saveToGallery.
            if(ImageUtils.adjustImageType(FileUtils.toByteArray(imageFile, 4)) == ImageUtils.ImageType.GIF){
                ImageUtils.saveToGallery(getContext(), imageFile, true);
            } else {
                ImageUtils.saveToGallery(getContext(), imageFile, false);
            }
        }
    }
}
