/*
 * Backs a photo grid in which each cell shows a local image file and a checkbox for picking it. A
 * tap on the cell or on its checkbox goes through onClick, which toggles the photo's path in
 * selectedList up to maxImageNum entries and reports count changes to the
 * ImageCountChangeListener. The checkbox's tag carries the cell's path, so the click handler knows
 * which photo it belongs to.
 */
package com.lantalio.ochatsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import com.lantalio.imsdk.R;
import com.lantalio.ochatsdk.util.QImSimpleAdapter;
import com.lantalio.ochatsdk.util.image.ImageUtils;
import com.lantalio.ochatsdk.util.image.QImSimpleDraweeView;
import com.lantalio.tools.ToastCompat;

import java.util.ArrayList;

public class MultiPhotoChooserAdapter extends QImSimpleAdapter<String> implements View.OnClickListener {

    public ArrayList<String> photos;
    private final int width;
    /**
     * May be null until the first selection; onClick creates it then.
     */
    private ArrayList<String> selectedList;
    private final ImageCountChangeListener mCountChangeListener;
    private int maxImageNum = 9;

    public MultiPhotoChooserAdapter(Context context, ArrayList<String> photos, int width, ArrayList<String> selectedList, int maxImageNum, ImageCountChangeListener countChangeListener) {
        super(context, photos);
        this.photos = photos;
        this.width = width;
        this.selectedList = selectedList;
        this.mCountChangeListener = countChangeListener;
        this.maxImageNum = maxImageNum;
    }

    @Override
    protected View newView(Context context, ViewGroup viewGroup) {
        View convertView = inflate(R.layout.pub_imsdk_item_multi_photo, viewGroup);
        View checkBox = setIdToTag(convertView, R.id.pub_imsdk_checkBox1);
        QImSimpleDraweeView imageView1 = (QImSimpleDraweeView) setIdToTag(convertView, R.id.pub_imsdk_imageView);
        convertView.setOnClickListener(this);
        checkBox.setOnClickListener(emptyListener);
        return convertView;
    }

    @Override
    protected void bindView(View view, Context context, String item, int i) {
        QImSimpleDraweeView imageView = (QImSimpleDraweeView) getViewFromTag(view, R.id.pub_imsdk_imageView);
        CheckBox checkBox = (CheckBox) getViewFromTag(view, R.id.pub_imsdk_checkBox1);
        checkBox.setChecked(selectedList != null && selectedList.contains(item));
        ImageUtils.imageLoadByUrlWithResize(mContext, "file://" + item, imageView, this.width, this.width);
        checkBox.setTag(item);
    }

    /**
     * A tap on the checkbox has already toggled it, so this flips it back and forwards the tap to
     * the parent cell. onClick then decides from the unchanged state.
     */
    final View.OnClickListener emptyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CheckBox view = (CheckBox) v;
            view.setChecked(!view.isChecked());
            View parentView = (View) v.getParent();
            parentView.performClick();
        }
    };

    @Override
    public void onClick(View v) {
        // The cell's checkbox and its tag, set in bindView, identify the photo.
        CheckBox c = (CheckBox) getViewFromTag(v, R.id.pub_imsdk_checkBox1);
        String itemValue = (String) c.getTag();

        int oldSize = selectedList == null ? 0 : selectedList.size();

        if (c.isChecked()) {
            c.setChecked(false);
            selectedList.remove(itemValue);
        } else {
            // Example with maxImageNum 9: when 9 are already chosen, tapping an unchecked photo
            // only shows the limit toast, the size stays 9, and the listener is not called.
            if (oldSize < maxImageNum) {
                c.setChecked(true);
                if (selectedList == null) {
                    selectedList = new ArrayList<>();
                }
                selectedList.add(itemValue);
            } else {
                ToastCompat.showToast(Toast.makeText(getContext(), "最多只能选择" + maxImageNum + "张图片", Toast.LENGTH_SHORT));
            }
        }
        int newSize = selectedList == null ? 0 : selectedList.size();
        if (null != mCountChangeListener) {
            // The listener fires only when the count actually changed.
            if (oldSize != newSize) {
                mCountChangeListener.onCountChange(newSize);
            }
        }
    }

    /**
     * Returns the live list, or null if none was passed in and nothing has been chosen.
     */
    public ArrayList<String> getSelectedList() {
        return selectedList;
    }

    /**
     * 监听选中图片的数量变化
     */
    public interface ImageCountChangeListener {
        void onCountChange(int currNum);
    }
}
