/*
 * Backs a grid of picture paths: getView decodes each path into a down-sampled thumbnail sized to
 * thumbSize and marks it when the path is in the selected list. A tap on a cell runs toggle,
 * redraws the whole grid so every mark follows the new selection, then tells the handler. The
 * selection is kept by path and chageDirAndDatas does not clear it, so a path chosen in one folder
 * stays chosen after switching. Callers read the result through getSelectedCount and
 * getSelectedImages.
 */
package com.lantalio.qimsdk.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.utils.graphics.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture picker's grid: a thumbnail of each picture of the chosen folder, and its selection
 * mark. In multi-select mode a tap toggles the picture (up to the maximum), otherwise a tap
 * selects that picture alone; the handler hears each tap.
 */
public class PictureSelectorAdapter extends BaseAdapter {

    public interface ImageClickHandler {
        void imageClickEvent(String imagePath);
    }

    private final Context context;
    private final int layoutId;
    private final int thumbSize;
    private List<String> paths;
    private String dir;
    /**
     * Selected paths in tap order; getSelectedImages hands out a copy, so callers cannot change
     * this list through it.
     */
    private final List<String> selected = new ArrayList<>();
    /**
     * Cap on selections, checked only in multi-select mode; single mode keeps at most one path
     * whatever this value is.
     */
    private int maxSelect = 1;
    private boolean multiSelector;
    private ImageClickHandler imageClickHandler;

    public PictureSelectorAdapter(Context context, List<String> paths, int layoutId, String dir, int thumbSize) {
        this.context = context;
        this.paths = paths;
        this.layoutId = layoutId;
        this.dir = dir;
        this.thumbSize = thumbSize;
    }

    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    public void setMultiSelector(boolean multiSelector) {
        this.multiSelector = multiSelector;
    }

    public void setImageClickHandler(ImageClickHandler imageClickHandler) {
        this.imageClickHandler = imageClickHandler;
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public List<String> getSelectedImages() {
        return new ArrayList<>(selected);
    }

    public void chageDirAndDatas(String dir, List<String> paths) {
        this.dir = dir;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public String getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Every cell, new or recycled, is forced to a thumbSize square so the grid stays regular.
        view.setLayoutParams(new AbsListView.LayoutParams(thumbSize, thumbSize));
        final String path = paths.get(position);
        ImageView image = (ImageView) view.findViewById(R.id.pub_imsdk_id_item_image);
        final ImageView mark = (ImageView) view.findViewById(R.id.pub_imsdk_id_item_select);
        image.setImageBitmap(thumbnail(path));
        mark.setSelected(selected.contains(path));
        // The listener is replaced on each bind so a recycled cell acts on the path it shows now,
        // not the one it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(path);
                // Whole-grid refresh: in single mode the cell that was marked before must lose its
                // mark too.
                notifyDataSetChanged();
                if (imageClickHandler != null) {
                    imageClickHandler.imageClickEvent(path);
                }
            }
        });
        return view;
    }

    /**
     * A path already selected is removed, whatever the mode. Otherwise single mode clears and
     * adds, so the new path replaces the old one; multi mode adds only below the cap. With
     * maxSelect 3 and three chosen, a fourth tap changes nothing, yet the handler is still told of
     * it.
     */
    void toggle(String path) {
        if (selected.remove(path)) {
            return;
        }
        if (!multiSelector) {
            selected.clear();
        } else if (selected.size() >= maxSelect) {
            return;
        }
        selected.add(path);
    }

    private Bitmap thumbnail(String path) {
        BitmapFactory.Options bounds = ImageUtils.getImageSize(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Sample size is the shorter side over the thumbnail size, at least 1: a 4000x3000 picture
        // with thumbSize 200 gives 3000/200 = 15. max(1, thumbSize) avoids a division by zero, and
        // pictures smaller than the thumbnail decode at full size.
        options.inSampleSize = Math.max(1, Math.min(bounds.outWidth, bounds.outHeight) / Math.max(1, thumbSize));
        return BitmapFactory.decodeFile(path, options);
    }
}
