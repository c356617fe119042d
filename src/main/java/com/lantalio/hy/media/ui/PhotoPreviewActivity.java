/*
 * A full-screen pager over a list of pictures, with a tick box, an original-size box, a sure
 * button and a horizontal strip of pictures below. startPreviewActivityForResult packs the
 * pictures, the current selection, the mode, the original state, the limit and the selector's data
 * into the Intent, and onCreate reads them back. Each page change, tick or strip tap ends in
 * showState, which redraws the tick, its number, the sure count and the strip highlight from
 * result(). Mode 1 keeps the selection as candidate flags in the strip adapter; mode 2 keeps it in
 * selected and mirrors it into the strip.
 */
package com.lantalio.hy.media.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.lantalio.hy.base.R;
import com.lantalio.hy.media.ImagePickersData;
import com.lantalio.hy.media.ImagePickersHelper;
import com.lantalio.hy.media.adapter.ImagePagerAdapter;
import com.lantalio.hy.media.adapter.PreviewRecycleAdapter;
import com.lantalio.hy.media.model.ImageDataInfo;
import com.lantalio.hy.platform.HyBaseActivity;
import com.lantalio.hy.view.NumCheckBox;

import java.util.ArrayList;

/**
 * Shows pictures full size, one a page. Mode 1 shows the selection, where unticking a picture
 * only marks it; mode 2 shows a folder from a picture on, where ticking adds to the selection up
 * to its limit. "Sure" returns the selection as the selector's result; going back returns the
 * selection and the original-picture state to the chooser.
 */
public class PhotoPreviewActivity extends HyBaseActivity implements View.OnClickListener {
    /**
     * KEY_SELECTED and KEY_ORIGIN name both the extras read at start and the extras returned when
     * going back.
     */
    private static final String KEY_POSITION = "position";
    private static final String KEY_MODE = "previewMode";
    private static final String KEY_IMAGES = "images";
    private static final String KEY_SELECTED = "selectedList";
    private static final String KEY_ORIGIN = "imageOriginal";
    private static final String KEY_MAX = "maxImageNum";

    private ArrayList<ImageDataInfo> images;
    private ArrayList<ImageDataInfo> selected;
    private int previewMode;
    /**
     * 1 hides the original box, 2 shows it ticked and 3 shows it unticked; onClick keeps it at 2
     * or 3.
     */
    private int imageOriginState;
    private int maxImageNum;
    private ImagePickersData imagePickersData;
    private ViewPager pager;
    private NumCheckBox checkBox;
    private CheckBox originCheckBox;
    private Button sureBtn;
    private PreviewRecycleAdapter selectedAdapter;

    public static void startPreviewActivityForResult(Fragment fragment, int position, int previewMode,
                                                     ArrayList<ImageDataInfo> images, ArrayList<ImageDataInfo> selected,
                                                     int requestCode, int imageOriginState, int maxImageNum,
                                                     ImagePickersData data) {
        Intent intent = new Intent(fragment.getContext(), PhotoPreviewActivity.class);
        intent.putExtra(KEY_POSITION, position);
        intent.putExtra(KEY_MODE, previewMode);
        intent.putParcelableArrayListExtra(KEY_IMAGES, new ArrayList<ImageDataInfo>(images));
        // A null selection is sent as an empty list, so onCreate does not finish because of it.
        intent.putParcelableArrayListExtra(KEY_SELECTED, selected == null ? new ArrayList<ImageDataInfo>() : new ArrayList<ImageDataInfo>(selected));
        intent.putExtra(KEY_ORIGIN, imageOriginState);
        intent.putExtra(KEY_MAX, maxImageNum);
        // The selector's data travels as fastjson text and is read back in onCreate by
        // ImagePickersHelper.getIntentResponse.
        intent.putExtra(ImagePickersHelper.IMAGE_PICKERS_DATA_KEY, JSON.toJSONString(data));
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pub_hy_photo_preview_page);
        Intent intent = getIntent();
        images = intent.getParcelableArrayListExtra(KEY_IMAGES);
        selected = intent.getParcelableArrayListExtra(KEY_SELECTED);
        // Returning right after finish keeps the rest of onCreate from running without the lists.
        if (images == null || selected == null) {
            finish();
            return;
        }
        // Missing extras fall back to mode 2, an unticked but visible original box (3), and the
        // default limit.
        previewMode = intent.getIntExtra(KEY_MODE, 2);
        imageOriginState = intent.getIntExtra(KEY_ORIGIN, 3);
        maxImageNum = intent.getIntExtra(KEY_MAX, ImagePickersData.DEFAULT_MAX_IMAGE_NUM);
        imagePickersData = ImagePickersHelper.getIntentResponse(intent);
        // A fresh object stands in for missing data, so finishWithSelection always has one to
        // fill.
        if (imagePickersData == null) {
            imagePickersData = new ImagePickersData();
        }

        findViewById(R.id.pub_hy_photo_preview_back).setOnClickListener(this);
        checkBox = (NumCheckBox) findViewById(R.id.pub_hy_photo_preview_checkbox);
        checkBox.setOnClickListener(this);
        sureBtn = (Button) findViewById(R.id.pub_hy_photo_preview_sure);
        sureBtn.setOnClickListener(this);
        originCheckBox = (CheckBox) findViewById(R.id.pub_hy_photo_preview_origin);
        originCheckBox.setVisibility(imageOriginState == 1 ? View.GONE : View.VISIBLE);
        originCheckBox.setChecked(imageOriginState == 2);
        originCheckBox.setOnClickListener(this);

        // In mode 1 the strip shares the images list itself, so strip positions equal pager
        // positions, which toggle relies on. In mode 2 the strip gets its own copy of selected,
        // which toggle updates alongside selected.
        selectedAdapter = new PreviewRecycleAdapter(this, previewMode == 1 ? images : new ArrayList<ImageDataInfo>(selected), previewMode);
        RecyclerView selectedList = (RecyclerView) findViewById(R.id.pub_hy_photo_preview_selected);
        selectedList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedList.setAdapter(selectedAdapter);
        selectedAdapter.setOnImageItemClick(new PreviewRecycleAdapter.ImageItemClickListener() {
            @Override
            public void onItemClick(int position, ImageDataInfo imageDataInfo) {
                // Looked up by path; a strip picture that is not among the paged images leaves the
                // pager where it is.
                int index = images.indexOf(imageDataInfo);
                if (index >= 0) {
                    pager.setCurrentItem(index);
                }
            }
        });

        pager = (ViewPager) findViewById(R.id.pub_hy_photo_preview_pager);
        pager.setAdapter(new ImagePagerAdapter(images, this));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showState(position);
            }
        });
        // Clamps the start page. For example, 7 with five images gives 4 and -2 gives 0; an empty
        // list gives min(…, -1), then 0.
        int position = Math.max(0, Math.min(intent.getIntExtra(KEY_POSITION, 0), images.size() - 1));
        pager.setCurrentItem(position);
        // Drawn here because at position 0 the pager is already on that page and reports no page
        // change.
        showState(position);
    }

    private void showState(int position) {
        // Guards the empty list, where position 0 has no picture.
        if (images.isEmpty()) {
            return;
        }
        ImageDataInfo image = images.get(position);
        // Mode 1 counts a picture as ticked unless it was marked a candidate; mode 2 checks
        // membership in selected by path.
        boolean ticked = previewMode == 1 ? !image.isCandidate() : selected.contains(image);
        // The number is the picture's 1-based place in the selection, so the third pick shows "3".
        checkBox.setChecked(ticked, ticked ? String.valueOf(result().indexOf(image) + 1) : "");
        int count = result().size();
        // With two picked the button reads the sure label followed by "(2)"; with none it shows
        // the bare label and is disabled.
        sureBtn.setText(count > 0 ? getString(R.string.pub_hy_sure) + "(" + count + ")" : getString(R.string.pub_hy_sure));
        sureBtn.setEnabled(count > 0);
        // -1 when the strip lacks the picture, as for an unticked picture in mode 2.
        int index = selectedAdapter.getImages().indexOf(image);
        selectedAdapter.setSelectItem(index);
        selectedAdapter.notifyDataSetChanged();
    }

    /**
     * The selection as it stands: in mode 1 the shown pictures that are still ticked.
     */
    private ArrayList<ImageDataInfo> result() {
        return previewMode == 1 ? selectedAdapter.getSelectedImages() : selected;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pub_hy_photo_preview_back) {
            onBackPressed();
        } else if (id == R.id.pub_hy_photo_preview_checkbox) {
            toggle(pager.getCurrentItem());
        } else if (id == R.id.pub_hy_photo_preview_origin) {
            // The box has already flipped when the click arrives, so its new state gives 2 when
            // ticked and 3 when not.
            imageOriginState = originCheckBox.isChecked() ? 2 : 3;
        } else if (id == R.id.pub_hy_photo_preview_sure) {
            finishWithSelection();
        }
    }

    private void toggle(int position) {
        ImageDataInfo image = images.get(position);
        if (previewMode == 1) {
            // Only flips the mark; no limit check is made, since mode 1 only shows pictures
            // already chosen.
            selectedAdapter.setItemCandidate(position, !image.isCandidate());
        } else if (selected.contains(image)) {
            // The strip holds a separate copy, so the picture is removed from both; index is -1 if
            // the strip lacks it.
            int index = selectedAdapter.getImages().indexOf(image);
            selected.remove(image);
            if (index >= 0) {
                selectedAdapter.removeItem(index);
            }
        } else if (selected.size() >= maxImageNum) {
            ImagePickersHelper.showMaxNumTip(this, maxImageNum);
        } else {
            selected.add(image);
            selectedAdapter.addItem(image);
        }
        // Redraws after every tick, including a refused one.
        showState(position);
    }

    private void finishWithSelection() {
        // The helper fills the result asynchronously; setResult and finish wait for its callback,
        // and the flag is true exactly when the original box is unticked.
        imagePickersData.setSelectedImageList(new ArrayList<ImageDataInfo>(result()));
        ImagePickersHelper.fillIntentResult(this, imagePickersData, imageOriginState == 3, new ImagePickersHelper.OnResultCallback() {
            @Override
            public void onResult(Intent intent) {
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // Going back reports cancel, yet still carries the current selection and original state so
        // the opener can keep what changed here; both are set before super finishes the screen.
        data.putParcelableArrayListExtra(KEY_SELECTED, new ArrayList<ImageDataInfo>(result()));
        data.putExtra(KEY_ORIGIN, imageOriginState);
        setResult(Activity.RESULT_CANCELED, data);
        super.onBackPressed();
    }
}
