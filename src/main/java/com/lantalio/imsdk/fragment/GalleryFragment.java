/*
 * Shows the images of one conversation in a swipeable pager, starting at the image that was
 * opened, with a page counter and a long-press option to save the current image. onCreate links a
 * BrowsingPresenter to this view. onStart sets up the adapter and loads the conversation's images
 * in a background task tagged loadimage, which onStop cancels. setImageList receives the list,
 * finds or inserts the opened image, then posts the adapter, counter and page-listener setup to
 * the main thread. imageFile and mImageUrl follow the page on screen, and savePicture works from
 * imageFile.
 */
package com.lantalio.imsdk.fragment;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lantalio.imsdk.R;
import com.lantalio.imsdk.adapter.ImagePageViewAdapter;
import com.lantalio.imsdk.core.common.BackgroundExecutor;
import com.lantalio.imsdk.core.common.QunarIMApp;
import com.lantalio.imsdk.core.presenter.IBrowsingPresenter;
import com.lantalio.imsdk.core.presenter.impl.BrowsingPresenter;
import com.lantalio.imsdk.core.presenter.view.IBrowsingConversationImageView;
import com.lantalio.imsdk.core.util.FileUtils;
import com.lantalio.imsdk.core.util.graphics.ImageUtils;
import com.lantalio.imsdk.core.util.graphics.MyDiskCache;

import java.io.File;
import java.util.List;

public class GalleryFragment extends IMBaseQFragment implements IBrowsingConversationImageView {


    private void savePicture() {
        if (imageFile != null && imageFile.exists()) {
            // Reads the first four bytes of the file to detect its type, so a GIF is saved as a
            // GIF. Nothing is saved when the cached file is missing.
            ImageUtils.ImageType imageType = ImageUtils.adjustImageType(com.lantalio.qimsdk.base.utils.FileUtils.toByteArray(imageFile, 4));
            boolean isGIF = imageType == ImageUtils.ImageType.GIF;
            ImageUtils.saveToGallery(getContext(), imageFile, isGIF);
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // SAVE_TO_GALLERY is the only handled id; the selection is reported as handled either way.
        switch (item.getItemId()) {
            case SAVE_TO_GALLERY:
                savePicture();
                break;
        }
        return true;
    }

    private static final String TAG = "GalleryFragment";
    private static final int SAVE_TO_GALLERY = 1;
    private static final int SIGNOTIFICATE_QR_CODE = 3;
    ViewPager pager;
    TextView pageNum;
    String mImageUrl;
    String localPath;
    String converserId = "";

    /**
     * Disk-cache file of the image on screen, used by savePicture.
     */
    File imageFile;
    ImagePageViewAdapter imagePageViewAdapter;
    IBrowsingPresenter browsingPresenter;


    /**
     * Passed to the adapter in onStart; a long-press on a page offers a single save entry.
     */
    View.OnCreateContextMenuListener longPressListener = new View.OnCreateContextMenuListener() {
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            menu.add(Menu.NONE, SAVE_TO_GALLERY, Menu.NONE, "保存该图片到本地");
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        browsingPresenter = new BrowsingPresenter();
        browsingPresenter.setBrosingView(this);

    }

    @Override
    public void onStart() {
        super.onStart();
        imagePageViewAdapter = new ImagePageViewAdapter(getContext());
        imagePageViewAdapter.setListener(longPressListener);
        pager.setAdapter(imagePageViewAdapter);
        // Keeps up to three pages on each side of the current one alive while swiping.
        pager.setOffscreenPageLimit(3);
        // Tagged loadimage so that onStop can cancel it with cancelAll.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                browsingPresenter.loadImgsOfCurrentConversation();
            }
        }, "loadimage", null);
    }

    @Override
    public void onStop() {
        BackgroundExecutor.cancelAll("loadimage", true);
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pub_imsdk_fragment_gallery, container, false);
        pager = (ViewPager) rootView.findViewById(R.id.pub_imsdk_image_gallery);
        pageNum = (TextView) rootView.findViewById(R.id.pub_imsdk_page_num);
        // Requires arguments to be set: image_url is the opened image, image_loading its local
        // path and cid the conversation id.
        mImageUrl = getArguments().getString("image_url");
        localPath = getArguments().getString("image_loading");
        converserId = getArguments().getString("cid");
        return rootView;
    }

    @Override
    public String getConversationId() {
        return converserId;
    }

    @Override
    public void setImageList(final List<PreImage> urls) {
        PreImage preImage = new PreImage();
        preImage.originUrl = mImageUrl;
        // indexOf compares through PreImage.equals against a probe that holds only originUrl.
        int idx = urls.indexOf(preImage);
        // When the opened image is not found, it is inserted at position 0 of the passed list
        // itself, using the local path as its small url.
        if (idx == -1) {
            preImage = new PreImage();
            preImage.originUrl = mImageUrl;
            preImage.smallUrl = FileUtils.toUri(localPath).toString();
            urls.add(0, preImage);
            // the image was inserted at the front
            idx = 0;
        }
        preImage = urls.get(idx);
        imageFile = MyDiskCache.getFile(preImage.originUrl);
        mImageUrl = preImage.originUrl;
        // Copied to a final local so the posted Runnable can use it.
        final int finalCurPage = idx;
        // View changes are posted to the main handler so that setImageList can be called off the
        // UI thread.
        QunarIMApp.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                imagePageViewAdapter.setDatas(urls);

                // Integer addition happens before string concatenation: index 2 of 5 images gives
                // 3/5.
                pageNum.setText(finalCurPage + 1 + "/" + urls.size());
                pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Positions outside the list are ignored.
                        if (position >= urls.size() || position < 0) {
                            return;
                        }
                        PreImage preImage = urls.get(position);
                        imageFile = MyDiskCache.getFile(preImage.originUrl);
                        mImageUrl = preImage.originUrl;
                        pageNum.setText(position + 1 + "/" + urls.size());
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                imagePageViewAdapter.notifyDataSetChanged();
                // Jumps straight to the opened image without animating.
                pager.setCurrentItem(finalCurPage, false);
            }
        });

    }

}
