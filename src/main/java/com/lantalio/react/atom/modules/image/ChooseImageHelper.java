/*
 * Lets JavaScript pick images from the device album and get back file URIs, optional thumbnails
 * and basic EXIF fields. open checks for the current activity and the storage read permission,
 * asking for it if needed. handle then reads and validates the thumbnail, localIds and count
 * options into this instance's fields, registers an activity-result listener and calls
 * openPhotoAlbum to start the picker. The listener removes itself when the album result arrives
 * and reports through the ChooseImageCallback either the map built by parseSelectImages or an
 * error map from getErrorMessage. Because handle writes maxPixel, quality and maxCount, a helper
 * instance carries the settings of one request.
 */
package com.lantalio.react.atom.modules.image;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.facebook.react.modules.permissions.QRequestCodeConstant;
import com.lantalio.hy.media.ImagePickersData;
import com.lantalio.hy.media.ImagePickersHelper;
import com.lantalio.hy.media.model.ImageDataInfo;
import com.lantalio.hy.plugin.photo.utils.ThumbnailUtil;
import com.lantalio.react.utils.QBitmapUtil;
import com.cyvabex.core.permission.QRNPermissionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChooseImageHelper {

    private static final int ACTIVITY_REQUEST_CODE_OPEN_ALBUM = 221;

    /**
     * Option keys: THUMBNAIL names a nested map, and MAX_PIXEL and QUALITY are read only from
     * inside that map.
     */
    private static final String THUMBNAIL = "thumbnail";
    private static final String MAX_PIXEL = "maxPixel";
    private static final String QUALITY = "quality";

    private ReadableMap options = null;
    private ChooseImageCallback callback = null;

    /**
     * Defaults used when a key is absent. They are also the fallback strings handed to
     * dynamicToString, and maxCount 9 goes to the picker when "count" is not given.
     */
    private int maxPixel = 400;
    private int quality = 100;
    private int maxCount = 9;


    /**
     * handle calls options.hasKey with no null check, so options must be non-null; callback
     * receives exactly one success or error per completed flow.
     */
    public ChooseImageHelper(ReadableMap options, ChooseImageCallback callback) {
        this.options = options;
        this.callback = callback;
    }



    /**
     * Returns without calling back when there is no usable activity or it is not a
     * PermissionAwareActivity. With the permission granted it goes straight to handle. Otherwise
     * it asks for the permission only above JELLY_BEAN; at or below that level nothing happens.
     */
    public void open(final ReactApplicationContext reactApplicationContext) {
        Activity activity = reactApplicationContext.getCurrentActivity();

        if (activity == null || activity.isFinishing()) {
            // activity is unavailable, nothing to do
            return;
        }

        if (!(activity instanceof PermissionAwareActivity)) {
            // not PermissionAwareActivity, nothing to do
            return;
        }

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            handle(reactApplicationContext);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            // A fresh request code lets the listener tell its own result apart; for any other code
            // it returns false so other listeners can handle that result.
            int finalRequestCode = QRequestCodeConstant.getRequestCodeAndAdd();
            QRNPermissionUtils.requestPermissions(((PermissionAwareActivity) activity), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    true, finalRequestCode, new PermissionListener() {
                        @Override
                        public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

                            if (requestCode != finalRequestCode) {
                                return false;
                            }

                            // Only a result for exactly this one permission is handled and marked
                            // consumed with true. A grant goes on to handle; a denial reports
                            // error 10006.
                            if (permissions.length == 1 &&
                                    Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[0])) {
                                // If request is cancelled, the result arrays are empty.
                                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                    //同意权限申请
                                    handle(reactApplicationContext);
                                } else {
                                    callback.error(getErrorMessage("请您开启读取SD卡的权限，否则无法查看相册", 10006));
                                }
                                return true;
                            }

                            return false;

                        }
                    });

        }

    }

    /**
     * Validates in a fixed order: thumbnail, then that each localIds file exists, then count. The
     * first failure reports one error and returns before any listener is registered or the album
     * opens. thumbnailInfo stays null when there is no thumbnail map, so no thumbnails are
     * requested.
     */
    private void handle(ReactApplicationContext reactApplicationContext) {
        ThumbnailInfo thumbnailInfo = null;

        if (options.hasKey(THUMBNAIL)) {
            ReadableMap thumbnailMap = options.getMap(THUMBNAIL);
            if (thumbnailMap != null) {
                if (thumbnailMap.hasKey(MAX_PIXEL)) {
                    try {
                        // dynamicToString accepts a number or a string; any other type throws and,
                        // like a parse failure in parseMaxPixel, becomes error 10002. The check
                        // below accepts -1 and any larger value.
                        maxPixel = ThumbnailUtil.parseMaxPixel(dynamicToString(thumbnailMap.getDynamic(MAX_PIXEL), maxPixel + ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.error(getErrorMessage("maxPixel 参数类型异常", 10002));
                        return;
                    }
                    if (maxPixel < -1) {
                        callback.error(getErrorMessage("maxPixel 参数异常", 10002));
                        return;
                    }
                }

                if (thumbnailMap.hasKey(QUALITY)) {
                    try {
                        // quality must fall in 0..100 inclusive: 100 passes, 101 or -1 gives error
                        // 10002.
                        quality = ThumbnailUtil.parseQuality(dynamicToString(thumbnailMap.getDynamic(QUALITY), quality + ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.error(getErrorMessage("quality 参数类型异常", 10002));
                        return;
                    }
                    if (quality < 0 || quality > 100) {
                        callback.error(getErrorMessage("quality 参数异常", 10002));
                        return;
                    }
                }

                // Built from the fields, so a key that was left out keeps its default, for example
                // maxPixel 400 with quality 100.
                thumbnailInfo = new ThumbnailInfo(quality, maxPixel);
            }
        }

        // An empty list when localIds is absent, so the existence check and the count comparison
        // then have nothing to reject.
        final ArrayList<String> selectedImagePaths = getImagePathList(options, reactApplicationContext);  // 非必须

        for (String selectedImagePath : selectedImagePaths) {
            if (!isFileExists(selectedImagePath)) {
                callback.error(getErrorMessage("localIds参数错误,该文件不存在:" + selectedImagePath, 20506));
                return;
            }
        }

        // count must be positive and larger than the number of preselected images. With 2
        // localIds, count 2 gives error 10004 and count 3 opens the picker. A non-integer count
        // makes getInt throw and is also reported as 10004.
        if (options.hasKey("count")) {
            try {
                maxCount = options.getInt("count");
                if (maxCount <= 0) {
                    callback.error(getErrorMessage("count必须大于0", 10004));
                    return;
                } else if (maxCount <= selectedImagePaths.size()) {
                    callback.error(getErrorMessage("count值必须大于localIds的数量", 10004));
                    return;
                }
            } catch (Exception e) {
                callback.error(getErrorMessage("count必须必须是int值", 10004));
                return;
            }
        }
        // Matches the picker's fixed request code, not a per-call code, and removes itself before
        // reporting so each registration answers once.
        final ActivityEventListener resultListener = new ActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
                if (requestCode == ImagePickersHelper.REQUEST_CODE_START_PHOTO_ALBUM) {
                    reactApplicationContext.removeActivityEventListener(this);
                    if (resultCode == Activity.RESULT_OK) {
                        ImagePickersData pickersData = ImagePickersHelper.getIntentResponse(intent);
                        List<ImageDataInfo> selectedImageList = pickersData.getSelectedImageList();
                        // An OK result with no images gives error 20512; any other result code is
                        // reported as cancellation, 20501.
                        if (selectedImageList == null || selectedImageList.size() <= 0) {
                            callback.error(getErrorMessage("未选择任何图片", 20512));
                        } else {
                            WritableMap response = parseSelectImages(selectedImageList, pickersData);
                            callback.success(response);
                        }
                    } else {
                        callback.error(getErrorMessage("用户取消！", 20501));
                    }
                }
            }

            @Override
            public void onNewIntent(Intent intent) {

            }
        };
        // Registered before the picker starts so the result has a listener to reach.
        reactApplicationContext.addActivityEventListener(resultListener);

        // An exception while opening the album takes the listener away and goes on to the caller
        // (ChooseImageModule), which logs it and hands its message to the error callback.
        try {
            openPhotoAlbum(reactApplicationContext.getCurrentActivity(), selectedImagePaths, maxCount, thumbnailInfo);
        } catch (Exception e) {
            reactApplicationContext.removeActivityEventListener(resultListener);
            throw e;
        }

    }


    /**
     * Builds {localImgs: [{id, exif: {longitude, latitude, altitude, createDatetime, angle}}]}
     * plus a parallel thumbnails array of {id, exif: {angle}}. That array is filled and added only
     * when the picker data asks for thumbnails. Each id is a file URI.
     */
    private WritableMap parseSelectImages(List<ImageDataInfo> imageList, ImagePickersData pickersData) {
        WritableArray localImgs = Arguments.createArray();
        WritableArray thumbnails = Arguments.createArray();

        WritableMap localImgsMap = null;
        WritableMap exifMap = null;

        for (ImageDataInfo info : imageList) {
            localImgsMap = Arguments.createMap();
            localImgsMap.putString("id", getFileUri(info.getPath()).toString()); //转换为 uri 返回

            exifMap = Arguments.createMap();
            // Missing EXIF values become empty strings through getValue, so every key is present
            // in each entry.
            exifMap.putString("longitude", getValue(info.getLongitude(), ""));
            exifMap.putString("latitude", getValue(info.getLatitude(), ""));
            exifMap.putString("altitude", getValue(info.getAltitude(), ""));
            exifMap.putString("createDatetime", getValue(info.getCreateDatetime(), ""));
            // The rotation is sent as a string, for example a degree of 90 becomes "90".
            exifMap.putString("angle", info.getDegree() + "");
            localImgsMap.putMap("exif", exifMap);
            localImgs.pushMap(localImgsMap);

            if (pickersData.isNeedThumbnail()) {
                WritableMap thumbnailMap = Arguments.createMap();
                thumbnailMap.putString("id", getFileUri(info.getThumbnailPath()).toString()); //转换为 uri 返回
                WritableMap thumbnailExifMap = Arguments.createMap();
                thumbnailExifMap.putString("angle", info.getDegree() + "");
                thumbnailMap.putMap("exif", thumbnailExifMap);
                thumbnails.pushMap(thumbnailMap);
            }

        }

        WritableMap params = Arguments.createMap();
        params.putArray("localImgs", localImgs);
        if (pickersData.isNeedThumbnail()) {
            params.putArray("thumbnails", thumbnails);
        }
        return params;
    }

    /**
     * Uri.fromFile gives a file-scheme URI for the path.
     */
    private Uri getFileUri(String filePath) {
        return Uri.fromFile(new File(filePath));
    }

    /**
     * null gives defValue; any other value is turned into a string by concatenation.
     */
    private String getValue(Object valueObj, String defValue) {
        if (valueObj == null) {
            return defValue;
        } else {
            return valueObj + "";
        }
    }

    /**
     * A null or empty path counts as missing before the file system is asked.
     */
    private boolean isFileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Every error this helper reports has this {message, code} shape.
     */
    private WritableMap getErrorMessage(String errorMessage, int errorCode) {
        WritableMap errorResp = Arguments.createMap();
        errorResp.putString("message", errorMessage);
        errorResp.putInt("code", errorCode);
        return errorResp;
    }

    /**
     * The parameter receives the whole options map. Each localIds entry is turned into a file path
     * by QBitmapUtil.getRealFilePath with the given context, and the order is kept.
     */
    private ArrayList<String> getImagePathList(ReadableMap localIds, Context mContext) {
        ArrayList<String> selectedImagePaths = new ArrayList<>();

        if (localIds.hasKey("localIds")) {

            ReadableArray arr = localIds.getArray("localIds");
            if (arr != null) {

                for (int i = 0; i < arr.size(); i++) {
                    selectedImagePaths.add(QBitmapUtil.getRealFilePath(mContext, arr.getString(i)));
                }
            }

        }

        return selectedImagePaths;
    }

    /**
     *  打开相册
     * @param mContext
     * @param selectedImagePaths 已经选中的图片
     * @param maxCount
     * @param thumbnailInfo
     */
    private void openPhotoAlbum(Context mContext, ArrayList<String> selectedImagePaths, int maxCount, ThumbnailInfo thumbnailInfo) {
        // mContext is cast to Activity, which holds because handle passes the current activity.
        // Note that setThumbnail takes maxPixel first, then quality.
        ImagePickersData imagePickersData = new ImagePickersData();
        if(thumbnailInfo != null) {
            imagePickersData.setThumbnail(thumbnailInfo.maxPixel, thumbnailInfo.quality);
        }

        List<ImageDataInfo> selectList = new ArrayList<>();
        for (String imgPath : selectedImagePaths) {
            // Preselected images are rebuilt from path, byte size and file name. File.length
            // returns 0 for a file that does not exist, but handle has already checked that these
            // exist.
            selectList.add(new ImageDataInfo(imgPath, new File(imgPath).length(), new File(imgPath).getName()));
        }
        // maxCount limits the total selection, preselected images included, which is why handle
        // requires it to exceed the preselected count.
        imagePickersData.setMaxImageNum(maxCount);
        imagePickersData.setSelectedImageList(selectList);
        ImagePickersHelper.startPhotoAlbum((Activity) mContext, imagePickersData);
    }



    /**
     * A null dynamic gives def. Numbers are read with asInt, which truncates a fractional value,
     * so 80.6 becomes "80". Strings pass through unchanged. Any other type throws
     * IllegalArgumentException, which handle turns into error 10002.
     */
    private String dynamicToString(Dynamic dynamic, String def) {
        if (dynamic == null) {
            return def;
        } else {
            if (dynamic.getType() == ReadableType.Number) {
                return dynamic.asInt() + "";
            } else if (dynamic.getType() == ReadableType.String) {
                return dynamic.asString();
            }
        }
        throw new IllegalArgumentException("param type is error!");
    }


}
