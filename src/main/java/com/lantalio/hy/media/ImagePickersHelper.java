/*
 * Passes an ImagePickersData object between the photo-selector screen and its callers as a JSON
 * string stored under one Intent extra key. startPhotoAlbum launches the selector, and
 * getIntentData parses the request back. fillIntentResult reads EXIF metadata into each selected
 * image, optionally builds thumbnails asynchronously, and then posts the result Intent to the main
 * thread. In internal calls thumbnails replace the image paths, and the static thumbnailImageMap
 * remembers each thumbnail's source path so getIntentData can restore it; destroy clears that map.
 */
package com.lantalio.hy.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lantalio.hy.fragment.ArrayUtils;
import com.lantalio.hy.media.model.ImageDataInfo;
import com.lantalio.hy.media.ui.PhotoSelectorActivity;
import com.lantalio.hy.media.utils.PictureFactory;
import com.lantalio.hy.media.utils.ThumbnailASyncHelper;
import com.lantalio.hy.util.LogUtil;
import com.lantalio.tools.ToastCompat;

import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ImagePickersHelper {
    public static final int REQUEST_CODE_START_PHOTO_ALBUM = 12323;
    public static final String IMAGE_PICKERS_DATA_KEY = "ImagePickersData";
    public static final int DEFAULT_IMAGE_MAX_SIZE = 1280;
    public static final int DEFAULT_IMAGE_QUALITY = 100;
    private static final String TAG = "ImagePickersHelper";
    /**
     * Maps a thumbnail path to its source path. Only thumbnailImageByDefault fills it, and because
     * it is static it persists across screens until destroy.
     */
    private static final Map<String, String> thumbnailImageMap = new HashMap<>();

    public static void startPhotoAlbum(Activity activity, ImagePickersData data) {
        Intent intent = new Intent(activity, PhotoSelectorActivity.class);
        intent.putExtra(IMAGE_PICKERS_DATA_KEY, JSON.toJSONString(data));
        activity.startActivityForResult(intent, REQUEST_CODE_START_PHOTO_ALBUM);
    }

    /**
     * A parse error yields an empty ImagePickersData instead of throwing; a null parse result
     * passes through restoreLocalInfo unchanged.
     */
    public static ImagePickersData getIntentData(Intent intent) {
        String data = intent.getStringExtra(IMAGE_PICKERS_DATA_KEY);
        try {
            return restoreLocalInfo(JSON.parseObject(data, ImagePickersData.class));
        } catch (Exception e) {
            LogUtil.e(e);
            return new ImagePickersData();
        }
    }

    private static ImagePickersData restoreLocalInfo(ImagePickersData data) {
        if (data == null || ArrayUtils.isEmpty(data.getSelectedImageList())) {
            return data;
        }
        // A path that was replaced by a thumbnail is swapped back to its source, and the size is
        // then recomputed from whichever path remains.
        for (ImageDataInfo info : data.getSelectedImageList()) {
            if (info != null) {
                String localPath = thumbnailImageMap.get(info.getPath());
                if (localPath != null) {
                    info.setPath(localPath);
                }
                info.setSize(PictureFactory.getImageSize(info.getPath()));
            }
        }
        return data;
    }

    /**
     * Unlike getIntentData, this returns the paths as stored, with no restoration from the map.
     */
    public static ImagePickersData getIntentResponse(Intent intent) {
        String data = intent.getStringExtra(IMAGE_PICKERS_DATA_KEY);
        try {
            return JSON.parseObject(data, ImagePickersData.class);
        } catch (Exception e) {
            LogUtil.e(e);
            return new ImagePickersData();
        }
    }

    /**
     * An internal call always makes thumbnails at 1280 px and quality 100, whatever
     * isNeedThumbnail says; an external call makes them only when requested, using the data's own
     * limits. Each branch ends in callback, which posts the result to the main thread.
     */
    public static void fillIntentResult(Context context, final ImagePickersData data, boolean isInternalCall, OnResultCallback callback) {
        fillImageInfo(data);
        if (isInternalCall) {
            thumbnailImageByDefault(context, data, callback);
        } else {
            if (data.isNeedThumbnail()) {
                thumbnailImage(context, data, callback);
            } else {
                callback(data, callback);
            }
        }
    }

    private static void thumbnailImage(Context context, final ImagePickersData data, final OnResultCallback callback) {
        // Without the flag the method returns and no result is ever delivered.
        if (!data.isNeedThumbnail()) {
            return;
        }
        ThumbnailASyncHelper helper = new ThumbnailASyncHelper(context, new ThumbnailASyncHelper.OnThumbnailResult() {
            @Override
            public void handlerThumbnailResult(ImageDataInfo image, String thumbnailPath) {
                // External mode keeps the original path and records the thumbnail beside it.
                image.setThumbnailPath(thumbnailPath);
            }

            @Override
            public void finish() {
                ImagePickersHelper.callback(data, callback);
            }
        });
        helper.setMaxSize(data.getMaxPixel());
        helper.setQuality(data.getQuality());
        helper.thumbnailImage(data.getSelectedImageList());
    }

    private static void thumbnailImageByDefault(Context context, final ImagePickersData data, final OnResultCallback callback) {
        ThumbnailASyncHelper helper = new ThumbnailASyncHelper(context, new ThumbnailASyncHelper.OnThumbnailResult() {
            @Override
            public void handlerThumbnailResult(ImageDataInfo image, String thumbnailPath) {
                // The mapping is recorded before the path is overwritten so that restoreLocalInfo
                // can undo the swap.
                thumbnailImageMap.put(thumbnailPath, image.getPath());
                image.setPath(thumbnailPath);
            }

            @Override
            public void finish() {
                ImagePickersHelper.callback(data, callback);
            }
        });
        helper.setMaxSize(DEFAULT_IMAGE_MAX_SIZE);
        helper.setQuality(DEFAULT_IMAGE_QUALITY);
        helper.thumbnailImage(data.getSelectedImageList());
    }

    private static void callback(final ImagePickersData data, final OnResultCallback callback) {
        // Posting to the main looper makes onResult run on the main thread, whatever thread finish
        // is called on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra(IMAGE_PICKERS_DATA_KEY, JSON.toJSONString(data));
                callback.onResult(intent);
            }
        });
    }

    private static void fillImageInfo(ImagePickersData data) {
        // The selected list must be non-null; each entry's own path is passed in, so setPath only
        // re-stores it.
        for (ImageDataInfo info : data.getSelectedImageList()) {
            fillImageInfo(info, info.getPath());
        }
    }

    public static void fillImageInfo(ImageDataInfo info, String path) {
        info.setPath(path);
        ExifInterface exifInterface = null;
        try {
            // If EXIF cannot be read, only the path is set and the other fields keep their
            // previous values.
            exifInterface = new ExifInterface(path);
        } catch (IOException e) {
            LogUtil.e(TAG, "cannot read exif" + e);
        }
        if (exifInterface != null) {
            // Stored as a millisecond string, or "-1" when the EXIF date is missing or invalid.
            info.setCreateDatetime(String.valueOf(getDateTime(exifInterface)));
            float[] coordinates = new float[2];
            boolean isHasLatLong = exifInterface.getLatLong(coordinates);
            if (isHasLatLong) {
                info.setLatitude(coordinates[0]);
                info.setLongitude(coordinates[1]);
            }

            // Double.MAX_VALUE is the default so a missing altitude can be told apart from a real
            // one.
            Double altitude = exifInterface.getAltitude(Double.MAX_VALUE);
            if (!altitude.equals(Double.MAX_VALUE)) {
                info.setAltitude(altitude);
            }
            // Only the 90, 180 and 270 rotation tags map to degrees; a missing tag, normal or
            // flipped orientation gives 0.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            int degree = 0;
            if (orientation != -1) {
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
            }
            info.setDegree(degree);
        }
    }

    /**
     * Parses the EXIF date in "yyyy:MM:dd HH:mm:ss" form with the default time zone into epoch
     * milliseconds. The pattern requires a nonzero digit, so a blank or all-zero date such as
     * "0000:00:00 00:00:00" returns -1, as does an unparsable one.
     */
    private static long getDateTime(ExifInterface exif) {
        Pattern p = Pattern.compile(".*[1-9].*");
        String date = exif.getAttribute(ExifInterface.TAG_DATETIME);

        if (date == null || !p.matcher(date).matches()) return -1;

        ParsePosition pos = new ParsePosition(0);
        try {
            SimpleDateFormat sFormatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
            Date dateObj = sFormatter.parse(date, pos);
            if (dateObj == null) return -1;
            long msec = dateObj.getTime();
            // Fraction
            String sub = exif.getAttribute(ExifInterface.TAG_SUBSEC_TIME);
            if (sub != null) {
                try {
                    long sub_value = Long.valueOf(sub);
                    while (sub_value > 1000) sub_value /= 10;
                    msec += sub_value;
                } catch (NumberFormatException e) {
                }
            }
            return msec;
        } catch (IllegalArgumentException ex) {
            return -1;
        }
    }

    /**
     * After this, getIntentData can no longer map thumbnail paths back to their sources.
     */
    public static void destroy() {
        thumbnailImageMap.clear();
    }

    public static void showMaxNumTip(Context context, int maxNum) {
        ToastCompat.showToast(Toast.makeText(context, "最多只能选择" + maxNum + "张图片", Toast.LENGTH_SHORT));
    }

    public interface OnResultCallback {
        void onResult(Intent intent);
    }

    /**
     * True only for the album request code combined with RESULT_OK.
     */
    public boolean isSelectPhotoSuccess(int requestCode, int resultCode) {
        return requestCode == REQUEST_CODE_START_PHOTO_ALBUM && resultCode == Activity.RESULT_OK;
    }
}
