/*
 * Lets the user pick local images, using a folder list page and a chooser page that share one
 * container and the back stack. On a fresh start it reads the folder path saved in
 * SharedPreferences. If that path is the all-photos marker or a folder PictureFactory accepts, it
 * opens the chooser at once and loads that folder's images from MediaStore through a loader. The
 * cursor is grouped into ImagesFolder objects, and the first folder's images go into mTotalList
 * and the chooser. The chooser reports back through OnChooserPageListener: selection changes
 * update imagePickersData, origin toggles update imageOriginState, and confirming saves the folder
 * path. Back stack depth drives the title bar, and a depth of zero finishes the activity.
 */
package com.lantalio.hy.media.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.base.R;
import com.lantalio.hy.media.ImagePickersData;
import com.lantalio.hy.media.ImagePickersHelper;
import com.lantalio.hy.media.model.ImageDataInfo;
import com.lantalio.hy.media.model.ImagesFolder;
import com.lantalio.hy.media.ui.fragment.PhotoChooserFragment;
import com.lantalio.hy.media.ui.fragment.PhotoListFragment;
import com.lantalio.hy.media.utils.PictureConfig;
import com.lantalio.hy.media.utils.PictureFactory;
import com.lantalio.hy.media.utils.QavUtils;
import com.lantalio.hy.platform.HyBaseActivity;
import com.lantalio.hy.util.LogUtil;
import com.lantalio.tools.ImmersiveStatusBarUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/***图册本地化选择（相册展示）***/
public class PhotoSelectorActivity extends HyBaseActivity implements View.OnClickListener, FragmentManager.OnBackStackChangedListener,
        PhotoChooserFragment.OnChooserPageListener, PhotoListFragment.OnFolderClickListener {
    /**
     * Tags are used both when adding the pages and when looking them up again after the activity
     * is recreated.
     */
    public static final String TAG_LIST = "PhotoListFragment";
    public static final String TAG_CHOOSER = "PhotoChooserFragment";
    private ImageView backBtn;
    private TextView cancelBtn;
    private TextView barTitle;
    private PhotoListFragment mPhotoListPage;
    private PhotoChooserFragment mPhotoChooserPage;

    /**
     * Built from the launching Intent in initData and passed as the same object to every chooser
     * page, so selection changes stored by either side are seen by both.
     */
    private ImagePickersData imagePickersData;
    /**
     * 原图状态
     **/
    private int imageOriginState;

    /**
     * The chooser reads this object itself through getTotalList; loadComplete appends to it and
     * onFolderSelected replaces it with a folder's list.
     */
    private ArrayList<ImageDataInfo> mTotalList;

    //for保存路径
    private SharedPreferences mStorage;
    /**
     * Kept for updateHistoryPath; it writes with apply, so the save finishes asynchronously.
     */
    private SharedPreferences.Editor mStorageEditor;
    //查看的图库页
    private String historyVisitPath;
    //当前页的标题
    private String pageTitle = "";

    /**
     * Kept so loadComplete can destroy the loader after its first delivery.
     */
    private LoaderManager loaderManager;
    private Loader<Cursor> cursorLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pub_hy_photo_selector_page);

        //状态栏颜色&字体
        ImmersiveStatusBarUtils.setStatusBarBgColorAndOffset(this,this.getResources().getColor(R.color.pub_hy_color_common_white));
        ImmersiveStatusBarUtils.setStatusBarTextColor(this,false);

        // Without an Intent, nothing below runs: no views are bound and no page is added.
        if (getIntent() == null) {
            return;
        }

        // This private file holds one key, "PhotoPicker", whose value is the folder path saved
        // when the user confirms.
        mStorage = getSharedPreferences("PhotoSelector", Context.MODE_PRIVATE);
        mStorageEditor = mStorage.edit();

        //步骤1 入参初始化imagePickersData
        initData();

        //步骤2 顶部bar初始化
        backBtn = (ImageView) findViewById(R.id.pub_hy_picture_picker_btnBack);
        backBtn.setOnClickListener(this);
        // Hidden at the root list page; updateTitleBar shows it at back stack depth 2.
        backBtn.setVisibility(View.GONE);
        barTitle = (TextView) findViewById(R.id.pub_hy_picture_picker_txTitle);
        barTitle.setText("照片");
        cancelBtn = (TextView) findViewById(R.id.pub_hy_picture_picker_action);
        cancelBtn.setOnClickListener(this);


        // Created before any load starts, because loadComplete appends to it.
        mTotalList = new ArrayList<>();
        //步骤3 图册list页初始化
        mPhotoListPage = PhotoListFragment.newInstance();
        FragmentManager fm = getSupportFragmentManager();
        //添加监听
        fm.addOnBackStackChangedListener(this);

        //判断是否是历史访问的文件夹
        historyVisitPath = getHistoryPath();
        LogUtil.d(TAG_LIST, "historyVisitPath:" + historyVisitPath);
        // After recreation the FragmentManager restores both pages and the back stack, so the
        // fresh list instance made above is dropped and never added.
        if (savedInstanceState != null) {
            // The fragments and the back stack come back with the restored state.
            mPhotoListPage = (PhotoListFragment) fm.findFragmentByTag(TAG_LIST);
            mPhotoChooserPage = (PhotoChooserFragment) fm.findFragmentByTag(TAG_CHOOSER);
        } else {
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.pub_hy_photo_selector_container, mPhotoListPage, TAG_LIST);

        // The list page is itself a back stack entry, so depth 1 is the list and depth 2 is a
        // chooser. Popping the list page brings the count to 0, which finishes the activity in
        // onBackStackChanged.
        transaction.addToBackStack(TAG_LIST);
        transaction.commit();
        }

        //存在历史访问的文件夹时直接进入该图册
        if (savedInstanceState == null && !"".equals(historyVisitPath)
                && ("all_photo_path".equals(historyVisitPath) || PictureFactory.isLegalImageFolder(historyVisitPath))) {
            // "all_photo_path" is the marker handleImageSource gives the root folder; a null path
            // loads every image without a folder filter.
            if ("all_photo_path".equals(historyVisitPath)) {//所有照片
                loadPictureMedia(null);
                pageTitle = getString(R.string.pub_hy_photo_pickers_camera_roll);
            } else {//当前图册: the outer check lets only a legal saved folder reach here
                loadPictureMedia(historyVisitPath);
                // The title is the last path segment: "/sdcard/DCIM/Camera" gives "Camera".
                pageTitle = new File(historyVisitPath).getName();
            }
            // The chooser exists before the cursor arrives; loadComplete sees mPhotoChooserPage
            // set and pushes the loaded images into it.
            mPhotoChooserPage = PhotoChooserFragment.newInstance(imagePickersData, imageOriginState);
            FragmentTransaction transaction01 = fm.beginTransaction();
            // The list page is hidden rather than replaced, so popping the chooser shows it again
            // unchanged.
            transaction01.hide(mPhotoListPage);
            transaction01.add(R.id.pub_hy_photo_selector_container, mPhotoChooserPage, TAG_CHOOSER);
            transaction01.addToBackStack(TAG_CHOOSER);
            transaction01.commit();
        }

        //up图册list页进入埋点
        QavUtils.qavPhotoEnter("list");
    }


    private void initData() {
        imagePickersData = ImagePickersHelper.getIntentData(getIntent());
        //需要缩略图时为降级状态
        imageOriginState = imagePickersData.isNeedThumbnail() ? 1 : 3;
    }

    /**
     * Returns the list object held by imagePickersData; onSelectedListChange swaps in a new one.
     */
    public List<ImageDataInfo> getSelectedList() {
        return imagePickersData.getSelectedImageList();
    }

    public ArrayList<ImageDataInfo> getTotalList() {
        return mTotalList;
    }

    public ImagePickersData getImagePickersData() {
        return imagePickersData;
    }

    public int getImageOriginState() {
        return imageOriginState;
    }

    /**
     * Replaces mTotalList with the folder's images before the new chooser reads it in its
     * initData. It records the path that onSureBtnClick will save, then pushes the chooser onto
     * the back stack.
     */
    @Override
    public void onFolderSelected(ImagesFolder data) {
        //更新当前可chooser
        mTotalList = data.getImages();
        pageTitle = data.getName();
        //记录当前选择的页面
        historyVisitPath = data.getPath();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        //列表页仍显示时将其隐藏
        if (mPhotoListPage != null && mPhotoListPage.isAdded() && !mPhotoListPage.isHidden()) {
            transaction.hide(mPhotoListPage);
        }

        mPhotoChooserPage = PhotoChooserFragment.newInstance(imagePickersData, imageOriginState);
        transaction.add(R.id.pub_hy_photo_selector_container, mPhotoChooserPage, TAG_CHOOSER);
        transaction.addToBackStack(TAG_CHOOSER);
        transaction.commit();
        // commit runs later, so onBackStackChanged refreshes the title again with pageTitle once
        // the entry has been added.
        updateTitleBar(getSupportFragmentManager().getBackStackEntryCount(), data.getName());
    }

    @Override
    public void onClick(View view) {
        if (view == backBtn) {
            onBackPressed();
        } else if (view == cancelBtn) {
            finish();
        }
    }

    @Override
    public void onBackStackChanged() {
        // A count of 0 means even the list page entry was popped.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count == 0) {
            finish();
        }
        updateTitleBar(count, pageTitle);
    }

    /**
     * 更新标题
     **/
    private void updateTitleBar(int entryCount, @Nullable String title) {
        // Only depths 1 and 2 change the bar. At depth 2 an empty title leaves the previous text
        // in place.
        if (entryCount == 1) {
            backBtn.setVisibility(View.GONE);
            barTitle.setText(getString(R.string.pub_hy_photo_pickers_camera));
        } else if (entryCount == 2) {
            backBtn.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(title)) {
                barTitle.setText(title);
            }
        }
    }

    //取出历史访问的文件夹
    private String getHistoryPath() {
        // Returns "" when nothing has been saved; onCreate treats "" as having no history.
        return mStorage.getString("PhotoPicker", "");
    }

    //存入本次访问的文件夹
    public void updateHistoryPath() {
        // Saves historyVisitPath, which is either the folder last opened through onFolderSelected
        // or the value read at startup.
        mStorageEditor.putString("PhotoPicker", historyVisitPath);
        mStorageEditor.apply();
    }

    @Override
    public void onSureBtnClick() {
        //更新记录
        updateHistoryPath();
    }

    @Override
    public void onOriginBtnStateChange(int state) {
        imageOriginState = state;
    }

    @Override
    public void onSelectedListChange(List<ImageDataInfo> selectedList) {
        imagePickersData.setSelectedImageList(selectedList);
    }

    /**
     * 加载本地图片方法
     **/
    private void loadPictureMedia(final String absolutePath) {
        // initLoader reuses a live loader with the same id instead of calling onCreateLoader.
        // Because loadComplete destroys id 102, a later call builds a new query.
        loaderManager = getSupportLoaderManager();
        cursorLoader = loaderManager.initLoader(102, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @NonNull
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                // Without a folder, the query keeps image rows with a non-zero size that are not
                // GIFs.
                String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                        + " AND " + MediaStore.MediaColumns.SIZE + ">0"
                        + " AND " + MediaStore.MediaColumns.MIME_TYPE + "!='image/gif'";
                String[] selectionArgs = null;
                // The LIKE argument is a prefix. "/sdcard/DCIM/Camera%" also matches
                // "/sdcard/DCIM/Camera2/a.jpg" and files in subfolders, which is why
                // handleImageSource also compares the parent directory exactly.
                if (!TextUtils.isEmpty(absolutePath)) {
                    selection = MediaStore.MediaColumns.DATA
                            + " like ? AND "
                            + MediaStore.MediaColumns.MIME_TYPE
                            + " !='image/gif' AND "
                            + MediaStore.Files.FileColumns.MEDIA_TYPE
                            + " = "
                            + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                            + " AND "
                            + MediaStore.MediaColumns.SIZE
                            + " > 0";
                    selectionArgs = new String[]{absolutePath + "%"};
                }
                // Sorting newest first makes index 0 of each built list the most recently added
                // image.
                return new CursorLoader(PhotoSelectorActivity.this, PictureConfig.QUERY_URI, PictureConfig.PROJECTION,
                        selection, selectionArgs, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                handleImageSource(absolutePath, data);
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {

            }
        });
    }


    /**
     * Walks the cursor, keeps rows whose path is an existing image file (and, when a folder is
     * given, whose parent is exactly that folder), and groups them into folders plus one root
     * folder holding every kept image. The result goes to loadComplete.
     */
    private void handleImageSource(String imageFolderPath, Cursor data) {
        try {
            List<ImagesFolder> imageFolders = new ArrayList<>();
            ImagesFolder imageRootFolder = new ImagesFolder();
            // This marker is the same string onCreate checks in the saved history path.
            imageRootFolder.setPath("all_photo_path");
            ArrayList<ImageDataInfo> latelyImagePathList = new ArrayList<>();
            // A null cursor returns before loadComplete, so neither mTotalList nor the chooser
            // changes.
            if (data == null) {
                return;
            }
            if (data.getCount() > 0) {
                data.moveToFirst();
                do {
                    // The column named by PictureConfig.PROJECTION[1] is read as the file path.
                    String imagePath = data.getString(data.getColumnIndexOrThrow(PictureConfig.PROJECTION[1]));
                    // Rows whose file is no longer on disk are skipped.
                    if (!TextUtils.isEmpty(imagePath) && new File(imagePath).isFile()) {
                        File file = new File(imagePath);
                        if (!TextUtils.isEmpty(imageFolderPath)) {
                            if (PictureFactory.isImageFile(imagePath) && file.getParentFile().getAbsolutePath().equals(imageFolderPath)) {
                                structImageFolder(imagePath, data, imageRootFolder, imageFolders, latelyImagePathList);
                            }
                        } else {
                            if (PictureFactory.isImageFile(imagePath)) {
                                structImageFolder(imagePath, data, imageRootFolder, imageFolders, latelyImagePathList);
                            }
                        }
                    }
                } while (data.moveToNext());
                // The root folder is added only when at least one image was kept. It is inserted
                // at index 0 after sorting, so loadComplete picks it, and its cover is the newest
                // image.
                if (latelyImagePathList.size() > 0) {
                    imageFolders = PictureFactory.sortFolder(imageFolders);
                    imageFolders.add(0, imageRootFolder);
                    imageRootFolder.setFirstImagePath(latelyImagePathList.get(0).getPath());
                    imageRootFolder.setName(QApplication.getContext().getString(R.string.pub_hy_photo_pickers_camera_roll));
                    imageRootFolder.setImages(latelyImagePathList);
                }
                // Both branches call loadComplete; with an empty list it only destroys the loader.
                loadComplete(imageFolders);
            } else {
                loadComplete(imageFolders);
            }
        } catch (Exception e) {
            // Any failure while reading the cursor is printed, and loadComplete is skipped.
            e.printStackTrace();
        }
    }


    /**
     * @param imagePath           路径
     * @param data
     * @param imageRootFolder     所有照片文件夹
     * @param imageFolders        文件夹列表
     * @param latelyImagePathList 所有照片list
     */
    private void structImageFolder(String imagePath, Cursor data, ImagesFolder imageRootFolder, List<ImagesFolder> imageFolders, ArrayList<ImageDataInfo> latelyImagePathList) {
        //名称
        String imageName = data.getString(data.getColumnIndexOrThrow(PictureConfig.PROJECTION[2]));
        //大小
        double imageSizeDouble = data.getInt(data.getColumnIndexOrThrow(PictureConfig.PROJECTION[3]));
        // MediaStore SIZE is in bytes, so 204800 bytes becomes 200.0 here, in kilobytes.
        ImageDataInfo imageData = new ImageDataInfo(imagePath, imageSizeDouble / 1024, imageName);
        //找到图片所在文件夹并添加
        ImagesFolder folder = PictureFactory.getImageFolder(imagePath, imageFolders);
        folder.getImages().add(imageData);
        folder.setImageNum(folder.getImageNum() + 1);
        latelyImagePathList.add(imageData);
        // Each kept image is counted once in its own folder and once in the root folder.
        imageRootFolder.setImageNum(imageRootFolder.getImageNum() + 1);
    }


    /**
     * Uses only folders.get(0), which after sorting is the root folder holding every kept image.
     * addAll appends to mTotalList rather than clearing it.
     */
    private void loadComplete(List<ImagesFolder> folders) {
        if (folders.size() > 0) {
            ImagesFolder folder = folders.get(0);
            //设置图片数据
            mTotalList.addAll(folder.getImages());
            //通知chooser页更新数据源
            if (mPhotoChooserPage != null) {
                mPhotoChooserPage.onDataSourceChange(folder.getImages());
            }
        }
        if (loaderManager != null) {
            // Destroying id 102 stops further deliveries and lets a later loadPictureMedia create
            // a new loader.
            loaderManager.destroyLoader(102);
        }
    }
}
