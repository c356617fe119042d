/*
 * Lets the user pick several photos from the device's image store and returns their file paths to
 * the calling activity. onActivityCreated reads the preselected paths and the limit from myBundle.
 * It queries the external image store for non-empty entries, newest first, keeping only paths
 * whose files exist. From the screen width it sizes the grid, then hands the list to
 * MultiPhotoChooserAdapter. The adapter keeps the selection and reports changes through
 * onCountChange. The confirm button returns the adapter's selection under "selectedList"; back
 * finishes with no result set.
 */
package com.lantalio.ochatsdk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.imsdk.R;
import com.lantalio.ochatsdk.adapter.MultiPhotoChooserAdapter;
import com.lantalio.ochatsdk.util.image.QImBitmapHelper;
import com.lantalio.tools.ImmersiveStatusBarUtils;
import com.lantalio.tools.log.QLog;

import java.io.File;
import java.util.ArrayList;

/**
 * 多张图片选择
 */
public class QImMultiPhotoChooserFragment extends QFragment implements View.OnClickListener, MultiPhotoChooserAdapter.ImageCountChangeListener {

    /**
     * The query relies on the order of this array: index 2 (SIZE) forms the selection and index 6
     * (DATE_ADDED) the sort order.
     */
    private final String[] IMAGE_PROJECTION = { MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATE_ADDED };

    private ArrayList<String> imageUrls; // 图片路径列表
    private GridView gridview;
    private MultiPhotoChooserAdapter mAdapter;
    /**
     * Default limit; replaced by "maxImageNum" from myBundle, which also defaults to 9.
     */
    private int maxImageNum = 9;
    private Activity mActivity;
    private TextView countTextView;
    private TextView tvSelectCount;
    private Button sureBtn;
    /**
     * Starts as the caller's preselected paths, possibly null, and is replaced by the adapter's
     * list on confirm.
     */
    private ArrayList<String> selectedList; // 已选中图片列表
    private View rootView;
    private View empty;
    private ImageView backBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pub_imsdk_multi_photo_chooser_page, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        fitBangScreen();

        gridview = rootView.findViewById(R.id.pub_imsdk_gridview);
        countTextView = rootView.findViewById(R.id.pub_imsdk_textView);
        tvSelectCount = rootView.findViewById(R.id.pub_imsdk_tvSelectCount);
        sureBtn = rootView.findViewById(R.id.pub_imsdk_btn_sure);
        empty = rootView.findViewById(android.R.id.empty);
        backBtn = rootView.findViewById(R.id.pub_imsdk_btnBack);
        mActivity = getActivity();
        // A missing list stays null and counts as 0 selected; it is passed to the adapter
        // unchanged.
        selectedList = myBundle.getStringArrayList("selectedList");
        int selectSize = selectedList == null ? 0 : selectedList.size();
        maxImageNum = myBundle.getInt("maxImageNum", 9);

        backBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
        // Shows the limit after a slash, next to the live count in countTextView.
        tvSelectCount.setText("/" + getString(R.string.pub_imsdk_count_of_selected_photo, maxImageNum));

        // Shows the preselected count before the adapter exists to report changes.
        onCountChange(selectSize);

        // "size>?" with the argument "0" leaves out zero-byte entries.
        String selection = IMAGE_PROJECTION[2] + ">?"; // 查询的条件
        String[] selectionArgs = new String[] { "0" };
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // A managed query: the activity ties the cursor to its own lifecycle, so it is not closed
        // here.
        Cursor cursor = mActivity.managedQuery(contentUri, IMAGE_PROJECTION, selection, selectionArgs, IMAGE_PROJECTION[6] + " DESC");

        imageUrls = new ArrayList<String>();
        if (cursor != null) {
            QLog.d("lex", "imagecount = " + cursor.getCount());

            // Rows are read by position. A failure on one row is logged and that row is skipped,
            // so one bad row does not stop the scan.
            for (int j = 0; j < cursor.getCount(); j++) {
                try {
                    cursor.moveToPosition(j);
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    //防止获取到的数据不是真实的图片文件数据 
                    QLog.d("lex", "image" + "  path = " + path);
                    // Only non-empty paths whose file exists on disk are kept, so stale store
                    // entries never reach the grid.
                    if(!TextUtils.isEmpty(path))
                    {
                        File file = new File(path);
                        if(file.exists())
                        {
                            imageUrls.add(path);
                        }
                    }
                    QLog.d("=====> Array path =>" + path);
                } catch (Throwable e) {
                    QLog.e(e);
                }

            }
        }

        int dip100 = QImBitmapHelper.dip2px(100);
        // Counts how many 100 dp cells fit across the screen. At 1440 px width with 100 dp = 300
        // px this gives 4. The spacing is then (1440 % 300) / 5 = 48 px and the cells are 300 px
        // wide. At 1080 px it gives 3, so the else branch uses 2 dp gaps and (1080 - 4 * gap) / 3
        // per cell.
        int gridViewSpace = getResources().getDisplayMetrics().widthPixels / dip100;
        // 放不下超过3列时，图片宽度按3列与4个间距平分屏幕宽度
        int space = 0;
        int imageWidth = 0;
        if(gridViewSpace > 3) {
            space = (getResources().getDisplayMetrics().widthPixels % dip100) / (gridViewSpace + 1);
            imageWidth = dip100;
        }else {
            space = QImBitmapHelper.dip2px(2);
            imageWidth = (getResources().getDisplayMetrics().widthPixels -4*space)/3;
        }
        gridview.setHorizontalSpacing(space);
        gridview.setVerticalSpacing(space);
        gridview.setColumnWidth(imageWidth);

        // Shown instead of the grid when no image survives the filtering.
        gridview.setEmptyView(empty);

        mAdapter = new MultiPhotoChooserAdapter(mActivity, imageUrls, imageWidth, selectedList, maxImageNum, this);

        gridview.setAdapter(mAdapter);

        // Both scroll callbacks are empty, so scrolling triggers nothing here.
        gridview.setOnScrollListener(new gridViewOncroll());

    }

    /**
     * 对沉浸式状态栏进行处理
     */
    private void fitBangScreen() {
        ImmersiveStatusBarUtils.adaptShowKeyboard(getActivity());
        // From Android M the status bar takes the title bar colour and setStatusBarTextColor is
        // called. Older versions get an opaque black bar and no text colour call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ImmersiveStatusBarUtils.setStatusBarBgColorAndOffset(getActivity(), getResources().getColor(R.color.pub_imsdk_titlebar_background_color));
            ImmersiveStatusBarUtils.setStatusBarTextColor(getActivity(), false);
        } else {
            ImmersiveStatusBarUtils.setStatusBarBgColorAndOffset(getActivity(), 0xff000000);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        // Only the confirm button sets RESULT_OK with the selection. Any other click, such as
        // back, finishes without setting a result, so the caller sees RESULT_CANCELED.
        if (v.equals(sureBtn)) {
            selectedList = mAdapter.getSelectedList();

            Bundle bundle = new Bundle();
            bundle.putStringArrayList("selectedList", selectedList);

            Intent intent = new Intent();
            intent.putExtras(bundle);
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        } else {
            mActivity.finish();
        }
    }

    private class gridViewOncroll implements AbsListView.OnScrollListener {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }
    }

    @Override
    public void onCountChange(int count) {
        // Called by the adapter through ImageCountChangeListener whenever the selection size
        // changes, and once at start.
        countTextView.setText(String.valueOf(count));
    }

}
