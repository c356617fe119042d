/*
 * An image picker that queries MediaStore on a background thread for non-empty images, newest
 * first, groups them by parent directory and shows one directory in a grid where up to nine images
 * can be selected. onCreate records the screen height. onCreateView reads the type argument, which
 * can switch to emoji mode, and builds the layout with a title bar. onActivityCreated creates the
 * confirm button, finds the views and calls applyStatusBarStyle, which starts loading. The scan
 * fills imagePaths, imageFolders and the counts, and picks the directory with the most files as
 * selectedDir. The cursor is then delivered through the CursorLoader listener, which builds the
 * adapter and the directory popup. Picking a folder in the popup filters imagePaths down to that
 * directory, and confirming returns the selected paths to the activity.
 */
package com.lantalio.qimsdk.ui.fragment;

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
import com.lantalio.qimsdk.base.common.BackgroundExecutor;
import com.lantalio.qimsdk.base.structs.ImageFloder;
import com.lantalio.qimsdk.ui.adapter.PictureSelectorAdapter;
import com.lantalio.imsdk.core.util.ListUtil;
import com.lantalio.qimsdk.utils.Utils;
import com.lantalio.qimsdk.views.image.QImBitmapHelper;
import com.lantalio.qimsdk.views.popMemuOfDirSel.ListImageDirPopupWindow;
import com.lantalio.qimsdk.views.titlebar.QImTitleBarItem;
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

import org.jetbrains.annotations.NotNull;

/**
 * 图片选择器
 */
public class PictureSelectorFragment extends QImBaseFragment implements ListImageDirPopupWindow.OnImageDirSelected {
    private static final String TAG = "PictureSelectorFragment";
    /**
     * Result-intent key whose value is the string array list of selected image paths.
     */
    public static final String KEY_SELECTED_PIC = "sel_pics";
    public static final String KEY_TYPE = "type";
    /**
     * KEY_TYPE argument value that selects emoji mode, which changes the title and the confirm
     * label.
     */
    public static final String VALUE_SELECT_EMOJI = "sel_emoji";

    private String confirmText;
    boolean multiSelect = true;
    boolean emojiMode = false;
    TextView confirmButton;



    GridView gridView;
    TextView dirSelectorView;
    TextView imageCountView;
    RelativeLayout bottomContainer;
    private PictureSelectorAdapter adapter;
    /**
     * Every existing image path in cursor order (newest first). The background scan fills it, and
     * it is read after the result is delivered.
     */
    private final List<String> imagePaths = new LinkedList<>();
    /**
     * Deduplicates directories during the scan; it is set to null once the scan ends.
     */
    private HashSet<String> dirPaths = new HashSet<>();
    /**
     * Folders in order of discovery, plus an "all images" entry inserted at index 0 when any path
     * was found.
     */
    private List<ImageFloder> imageFolders = new ArrayList<>();
    private int screenHeight;
    /**
     * The sum of each directory's listFiles count, which includes every non-empty file there, not
     * only the images the query returned, so it can differ from imagePaths.size().
     */
    private int totalImageCount;
    ProgressDialog loadingDialog;
    private ListImageDirPopupWindow dirPopupWindow;
    private int maxDirImageCount;
    /**
     * Starts as the directory with the most files. It stays null when the scan finds none, and
     * setupAdapter then only shows a toast.
     */
    private File selectedDir;

    private final int maxSelectCount = 9;

    /**
     * Index 6 (DATE_ADDED) is used as the sort column in loadImages.
     */
    private final String[] projection = new String[]{
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.SIZE,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT,
            MediaStore.Images.ImageColumns.MIME_TYPE,
            MediaStore.Images.ImageColumns.DATE_ADDED
    };

    public PictureSelectorFragment() {
        confirmText = "发送";
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            String type = getArguments().getString(KEY_TYPE);
            // emojiMode changes only for a non-empty type; any value other than VALUE_SELECT_EMOJI
            // sets it false.
            if (!TextUtils.isEmpty(type)) {
                emojiMode = type.equals(VALUE_SELECT_EMOJI);
            }
        }
        return super.onCreateViewWithTitleBar(inflater, container, R.layout.pub_imsdk_activity_mutil_pic_selector);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // Kept for sizing the directory popup to 70% of this height.
        screenHeight = outMetrics.heightPixels;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        QImTitleBarItem doneItem = new QImTitleBarItem(getContext());
        confirmButton = new TextView(getActivity());
        int padding = Utils.dipToPixels(getActivity(), 8);
        confirmButton.setPadding(padding, padding, padding, padding);
        if (emojiMode) {
            setTitleBar("请选择表情", true, doneItem);
            getTitleBar().setBackIconResource(R.drawable.pub_imsdk_back_arrow);
            getTitleBar().setTitleBarStyle(4);
            // Assigned before the label is built below, so emoji mode shows "确定" in place of "发送".
            confirmText = "确定";
        } else {
            setTitleBar("请选择图片", true, doneItem);
            getTitleBar().setBackIconResource(R.drawable.pub_imsdk_back_arrow);
            getTitleBar().setTitleBarStyle(4);
        }
        // For example "发送(0/9)" with the default text and a limit of nine.
        confirmButton.setText(confirmText + "(0/" + maxSelectCount + ')');
        doneItem.setCustomViewTypeItem(confirmButton);
        doneItem.setPadding(padding, padding, padding, padding);
        gridView = (GridView) getActivity().findViewById(R.id.pub_imsdk_show_pic_region);
        dirSelectorView = (TextView) getActivity().findViewById(R.id.pub_imsdk_dir_selector);
        imageCountView = (TextView) getActivity().findViewById(R.id.pub_imsdk_image_count);
        bottomContainer = (RelativeLayout) getActivity().findViewById(R.id.pub_imsdk_selpic_bottom_container);

        // Must come last: it uses confirmButton and the views found above, and it starts the image
        // load.
        applyStatusBarStyle();
    }


    @SuppressWarnings("SuspiciousNameCombination")
    private void setupAdapter() {
        // Null when the scan found no usable directory, or when loading never ran.
        if (selectedDir == null) {
            ToastCompat.showToast(Toast.makeText(getActivity(), "未发现图片", Toast.LENGTH_SHORT));
            return;
        }
        // Columns come from a 100dp thumbnail. If dip2px(100) is 300 on a 1440px-wide screen, that
        // gives 4 columns and a gap of 1440 % 300 / 5 = 48. On a 1080px screen, 3 columns fit, so
        // the else branch uses a 2dp gap (6px) and a width of (1080 - 24) / 3 = 352. Fewer than
        // four fitting columns always produces three columns.
        int thumbImageSize = QImBitmapHelper.dip2px(100);
        int numColumn = getResources().getDisplayMetrics().widthPixels / thumbImageSize;
        int gap;
        if (numColumn > 3) {//显示3列以上,计算间隙使其间隙相等
            gap = getResources().getDisplayMetrics().widthPixels % thumbImageSize / (numColumn + 1);
        } else {
            gap = QImBitmapHelper.dip2px(2.0f);
            thumbImageSize = (getResources().getDisplayMetrics().widthPixels - gap * 4) / 3;
        }
        gridView.setHorizontalSpacing(gap);
        gridView.setVerticalSpacing(gap);
        gridView.setColumnWidth(thumbImageSize);
        adapter = new PictureSelectorAdapter(getActivity(), imagePaths,
                R.layout.pub_imsdk_item_mul_pic_sel,
                selectedDir.getAbsolutePath(), thumbImageSize);
        adapter.setMaxSelect(maxSelectCount);
        adapter.setMultiSelector(multiSelect);
        if (multiSelect) {
            adapter.setImageClickHandler(new PictureSelectorAdapter.ImageClickHandler() {
                @Override
                public void imageClickEvent(String imagePath) {
                    // Runs after every click, so the label and enabled state follow the adapter's
                    // current selection count.
                    if (adapter.getSelectedCount() == 0) {
                        confirmButton.setEnabled(false);
                        confirmButton.setText(confirmText + "(0/" + maxSelectCount + ')');
                    } else {
                        confirmButton.setEnabled(true);
                        confirmButton.setText(confirmText + "(" + adapter.getSelectedCount() + '/' + maxSelectCount + ')');
                    }
                }
            });
        }
        gridView.setAdapter(adapter);
        imageCountView.setText(totalImageCount + "张");
    }

    private void setupDirPopupWindow() {
        // Full width and 70% of the screen height, e.g. 1344px on a 1920px screen.
        dirPopupWindow = new ListImageDirPopupWindow(WindowManager.LayoutParams.MATCH_PARENT,
                (int) (screenHeight*0.7), imageFolders,
                LayoutInflater.from(getActivity()).inflate(R.layout.pub_imsdk_layout_popmenu_list_dir, null));
        // Brings the window alpha back to 1.0 after setupDirSelector dimmed it to 0.3.
        dirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1.0f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        dirPopupWindow.setOnImageDirSelected(this);
    }

    @Override
    public void onClick(View v) {
        // Only logs the click; no other action is taken.
        if (v.getId() == R.id.pub_imsdk_btn_send_auth) {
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

    /**
     * Sets up the confirm button in multi-select mode, then starts the image load and the
     * directory selector.
     */
    void applyStatusBarStyle() {
        if (multiSelect) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(confirmText + "(0/" + maxSelectCount + ')');
            confirmButton.setEnabled(false);
            confirmButton.setTextColor(getResources().getColor(R.color.pub_imsdk_white));
            confirmButton.setBackgroundResource(R.drawable.pub_imsdk_selector_top_ok);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing until the adapter exists and something is selected. The cast
                    // requires getSelectedImages to return an ArrayList instance.
                    if (adapter != null && adapter.getSelectedCount() > 0) {
                        Intent data = new Intent();
                        data.putStringArrayListExtra(KEY_SELECTED_PIC, (ArrayList<String>) adapter.getSelectedImages());
                        getActivity().setResult(Activity.RESULT_OK, data);
                        getActivity().finish();
                    }
                }
            });
        }
        loadImages();
        setupDirSelector();
    }

    private void loadImages() {
        // Without mounted external storage no dialog is shown and no adapter is ever created.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastCompat.showToast(Toast.makeText(getActivity(), "暂无外部存储", Toast.LENGTH_SHORT));
            return;
        }
        loadingDialog = ProgressDialog.show(getActivity(), null, "图片加载中...");
        // The SIZE > "0" selection leaves out zero-byte rows; rows are ordered by DATE_ADDED,
        // newest first.
        final CursorLoader cursorLoader = new CursorLoader(getContext(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.SIZE + ">?", new String[]{"0"}, projection[6] + " DESC");
        cursorLoader.registerListener(272, new Loader.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(Loader loader, Object data) {
                handleLoadComplete(loader, (Cursor) data);
            }

            public void handleLoadComplete(Loader<Cursor> loader, Cursor data) {
                // The cursor is closed right away because the scan has already read it. The
                // adapter and popup are built only if the activity is still running.
                data.close();
                if (Utils.activityIsRunning(getActivity())) {
                    loadingDialog.dismiss();
                    setupAdapter();
                    setupDirPopupWindow();
                }
            }
        });
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs the query directly on the executor thread.
                final Cursor cursor = cursorLoader.loadInBackground();
                QLog.e("TAG", cursor.getCount() + "");
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    QLog.e("TAG", path);
                    // Rows whose file no longer exists are skipped and never reach imagePaths.
                    if (!new File(path).exists()) {
                        continue;
                    }
                    imagePaths.add(path);// 加载所有的图片
                    File parentFile = new File(path).getParentFile();
                    if (parentFile == null) {
                        continue;
                    }
                    String dirPath = parentFile.getAbsolutePath();
                    // Only the first image seen in each directory creates a folder entry, so with
                    // newest-first order that image becomes the cover.
                    if (dirPaths.contains(dirPath)) {
                        continue;
                    } else {
                        dirPaths.add(dirPath);
                    }
                    ImageFloder imageFloder = new ImageFloder();
                    imageFloder.setDir(dirPath);
                    imageFloder.setFirstImagePath(path);
                    // Lists the whole directory, keeping entries that open and report available()
                    // > 0; entries that throw IOException are rejected.
                    File[] files = parentFile.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            FileInputStream stream = null;
                            try {
                                stream = new FileInputStream(pathname);
                                int available = stream.available();
                                return available > 0;
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                if (stream != null) {
                                    try {
                                        stream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            return false;
                        }
                    });
                    // An unreadable directory (listFiles returning null) counts as zero.
                    int picSize = files != null ? files.length : 0;
                    totalImageCount += picSize;
                    imageFloder.setCount(picSize);
                    imageFolders.add(imageFloder);
                    // The comparison is strict, so on a tie the first directory found stays
                    // selected.
                    if (picSize > maxDirImageCount) {
                        maxDirImageCount = picSize;
                        selectedDir = parentFile;
                    }
                }
                // 在列表首位加入"所有图片"目录
                if (cursor.getCount() > 0 && imagePaths.size() > 0) {
                    ImageFloder imageFloder = new ImageFloder();
                    // A dir of "/" marks the all-images entry; selected() treats "/" as matching
                    // every path.
                    imageFloder.setDir("/");
                    imageFloder.setFirstImagePath(imagePaths.get(0));
                    imageFloder.setName("所有图片");
                    imageFloder.setCount(imagePaths.size());
                    imageFolders.add(0, imageFloder);
                }
                dirPaths = null;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cursorLoader.startLoading();
                        // Started without a cursor, the loader forces a query of its own
                        // whose result would reach the listener again; it is cancelled, so
                        // only the scan's cursor does.
                        cursorLoader.cancelLoad();
                        // Delivering the cursor invokes the listener registered above, which runs
                        // handleLoadComplete.
                        cursorLoader.deliverResult(cursor);
                    }
                });
            }
        });
    }

    private void setupDirSelector() {
        bottomContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before loading completes find no popup and are ignored.
                if (dirPopupWindow == null) {
                    return;
                }
                dirPopupWindow.showAsDropDown(bottomContainer, 0, 0);
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                // Dims the window to 30% while the popup is shown; the dismiss listener restores
                // it.
                lp.alpha = .3f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }


    @Override
    public void selected(ImageFloder floder) {
        // For a directory "/sdcard/DCIM" (length 12), "/sdcard/DCIM/a.jpg" passes because its last
        // "/" is at 12. "/sdcard/DCIM/x/b.jpg" (last "/" at 14) fails, so subdirectories are
        // excluded. "/sdcard/DCIM2/c.jpg" (last "/" at 13) also fails.
        selectedDir = new File(floder.getDir());
        List<String> list = ListUtil.filter(imagePaths, new ListUtil.ListFilter<String>() {
            @Override
            public boolean accept(String path) {
                return isInSelectedDir(path);
            }

            public boolean isInSelectedDir(String path) {
                // && binds tighter than ||, so "/" matches every path and any other directory
                // needs both the prefix and the slash-position test.
                return "/".equals(selectedDir.getAbsolutePath()) || path.startsWith(selectedDir.getAbsolutePath()) && path.lastIndexOf("/") == selectedDir.getAbsolutePath().length();
            }
        });
        // With no adapter, nothing is updated and the popup stays open.
        if (adapter != null) {
            adapter.chageDirAndDatas(selectedDir.getAbsolutePath(), list);
            adapter.notifyDataSetChanged();
            imageCountView.setText(floder.getCount() + "张");
            dirSelectorView.setText(floder.getName());
            dirPopupWindow.dismiss();
        }
    }
}
