/*
 * Backs a RecyclerView of 50dp image thumbnails for the preview screen. A marker shows on
 * lastSelectItem, and a cover appears on candidate images when previewMode is 1. setItemCandidate
 * keeps candidateImages and rebuilds selectedList as images minus candidates, in the order of
 * images. getSelectedImages returns the whole images list while there are no candidates. Clicks
 * are reported through ImageItemClickListener with the holder's current adapter position.
 */
package com.lantalio.hy.media.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lantalio.hy.base.R;
import com.lantalio.hy.media.model.ImageDataInfo;
import com.lantalio.hy.util.DensityUtils;
import com.lantalio.tools.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreviewRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int DURATION = 450;
    /**
     * 未选中imageList
     */
    private List<ImageDataInfo> candidateImages;
    /**
     * 当前选中item
     */
    private int lastSelectItem;
    /**
     * images is the list handed to the constructor when it is non-null, so addItem and removeItem
     * also change the caller's list.
     */
    private ArrayList<ImageDataInfo> images, selectedList;
    private Context context;
    private int previewMode;
    private ImageItemClickListener itemClickListener;


    public PreviewRecycleAdapter(Context context, ArrayList<ImageDataInfo> images, int previewMode) {
        selectedList = new ArrayList<>();
        candidateImages = new ArrayList<>();
        lastSelectItem = -1;
        this.context = context;
        this.previewMode = previewMode;
        this.images = images == null ? new ArrayList<ImageDataInfo>() : images;
    }

    public ArrayList<ImageDataInfo> getImages() {
        return images;
    }

    public ArrayList<ImageDataInfo> getSelectedImages() {
        // With no candidates, every image counts as selected, even before selectedList was ever
        // built. For example, 3 images with none marked returns all 3.
        if (candidateImages.isEmpty()) return this.images;
        return selectedList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.pub_hy_photo_picker_preview_recycle_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ImageDataInfo imageDataInfo = images.get(position);
        final ViewHolder viewHolder = (ViewHolder) holder;
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(imageDataInfo.getPath())))
                .setImageDecodeOptions(new ImageDecodeOptionsBuilder().setBitmapConfig(Bitmap.Config.RGB_565).build())
                .setResizeOptions(new ResizeOptions(DensityUtils.dip2px(context, 50.0F), DensityUtils.dip2px(context, 50.0F)))
                .build();


        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setOldController(viewHolder.draweeView.getController())
                .setImageRequest(request);

        // A new hierarchy on every bind, so a recycled holder always gets the same placeholder,
        // fade and failure image.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources()).setFadeDuration(300).
                setPlaceholderImage(context.getResources().getDrawable(R.color.pub_hy_color_eeeeee)).
                setFailureImage(context.getResources().getDrawable(R.drawable.pub_hy_photo_loaded_failure_small), ScalingUtils.ScaleType.FIT_CENTER).
                build();
        viewHolder.draweeView.setHierarchy(hierarchy);
        viewHolder.draweeView.setController(controllerBuilder.build());
        viewHolder.draweeView.setTag(imageDataInfo);

        viewHolder.draweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The live adapter position, rather than the bound one, keeps clicks correct after
                // inserts and removals. NO_POSITION, which occurs while a layout is pending, is
                // ignored.
                int currentPosition = viewHolder.getAdapterPosition();
                if (itemClickListener != null && currentPosition != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(currentPosition, images.get(currentPosition));
                }
            }
        });
        // Only the row whose position equals lastSelectItem shows the selection marker.
        ViewUtils.setOrGone(viewHolder.selectView, lastSelectItem == position);
        // The cover appears only in mode 1 and only on images flagged as candidates.
        ViewUtils.setOrGone(viewHolder.coverView, previewMode == 1 && imageDataInfo.isCandidate());
    }


    @Override
    public int getItemCount() {
        return images.size();
    }

    public void setSelectItem(int position) {
        this.lastSelectItem = position;
    }

    public void removeItem(int position) {
        // The removed image is also dropped from candidateImages and selectedList.
        ImageDataInfo removed = images.remove(position);
        candidateImages.remove(removed);
        selectedList.remove(removed);
        // An invalid position throws from images.remove before this notification is reached,
        // unlike setItemCandidate, which checks its range.
        notifyItemRemoved(position);
    }

    public void setItemCandidate(int position, boolean isCandidate) {
        // Out-of-range positions are ignored. With 5 items, positions 0 to 4 are accepted and 5
        // returns at once.
        if (position < 0 || position > getItemCount() - 1) return;
        ImageDataInfo imageDataInfo = images.get(position);
        imageDataInfo.setCandidate(isCandidate);
        if (isCandidate) {
            // The contains check keeps a repeated call from adding the same image twice.
            if (!candidateImages.contains(imageDataInfo)) {
                candidateImages.add(imageDataInfo);
            }
        } else {
            candidateImages.remove(imageDataInfo);
        }
        // Rebuilt from scratch so the order follows images. For example, images A, B, C with B as
        // a candidate gives A, C.
        selectedList = new ArrayList<>(images);
        selectedList.removeAll(candidateImages);
        // Only this row rebinds, because its cover is the only thing the flag changes here.
        notifyItemChanged(position);
    }

    public void addItem(ImageDataInfo imageDataInfo) {
        images.add(imageDataInfo);
        // The new image is appended, so the inserted position is the new last index.
        notifyItemInserted(images.size() - 1);
    }

    public void setOnImageItemClick(ImageItemClickListener itemListener) {
        this.itemClickListener = itemListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View parent;
        public SimpleDraweeView draweeView;
        public View selectView;
        public View coverView;

        public ViewHolder(View itemView) {
            super(itemView);
            parent = itemView;
            draweeView = (SimpleDraweeView) this.parent.findViewById(R.id.pub_hy_preview_recycle_item_sv);
            selectView = this.parent.findViewById(R.id.pub_hy_preview_recycle_item_select);
            coverView = this.parent.findViewById(R.id.pub_hy_preview_recycle_item_cover);
        }
    }

    public interface ImageItemClickListener {
        void onItemClick(int position, ImageDataInfo imageDataInfo);
    }
}
