/*
 * Lists image folders, one row per ImagesFolder, with the folder's first image as a thumbnail next
 * to its name and image count. The base adapter calls newView to inflate a row and bindView to
 * fill it. Each bind loads the thumbnail file through Fresco, decoded as RGB_565 and downsampled
 * to a square of pictureSize.
 */
package com.lantalio.hy.media.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.hy.base.R;
import com.lantalio.hy.media.model.ImagesFolder;

import java.io.File;
import java.util.List;

/**
 * 图片文件夹列表适配器
 */
public class PhotoListAdapter extends QSimpleAdapter<ImagesFolder> {
    private List<ImagesFolder> mFolders;
    /**
     * The thumbnail edge in pixels, read once from a dimension resource and used as both width and
     * height of the resize hint.
     */
    private int pictureSize;

    public PhotoListAdapter(Context context, List<ImagesFolder> folders) {
        super(context, folders);
        this.mFolders = folders;
        pictureSize = context.getResources().getDimensionPixelSize(R.dimen.pub_hy_photo_list_head_icon_size);
    }

    @Override
    protected View newView(Context context, ViewGroup viewGroup) {
        // With a null parent, the layout_ attributes on the XML root are not applied when the view
        // is inflated.
        return View.inflate(context, R.layout.pub_hy_photo_picker_list_item, null);
    }

    @Override
    protected void bindView(View view, Context context, ImagesFolder folder, int position) {
        // Without a row view there is nothing to bind into, so the method returns quietly.
        if (view == null) return;
        SimpleDraweeView mImageView = (SimpleDraweeView) view.findViewById(R.id.picture_item_iv);

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(folder.getFirstImagePath())))
                .setImageDecodeOptions(new ImageDecodeOptionsBuilder().setBitmapConfig(Bitmap.Config.RGB_565).build())
                .setResizeOptions(new ResizeOptions(pictureSize, pictureSize))
                .build();

        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(mImageView.getController())
                .setAutoPlayAnimations(false);

        // The view's existing hierarchy is reused, and only its failure image is replaced before
        // it is set back.
        GenericDraweeHierarchy hierarchy = mImageView.getHierarchy();
        hierarchy.setFailureImage(context.getResources().getDrawable(R.drawable.pub_hy_photo_loaded_failure_small), ScalingUtils.ScaleType.FIT_CENTER);
        mImageView.setHierarchy(hierarchy);
        mImageView.setController(controllerBuilder.build());

        TextView name = (TextView) view.findViewById(R.id.picture_item_tv);
        TextView count = (TextView) view.findViewById(R.id.picture_item_count);
        name.setText(folder.getName());
        // The count is turned into a String because setText(int) would treat the number as a
        // resource id.
        count.setText(String.valueOf(folder.getImageNum()));
    }
}
