/*
 * Backs a photo-picker grid where each cell shows a square thumbnail and a numbered checkbox, with
 * a cap of maxImageNum selections. selectedList holds the chosen items in pick order, and a
 * checked box shows its item's index in that list plus one. A click on a checkbox or its container
 * goes through onClick, which updates selectedList, checkedCKBList and isSelectedMaxNum, renumbers
 * after a removal and reports count changes. A full rebind happens only when the count reaches or
 * leaves the cap, because bindView uses isSelectedMaxNum to cover and disable unselected cells.
 * Tapping a thumbnail opens the preview activity with the full photo list and the current
 * selection.
 */
package com.lantalio.hy.media.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lantalio.hy.base.R;
import com.lantalio.hy.fragment.ArrayUtils;
import com.lantalio.hy.fragment.QSimpleAdapter;
import com.lantalio.hy.media.ImagePickersHelper;
import com.lantalio.hy.media.model.ImageDataInfo;
import com.lantalio.hy.media.ui.PhotoPreviewActivity;
import com.lantalio.hy.media.ui.fragment.PhotoChooserFragment;
import com.lantalio.hy.view.NumCheckBox;
import com.lantalio.tools.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoChooserAdapter extends QSimpleAdapter<ImageDataInfo> implements View.OnClickListener {

    /**
     * Together with checkBox, this only holds the views of the most recently inflated cell,
     * because each newView call overwrites them.
     */
    private FrameLayout ckbContainer;
    public PhotoChooserFragment fragment;
    public List<ImageDataInfo> photos;
    private final int width;
    private NumCheckBox checkBox;
    /**
     * 图片的选择顺序
     */
    private List<NumCheckBox> checkedCKBList;
    /**
     * When a non-empty list is passed in, the caller's list object itself is kept and changed in
     * place by selection clicks.
     */
    private List<ImageDataInfo> selectedList;
    private final ImageCountChangeListener mCountChangeListener;
    /**
     * True exactly when selectedList.size() equals maxImageNum. bindView reads it to decide cover
     * visibility and clickability for every cell.
     */
    private boolean isSelectedMaxNum = false;
    private int maxImageNum;

    public PhotoChooserAdapter(PhotoChooserFragment fragment, List<ImageDataInfo> photos, int width,
                               ArrayList<ImageDataInfo> selectedList, int maxImageNum, ImageCountChangeListener countChangeListener) {
        super(fragment.getContext(), photos);
        this.width = width;
        this.fragment = fragment;
        this.photos = photos;
        // A list that ArrayUtils.isEmpty reports as empty is replaced by a new list that the
        // caller does not share.
        this.selectedList = ArrayUtils.isEmpty(selectedList) ? new ArrayList<ImageDataInfo>() : selectedList;
        this.mCountChangeListener = countChangeListener;
        this.maxImageNum = maxImageNum;
        checkedCKBList = new ArrayList<>();
        // For example, 9 preselected photos with a cap of 9 start the grid in the full state, with
        // every unselected photo covered.
        this.isSelectedMaxNum = this.selectedList.size() == maxImageNum;
    }

    @Override
    protected View newView(Context context, ViewGroup viewGroup) {
        View view = inflate(R.layout.pub_hy_photo_item_multi_photo, viewGroup);
        ImageView cover = (ImageView) setIdToTag(view, R.id.pub_hy_photo_picker_chooser_item_cover);
        checkBox = (NumCheckBox) setIdToTag(view, R.id.pub_hy_photo_picker_chooser_item_checkbox);
        ckbContainer = (FrameLayout) setIdToTag(view, R.id.pub_hy_photo_picker_chooser_item_checkBox_container);
        View sv = setIdToTag(view, R.id.pub_hy_photo_picker_chooser_item_sv);

        // One width-by-width params object makes both the image and its cover square cells of the
        // same size.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width);
        sv.setLayoutParams(params);
        cover.setLayoutParams(params);

        // Both the container and the box route clicks to onClick, and the container branch just
        // forwards the click to the box.
        ckbContainer.setOnClickListener(this);
        checkBox.setOnClickListener(this);

        return view;
    }


    @Override
    protected void bindView(View view, Context context, final ImageDataInfo item, final int position) {
        final SimpleDraweeView simpleDraweeView = (SimpleDraweeView) getViewFromTag(view, R.id.pub_hy_photo_picker_chooser_item_sv);
        final NumCheckBox ckb = (NumCheckBox) getViewFromTag(view, R.id.pub_hy_photo_picker_chooser_item_checkbox);
        String checkTitle = "";

        // The number comes from the position in the selection order, so an item at index 2 of
        // selectedList shows "3".
        if (selectedList.indexOf(item) >= 0) {
            checkTitle = String.valueOf(selectedList.indexOf(item) + 1);
        }

        ckb.setChecked(selectedList.contains(item), checkTitle);

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(item.getPath())))
                .setImageDecodeOptions(new ImageDecodeOptionsBuilder().setBitmapConfig(Bitmap.Config.RGB_565).build())
                .setResizeOptions(new ResizeOptions(width, width))
                .build();

        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setOldController(simpleDraweeView.getController())
                .setImageRequest(request);


        //重复利用的，所以必须每次都要设置
        simpleDraweeView.setHierarchy(new GenericDraweeHierarchyBuilder(context.getResources()).setFadeDuration(300).
                setPlaceholderImage(context.getResources().getDrawable(R.color.pub_hy_color_eeeeee)).
                setFailureImage(context.getResources().getDrawable(R.drawable.pub_hy_photo_loaded_failure_small), ScalingUtils.ScaleType.FIT_CENTER).
                build());
        simpleDraweeView.setController(controllerBuilder.build());

        simpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both casts require photos and selectedList to be ArrayList instances, or the
                // click throws ClassCastException.
                PhotoPreviewActivity.startPreviewActivityForResult(fragment, position,
                        2, (ArrayList<ImageDataInfo>) photos,
                        (ArrayList<ImageDataInfo>) selectedList, 200, fragment.getImageOriginState(),
                        maxImageNum, fragment.getImagePickersData());
            }
        });

        //此处更新position值
        item.setIndexForFolder(position);
        // The tag is how onClick and updateCheckedSequence find which photo a checkbox belongs to.
        ckb.setTag(item);
        ImageView cover = (ImageView) getViewFromTag(view, R.id.pub_hy_photo_picker_chooser_item_cover);
        if (isSelectedMaxNum) {
            ViewUtils.setOrGone(cover, !selectedList.contains(item));
            //如果已经选择了最大数目图片，选择的图片可以点击，未选择的图片显示蒙层
            simpleDraweeView.setClickable(selectedList.contains(item));
        } else {
            //如果没有选择到最大数目，所有的图片均可以点击
            cover.setVisibility(View.GONE);
            simpleDraweeView.setClickable(true);
        }
    }

    @Override
    public void onClick(View v) {
        // A container click finds the box inside it and clicks the box, which re-enters onClick
        // with the box as v.
        if (v.getId() == R.id.pub_hy_photo_picker_chooser_item_checkBox_container) {
            NumCheckBox checkBox = (NumCheckBox) v.findViewById(R.id.pub_hy_photo_picker_chooser_item_checkbox);
            checkBox.performClick();
            return;
        }
        // Any click that is not from the container is treated as coming from the checkbox.
        NumCheckBox checkBox = (NumCheckBox) v;
        ImageDataInfo imageDataInfo = (ImageDataInfo) checkBox.getTag();
        int beforeSelectSize = selectedList.size();
        // A box that is already checked means deselect, and an unchecked one means select if room
        // remains.
        if (checkBox.isChecked()) {
            imageDataInfo.clearCheckedState();
            checkBox.setChecked(imageDataInfo.isChecked());
            selectedList.remove(imageDataInfo);
            checkedCKBList.remove(checkBox);
            // For example, with a cap of 9 and 9 selected, removing one leaves 8, so the flag
            // turns false.
            isSelectedMaxNum = selectedList.size() == maxImageNum;
            // Removing from the middle shifts later indexes, so the remaining numbers must be
            // rewritten.
            updateCheckedSequence();
        } else {
            // At the cap only a tip is shown and nothing changes, so the sizes before and after
            // stay equal further down.
            if (beforeSelectSize < maxImageNum) {
                if (selectedList == null) {
                    selectedList = new ArrayList<>();
                }
                imageDataInfo.setChecked(true);
                selectedList.add(imageDataInfo);
                checkBox.setChecked(true, String.valueOf(selectedList.size()));
                checkedCKBList.add(checkBox);
                isSelectedMaxNum = selectedList.size() == maxImageNum;
            } else {
                ImagePickersHelper.showMaxNumTip(mContext, maxImageNum);
            }
        }
        int afterSelectSize = selectedList.size();
        // A rejected selection leaves the size unchanged, so it triggers neither the callback nor
        // a refresh.
        if (mCountChangeListener != null && beforeSelectSize != afterSelectSize) {
            mCountChangeListener.onCountChange(afterSelectSize);
            // Only crossing the cap changes the covers on other cells. With a cap of 3, going from
            // 2 to 3 or from 3 to 2 rebinds every cell, but going from 1 to 2 does not.
            if (afterSelectSize == maxImageNum || beforeSelectSize == maxImageNum) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 更新选中顺序
     */
    private void updateCheckedSequence() {
        // Renumbers each box in checkedCKBList with its item's index in selectedList plus one.
        // Boxes checked through bindView alone are not in this list and get their numbers on the
        // next bind. For example, after picking A, B and C and then removing A, B shows 1 and C
        // shows 2.
        if (ArrayUtils.isEmpty(checkedCKBList)) return;
        for (NumCheckBox checkBox : checkedCKBList) {
            ImageDataInfo imageDataInfo = (ImageDataInfo) checkBox.getTag();
            // An untagged box ends the whole loop, not just that iteration.
            if (imageDataInfo == null) return;
            int position = selectedList.indexOf(imageDataInfo);
            // Items that are no longer selected give -1 and keep their old text.
            if (position != -1) {
                checkBox.setCheckedText(String.valueOf(position + 1));
            }
        }
    }


    /**
     * The list must be non-null, because its size is read right away to recompute the full flag
     * before all cells rebind.
     */
    public void setSelectedList(List<ImageDataInfo> selectedList) {
        this.selectedList = selectedList;
        this.isSelectedMaxNum = selectedList.size() == maxImageNum;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so callers see and affect later selection changes.
     */
    public List<ImageDataInfo> getSelectedList() {
        return selectedList;
    }


    /**
     * Receives the new selection size, and only when a click actually changed it.
     */
    public interface ImageCountChangeListener {
        void onCountChange(int count);
    }
}
