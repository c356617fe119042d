/*
 * Pages through full-screen zoomable image previews, one page per URL. The constructor creates one
 * ZoomableView per URL up front. instantiateItem loads that page's URL into its view, adds it to
 * the pager and wires gestures, and destroyItem removes the same view, so a page reuses its view
 * whenever it is shown again. A tap closes the hosting activity unless the long-press save dialog
 * is open. The dialog's one option reads the image from a local file or Fresco's main disk cache
 * and hands the stream to a saver whose returned text is toasted.
 */
package com.lantalio.ochatsdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.lantalio.imsdk.R;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.util.image.ImageUtils;
import com.lantalio.ochatsdk.util.image.zoom.ZoomableView;
import android.app.AlertDialog;
import com.lantalio.tools.ToastCompat;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class QImImgPreviewAdapter extends PagerAdapter {

    private List<String> mUrls = new ArrayList<>();
    private ArrayList<QImMessage> mMessages = new ArrayList<>();
    private List<ZoomableView> mImageViews;

    private Context mContext;
    private boolean isShowDialog;

    /**
     * The page count follows the URL list size at construction; mContext must be an Activity,
     * since taps cast it and call finish().
     */
    public QImImgPreviewAdapter(Context mContext, List<String> url, ArrayList<QImMessage> msgs) {
        this.mContext = mContext;
        this.mUrls = url;
        this.mMessages = msgs;
        mImageViews = new ArrayList<>();
        for (int i = 0; i < mUrls.size(); i++) {
            mImageViews.add(new ZoomableView(mContext));
        }
    }

    @Override
    public int getCount() {
        return mImageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ZoomableView zoomableView = mImageViews.get(position);

        ImageUtils.imageLoadByUrlWithPlaceHolderZoom(mUrls.get(position),
            zoomableView, R.color.pub_imsdk_atom_pub_button_black_press);
        zoomableView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).finish();
            }
        });
        zoomableView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        zoomableView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        container.addView(zoomableView);
        // onDown returns true, so the down event is reported as handled and the following tap or
        // long press can be detected.
        zoomableView.setGestureDetector(new GestureDetector(new GestureDetector.OnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                String[] firstItem = {"保存到本地"};
                AlertDialog listDialog = new AlertDialog.Builder(mContext)
                        .setItems(firstItem, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int which) {
                                arg0.dismiss();

                                // The dialog has a single option at index 0, which saves this
                                // page's image.
                                switch (which) {
                                    case 0:
                                        savePicture(position);
                                        break;
                                    default:
                                        break;
                                }
                            }

                        })
                        .show();

                listDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isShowDialog = false;
                    }
                });
                // Set after the dialog shows and cleared when it is dismissed; while set,
                // onSingleTapUp does not close the activity.
                isShowDialog = true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (!isShowDialog) {
                    ((Activity) mContext).finish();
                }
                // Returns false, so the tap is not reported as handled.
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return true;
            }
        }));
        return zoomableView;
    }

    /**
     * The stream is null when the image is neither a readable local file nor in the disk cache;
     * the saver's returned text is shown as the toast either way.
     */
    private void savePicture(int position) {
        InputStream stream = getFromDiskCacheAndFetch(mUrls.get(position));
        String msg = com.lantalio.ochatsdk.util.ImageUtils.saveImageToLocalDir(mContext, stream);
        ToastCompat.showToast(Toast.makeText(mContext, msg, Toast.LENGTH_SHORT));
    }

    public InputStream getFromDiskCacheAndFetch(String url) {
        if (url.startsWith("file")) {
            try {
                return new FileInputStream(url.substring(7));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(url)) {
            CacheKey cacheKey = new SimpleCacheKey(url);
            if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                try {
                    BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                    return resource.openStream();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Not cached yet: start fetching it to disk for a later attempt
                Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(url), null);
            }
        }
        return null;
    }

    /**
     * Removes the view built for this position in the constructor; it stays in mImageViews for
     * reuse.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mImageViews.get(position));
    }
}
