/*
 * Lets the user pick images from the device media store in a grid, either as pictures or as emoji,
 * and returns the chosen paths to the host activity. onActivityCreated builds the title bar and
 * finds the views, then initViews wires the send button, starts getImages and hooks up the folder
 * picker. getImages scans media rows on a background executor, filling mAllImages, mImageFolders,
 * totalCount and defaultDir, then posts through mHandler so the loader hands the cursor to its
 * listener. That listener closes the cursor, builds the grid in data2View and creates the folder
 * popup, whose selected callback filters mAllImages and rebinds the adapter.
 */
package com.lantalio.imsdk.fragment;

import com.lantalio.patch.BaseFragment;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.ui.adapter.PictureSelectorAdapter;
import com.lantalio.imsdk.core.common.BackgroundExecutor;
import com.lantalio.qimsdk.base.structs.ImageFloder;
import com.lantalio.imsdk.core.util.ListUtil;
import com.lantalio.imsdk.core.util.LogUtil;
import com.lantalio.imsdk.core.util.Utils;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.qimsdk.views.popMemuOfDirSel.ListImageDirPopupWindow;
import com.lantalio.ochatsdk.util.image.QImBitmapHelper;
import com.lantalio.tools.ToastCompat;
import com.lantalio.tools.log.QLog;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class PictureSelectorFragment extends BaseFragment implements ListImageDirPopupWindow.OnImageDirSelected {
    private static final String TAG = PictureSelectorFragment.class.getSimpleName();
    /**
     * getImages reads this array by index: 1 is the file path, 2 the size used in the selection,
     * and 6 the date used for sorting, so reordering it changes the query.
     */
    private  final String[] IMAGE_PROJECTION = new String[]{MediaStore.Images.Media.DISPLAY_NAME
            , MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE
            , MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT
            , MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_ADDED};

    /**
     * Passed to the adapter as the selection cap; the title-bar labels spell out the same 9 as
     * literal text.
     */
    private final int MAX_SELECT = 9;

    public static final String KEY_TYPE = "type";
    public static final String VALUE_SELECT_EMOJI = "sel_emoji";
    /**
     * Result extra under which the selected paths are returned as a string ArrayList.
     */
    public static final String KEY_SELECTED_PIC = "sel_pics";

    ProgressDialog progressDialog;
    GridView imageContainer;

    private PictureSelectorAdapter adapter;
    TextView dir_selector;
    TextView image_count;
    TextView rightTextView;
    RelativeLayout selpic_bottom_container;
    private File defaultDir;

    /**
     * Prefix of the title-bar button label; emoji mode replaces it before the label is first set.
     */
    private String btnPreText = "发送";

    /**
     * Gates both the send-button setup in initViews and the selection-count handler in data2View.
     */
    boolean isMultiSel = true;
    boolean isSelEmoji = false;

    /**
     * Filled on the executor thread in query order, newest first, with only paths whose file
     * exists; later shared with the adapter and filtered in selected.
     */
    private final List<String> mAllImages = new LinkedList<String>();
    /**
     * Prevents a folder from being added twice during the scan.
     */
    private HashSet<String> mDirPaths = new HashSet<String>();
    /**
     * One entry per distinct parent folder, plus an all-images entry at index 0 when anything was
     * found; the popup shows this same list.
     */
    private List<ImageFloder> mImageFolders = new ArrayList<ImageFloder>();

    /**
     * Sum of the per-folder file counts, shown under the grid.
     */
    private int totalCount = 0;
    /**
     * Largest folder count seen so far; decides which folder becomes defaultDir.
     */
    private int picCount = 0;

    private int mScreenHeight;

    private ListImageDirPopupWindow mListImageDirPopupWindow;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Requires arguments to be set; a missing or different type falls back to picture mode.
        final String type = getArguments().getString(KEY_TYPE);
        isSelEmoji = !TextUtils.isEmpty(type) && type.equals(VALUE_SELECT_EMOJI);
        return onCreateViewWithTitleBar(inflater, R.layout.pub_imsdk_activity_mutil_pic_selector);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // Used to size the folder popup at 70% of the screen height.
        mScreenHeight = outMetrics.heightPixels;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TitleBarItem titleBarItem = new TitleBarItem(getContext());
        rightTextView = new TextView(getActivity());
        int padding_top_bottom_8dp = Utils.dipToPixels(getActivity(), 8);
        rightTextView.setPadding(padding_top_bottom_8dp, padding_top_bottom_8dp, padding_top_bottom_8dp, padding_top_bottom_8dp);

        if(isSelEmoji) {
            this.setTitleBar("请选择表情", true, titleBarItem);
            btnPreText = "确定";
        }
        else {
            this.setTitleBar("请选择图片", true, titleBarItem);
        }

        rightTextView.setText(btnPreText + "(0/9)");
        titleBarItem.setCustomViewTypeItem(rightTextView);
        titleBarItem.setPadding(padding_top_bottom_8dp, padding_top_bottom_8dp,
                padding_top_bottom_8dp, padding_top_bottom_8dp);

        // Views are looked up through the activity, so the inflated layout must already be
        // attached when this runs.
        imageContainer = (GridView) getActivity().findViewById(R.id.pub_imsdk_show_pic_region);
        dir_selector = (TextView) getActivity().findViewById(R.id.pub_imsdk_dir_selector);
        image_count = (TextView) getActivity().findViewById(R.id.pub_imsdk_image_count);
        selpic_bottom_container = (RelativeLayout) getActivity().findViewById(R.id.pub_imsdk_selpic_bottom_container);

        // Runs last because initViews relies on rightTextView and the views found above.
        initViews();

    }

    private void data2View() {
        // defaultDir stays null when storage is unmounted, nothing was found, or every folder
        // counted zero files, since it is only set when a count beats 0.
        if (defaultDir == null) {
            ToastCompat.showToast(Toast.makeText(getActivity(), "未发现图片", Toast.LENGTH_SHORT));
            return;
        }

        int dpi = 100 ;
        int itemWidth_dp = dpi ;
        int itemPadding_dp = 2 ;

        // If dip2px(100) gives 300 px on a 1080 px wide screen, count is 3 and the else branch
        // sets columns to (1080 - 4*6) / 3 = 352 px with 6 px gaps; on 1440 px count is 4, the 240
        // px remainder is split into five 48 px gaps and columns stay 300 px.
        int itemWidth = QImBitmapHelper.dip2px(itemWidth_dp);
        int widowWidth = getResources().getDisplayMetrics().widthPixels;

        int count = widowWidth / itemWidth;
        int horizontalSpacing;

        if (count > 3) {
            horizontalSpacing = (getResources().getDisplayMetrics().widthPixels % itemWidth) / (count + 1);
        }
        else {
            // three columns with four gaps
            horizontalSpacing = QImBitmapHelper.dip2px(itemPadding_dp);
            itemWidth = (getResources().getDisplayMetrics().widthPixels - horizontalSpacing * 4) / 3;
        }

        imageContainer.setHorizontalSpacing(horizontalSpacing);
        imageContainer.setVerticalSpacing(horizontalSpacing);

        imageContainer.setColumnWidth(itemWidth);

        adapter = new PictureSelectorAdapter(getActivity(), mAllImages
                , R.layout.pub_imsdk_item_mul_pic_sel, defaultDir.getAbsolutePath(), itemWidth);
        adapter.setMaxSelect(MAX_SELECT);
        adapter.setMultiSelector(isMultiSel);

        if(isMultiSel) {
            // After each click the label shows the current selection count and the button is
            // enabled only when at least one image is selected.
            adapter.setImageClickHandler(new PictureSelectorAdapter.ImageClickHandler() {
                @Override
                public void imageClickEvent(String imgPath) {
                    if(adapter.getSelectedCount() == 0){
                        rightTextView.setEnabled(false);
                        rightTextView.setText(btnPreText + "(0/9)");
                    }
                    else{
                        rightTextView.setEnabled(true);
                        rightTextView.setText(btnPreText + "(" + String.valueOf(adapter.getSelectedCount()) + "/9)");
                    }
                }
            });
        }

        imageContainer.setAdapter(adapter);
        image_count.setText(totalCount + "张");
    }

    private void initListDirPopupWindw() {
        // Full width, 70% of screen height, sharing the folder list built by the scan.
        mListImageDirPopupWindow = new ListImageDirPopupWindow(WindowManager.LayoutParams.MATCH_PARENT
                , (int) (mScreenHeight * 0.7), mImageFolders
                , LayoutInflater.from(getActivity()).inflate(R.layout.pub_imsdk_layout_popmenu_list_dir, null));

        mListImageDirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Undoes the 0.3 alpha dimming applied when the popup is opened.
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1.0f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        mListImageDirPopupWindow.setOnImageDirSelected(this);
    }

    @Override
    public void onClick(View view) {
        // Only logs.
        if (view.getId() == R.id.pub_imsdk_btn_send_auth) {
            QLog.i(TAG, "onclick pub_imsdk_btn_send_auth");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }



    void initViews() {
        if (isMultiSel) {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(btnPreText + "(0/9)");
            // Disabled until the click handler sees a selection.
            rightTextView.setEnabled(false);
            rightTextView.setTextColor(getResources().getColor(R.color.pub_imsdk_white));
            rightTextView.setBackgroundResource(R.drawable.pub_imsdk_selector_top_ok);
            rightTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The cast requires getSelectedImages to return an ArrayList.
                    if (adapter != null && adapter.getSelectedCount() > 0) {
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra(KEY_SELECTED_PIC, (ArrayList<String>) adapter.getSelectedImages());
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }
                }
            });

        }

        // The folder popup is created only when loading completes, so the bar click handler set up
        // next must tolerate a null popup.
        getImages();

        initEvent();
    }

    private void getImages() {
        // Without mounted storage nothing is queried and no progress dialog is shown.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            ToastCompat.showToast(Toast.makeText(getActivity(), "暂无外部存储", Toast.LENGTH_SHORT));
            return;
        }
        progressDialog = ProgressDialog.show(getActivity(), null,
                "图片加载中...");
        // Keeps only rows with a size above zero, newest first.
        String selection = IMAGE_PROJECTION[2]+">?";
        String[] selArgs = new String[]{"0"};
        String sortOrder = IMAGE_PROJECTION[6]+" DESC";
        final CursorLoader loader = new CursorLoader(getContext(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, selection, selArgs, sortOrder);
        // This runs when deliverResult is called; the scan has already copied everything it needs,
        // so the cursor is closed first.
        loader.registerListener(0x110, new Loader.OnLoadCompleteListener<Cursor>() {
            @Override
            public void onLoadComplete(Loader<Cursor> loader, Cursor data) {
                data.close();
                progressDialog.dismiss();
                data2View();
                initListDirPopupWindw();
            }
        });

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs the query synchronously on the executor thread.
                final Cursor mCursor = loader.loadInBackground();
                LogUtil.e("TAG",mCursor.getCount()+"");
                while (mCursor.moveToNext()) {
                    String path = mCursor.getString(mCursor.getColumnIndex(IMAGE_PROJECTION[1]));
                    LogUtil.e("TAG",path);

                    File imgFile = new File(path);
                    // Rows whose file no longer exists are skipped and not counted.
                    if (!imgFile.exists()) {
                        continue;
                    }

                    mAllImages.add(path);

                    File parentFile = new File(path).getParentFile();
                    if (parentFile == null) {
                        continue;
                    }
                    String dirPath = parentFile.getAbsolutePath();
                    // Each folder is handled once, at its newest image, which becomes the folder's
                    // cover.
                    if (mDirPaths.contains(dirPath)) {
                        continue;
                    } else {
                        mDirPaths.add(dirPath);
                    }

                    ImageFloder imageFloder = new ImageFloder();
                    imageFloder.setDir(dirPath);
                    imageFloder.setFirstImagePath(path);

                    // Counts entries with at least one readable byte; opening a directory throws,
                    // so subfolders are rejected, but non-image files still count.
                    File[]  list = parentFile.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            FileInputStream fis = null;
                            try {
                                fis = new FileInputStream(pathname);
                                if (fis.available() > 0) {
                                    return true;
                                } else {
                                    return false;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                return false;
                            } finally {
                                if (fis != null) {
                                    try {
                                        fis.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });

                    // listFiles returns null on an I/O error, counted here as an empty folder.
                    int picSize = list == null ? 0 : list.length;
                    totalCount += picSize;

                    imageFloder.setCount(picSize);
                    mImageFolders.add(imageFloder);

                    // Strictly greater, so on a tie the folder seen first stays the default.
                    if (picSize > picCount) {
                        picCount = picSize;
                        defaultDir = parentFile;
                    }
                }

                if (mCursor.getCount() > 0 && mAllImages.size() > 0) {
                    ImageFloder allImageFloder = new ImageFloder();
                    // The "/" directory is what selected recognises as show everything.
                    allImageFloder.setDir("/");
                    allImageFloder.setFirstImagePath(mAllImages.get(0));
                    allImageFloder.setName("所有图片");
                    allImageFloder.setCount(mAllImages.size());
                    mImageFolders.add(0, allImageFloder);
                }

                // The set is needed only during the scan and is dropped afterwards.
                mDirPaths = null;

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // CursorLoader passes a result to its listener only while started, so it
                        // must be started before delivery.
                        loader.startLoading();
                        // Started without a cursor, the loader forces a query of its own
                        // whose result would reach the listener again; it is cancelled, so
                        // only the scan's cursor does.
                        loader.cancelLoad();
                        loader.deliverResult(mCursor);
                    }
                });
            }
        });

    }

    private void initEvent() {
        selpic_bottom_container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stays null until loading completes, so early taps do nothing.
                if (mListImageDirPopupWindow == null) {
                    return;
                }
                mListImageDirPopupWindow
                        .showAsDropDown(selpic_bottom_container, 0, 0);
                WindowManager.LayoutParams lp = getActivity().getWindow()
                        .getAttributes();
                // Dims the window while the popup is open; the dismiss listener resets it.
                lp.alpha = .3f;
                getActivity().getWindow().setAttributes(lp);
            }
        });

    }

    @Override
    public void selected(final ImageFloder floder) {
        // Replaced before filtering because the filter below reads this field.
        defaultDir = new File(floder.getDir());
        List<String> dirImages = ListUtil.filter(mAllImages, new ListUtil.ListFilter<String>() {
            @Override
            public boolean accept(String obj) {
                if("/".equals(defaultDir.getAbsolutePath())){
                    return true;
                }
                // Keeps only files directly inside the folder: for /sdcard/DCIM (length 12),
                // /sdcard/DCIM/a.jpg has its last slash at 12 and is kept, while
                // /sdcard/DCIM/Camera/b.jpg (slash at 19) and /sdcard/DCIMX/c.jpg (slash at 13)
                // are dropped.
                if(obj.startsWith(defaultDir.getAbsolutePath()) && obj.lastIndexOf("/") == defaultDir.getAbsolutePath().length()){
                    return true;
                }
                return false;
            }
        });
        adapter.chageDirAndDatas(defaultDir.getAbsolutePath(), dirImages);
        adapter.notifyDataSetChanged();
        // Shows the folder's on-disk file count, which can differ from the number of entries
        // passed to the adapter.
        image_count.setText(floder.getCount() + "张");
        dir_selector.setText(floder.getName());
        mListImageDirPopupWindow.dismiss();
    }
}
