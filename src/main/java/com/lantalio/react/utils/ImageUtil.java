/*
 * Reads image albums and pages of images from the MediaStore external images table, shapes them
 * for React Native, and maps files to content URIs. getQPhotoGroupList builds one QPhotoGroup per
 * bucket with an image count and a cover URI. Before Android Q it gets one row per bucket from a
 * group-by in the selection; from Q on it counts rows in memory. getImageInQPhotoGroup pages
 * through one bucket in ascending _ID order after a given id, correcting width and height for
 * orientation, and uses getLastImageId to tell whether more pages remain. getContentUriFromFile
 * finds a file's row by path, or inserts one built from its EXIF orientation and size.
 */
package com.lantalio.react.utils;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.facebook.react.bridge.WritableMap;
import com.lantalio.react.modules.cameraroll.entity.QPhotoData;
import com.lantalio.react.modules.cameraroll.entity.QPhotoFromGroupDataConverter;
import com.lantalio.react.modules.cameraroll.entity.QPhotoGroup;
import com.lantalio.react.modules.cameraroll.enums.AssetTypeOptions;
import com.cyvabex.core.log.Timber;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImageUtil {
    /**
     * Content URIs here are this prefix plus the row _ID; getLocalContentImageUriByID and
     * getIdFromLocalContentUri both depend on it, so id 42 maps to the prefix followed by "42".
     */
    private static final String LOCAL_IMAGE_CONTENT_URI_HEADER = "content://media/external/images/media/";

    private static final int ANGLE_DEGREE_ORIENTATION_0 = 0;
    private static final int ANGLE_DEGREE_ORIENTATION_90 = 90;
    private static final int ANGLE_DEGREE_ORIENTATION_180 = 180;
    private static final int ANGLE_DEGREE_ORIENTATION_270 = 270;

    public static List<QPhotoGroup> getQPhotoGroupList(Context context) {
        List<QPhotoGroup> groupList = new ArrayList<>();
        // Before Q, a fourth column holds count(_ID), which fillPhotoGroupList reads by index 3.
        // From Q on, only the three plain columns are requested and counts come from iterating
        // every row.
        String[] projection = beforeAndroidQ() ? new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                "count(" + MediaStore.Images.Media._ID + ")"
        } : new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };
        // 只需要计算小于Q的时候，才需要为0==0  ，R之后没有意义
        String selection = beforeAndroidQ() ? " 0==0) group by bucket_id --(" : null;
        // The pre-Q selection closes the provider's WHERE parenthesis, appends "group by
        // bucket_id" and opens an SQL comment that swallows the trailing text, so each row is one
        // bucket carrying its aggregate count.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                selection, null, "");
        if (cursor != null) {
            fillPhotoGroupList(cursor, groupList);
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return groupList;
    }

    /**
     * Expects a cursor with the projection getQPhotoGroupList uses for the same SDK level. Before
     * Q each row is already one bucket; from Q on it makes one counting pass, then one pass that
     * builds the groups.
     */
    public static void fillPhotoGroupList(Cursor cursor, List<QPhotoGroup> photoGroups) {
        if (beforeAndroidQ()) {
            while (cursor.moveToNext()) {
                long _id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                String albumName = cursor
                        .getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                // Index 3 is the count(_ID) column that exists only in the pre-Q projection.
                int number = cursor.getInt(3);
                QPhotoGroup photoGroup = new QPhotoGroup(bucketId, albumName, number,
                        getLocalContentImageUriByID(_id).toString());
                photoGroups.add(photoGroup);
            }

        } else {
            // The first pass counts rows per bucket id; for example, rows in buckets A, A, B give
            // {A=2, B=1}.
            Map<String, Integer> countBucketMap = new HashMap<>();
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    String bucketId = cursor
                            .getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                    Integer count = countBucketMap.get(bucketId);
                    if (null == count) {
                        count = 1;
                    } else {
                        count++;
                    }
                    countBucketMap.put(bucketId, count);
                }
            }

            // moveToFirst rewinds after the counting pass. The second pass emits a group only at
            // the first row seen for each bucket, and that row's _ID becomes the cover URI.
            if (null != cursor && cursor.moveToFirst()) {
                // 更细相册名
                Set<String> bucketIds = new HashSet<>();

                do {

                    String bucketId = cursor
                            .getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                    if (!bucketIds.contains(bucketId)) {
                        long _id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        String albumName = cursor
                                .getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                        Integer number = countBucketMap.get(bucketId);
                        bucketIds.add(bucketId);
                        // The count defaults to 0 when the map has no entry for this bucket id.
                        QPhotoGroup photoGroup = new QPhotoGroup(bucketId, albumName, number == null ? 0 : number,
                                getLocalContentImageUriByID(_id).toString());
                        photoGroups.add(photoGroup);
                    }
                } while (cursor.moveToNext());
            }
        }
    }

    /**
     * albumName is matched against BUCKET_ID, and the method returns null when it is empty or the
     * query yields no cursor. number and lastImageID are unboxed, so neither may be null.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static WritableMap getImageInQPhotoGroup(Context context, String albumName, Long lastImageID, Integer number) {
        if (TextUtils.isEmpty(albumName)) {
            return null;
        }
        // Any negative value becomes -1, which SQLite's LIMIT treats as no limit, so "limit 0,-1"
        // returns every remaining row.
        if (number < 0) {
            number = -1; // 不使用SQLite的limit功能
        }

        // Only the JELLY_BEAN-and-later projection includes WIDTH and HEIGHT, and those columns
        // are read only under the same version check.
        String[] projection = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.LONGITUDE,
                MediaStore.Images.Media.LATITUDE,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.ORIENTATION
        } : new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.LONGITUDE,
                MediaStore.Images.Media.LATITUDE,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.ORIENTATION
        };

        String[] selectionArgs = new String[]{
                albumName,
                lastImageID + ""
        };

        // Selects rows of one bucket whose _ID is strictly greater than lastImageID, so passing
        // the last id of the previous page yields the next page.
        String selection = MediaStore.Images.Media.BUCKET_ID
                + " = ? and "
                + MediaStore.Images.Media._ID
                + " > ?";

        // The limit rides on the sort order, producing "_id limit 0,N": rows in ascending id
        // order, at most N of them.
        String sortOrder = MediaStore.Images.Media._ID + " limit 0," + number;

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection, selectionArgs,
                sortOrder);

        if (null != cursor) {
            List<QPhotoFromGroupDataConverter.Edge> nodeList = new ArrayList<>();
            // imageId starts at lastImageID, so an empty page reports the same id as both its
            // start and end cursor.
            long imageId = lastImageID;
            while (cursor.moveToNext()) {
                imageId = cursor
                        .getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));

                Uri imageUri = getLocalContentImageUriByID(imageId);
                String groupName = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                double takeTimeStamp = cursor.getDouble(cursor
                        .getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                double latitude = cursor.getDouble(cursor
                        .getColumnIndex(MediaStore.Images.Media.LATITUDE));
                double longitude = cursor.getDouble(cursor
                        .getColumnIndex(MediaStore.Images.Media.LONGITUDE));
                int width = 0, height = 0;
                int orientation = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
                // At 0 or 180 degrees the stored width and height are used as they are. At any
                // other orientation they are swapped, so a 4000x3000 record at 90 degrees is
                // reported as width 3000 and height 4000.
                if (isImageOrientationHorizontal(orientation)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                        height = cursor.getInt(cursor
                                .getColumnIndex(MediaStore.Images.Media.HEIGHT));
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                        height = cursor.getInt(cursor
                                .getColumnIndex(MediaStore.Images.Media.WIDTH));
                    }
                }
                // When either dimension is missing or non-positive, both are taken from
                // QBitmapUtil.getImageSize on the file path resolved from the image URI.
                if (width <= 0 || height <= 0) {
                    if (imageUri != null) {
                        BitmapFactory.Options options = QBitmapUtil.getImageSize(
                                QBitmapUtil.getRealFilePathFromUri(context, imageUri));
                        width = options.outWidth;
                        height = options.outHeight;
                    }
                }

                nodeList.add(new QPhotoFromGroupDataConverter.Edge(new QPhotoFromGroupDataConverter.Node(AssetTypeOptions.PHOTOS.getName(),
                        groupName, new QPhotoData(imageUri.toString(), height, width, true),
                        takeTimeStamp, new QPhotoFromGroupDataConverter.Location(latitude, longitude, null, null, null))));
            }

            // The first argument is true when the bucket's highest _ID differs from the last id
            // read; with 120 on this page and 150 in the bucket, more pages remain. The cursors
            // are the id passed in and the last id read.
            QPhotoFromGroupDataConverter.PageInfo pageInfo = new QPhotoFromGroupDataConverter.PageInfo(getLastImageId(context, albumName) != imageId, lastImageID + "", imageId + "");
            if (!cursor.isClosed()) {
                cursor.close();
            }
            return QPhotoFromGroupDataConverter.converData(nodeList, pageInfo);
        }
        return null;
    }

    //获取当前相册的最后一张图片
    public static long getLastImageId(Context context, String albumName) {
        // Returns the _ID on the bucket's last row in ascending id order. Returns -1
        // when the bucket has no rows or the query returns no cursor.
        ContentResolver contentResolver = context
                .getContentResolver();
        final String[] projection = {
                MediaStore.Images.Media._ID,
        };
        String[] selectionArgs = new String[]{
                albumName
        };
        String selection = MediaStore.Images.Media.BUCKET_ID
                + " = ? ";
        Cursor cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                selection, selectionArgs, MediaStore.Images.Media._ID);
        if (null != cursor) {
            try {
                if (cursor.moveToLast()) {
                    return cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                }
            } finally {
                cursor.close();
            }
        }
        return -1;
    }

    public static Uri getLocalContentImageUriByID(long id) {
        return Uri.parse(LOCAL_IMAGE_CONTENT_URI_HEADER + id);
    }

    /**
     * Inserts the file through MediaStore.Images.Media.insertImage and parses the returned string.
     * The result stays null only when FileNotFoundException is caught, after the path has been
     * logged.
     */
    public static Uri insertImageFileToLocal(Context context, File imageFile) {
        Uri url = null;
        try {
            String saveFile = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    imageFile.getPath(), null, null);
            url = Uri.parse(saveFile);
        } catch (FileNotFoundException e) {
            Timber.tag("ReactNative");
            Timber.e(e, "file not found , file : %s", imageFile.getPath());
        }
        return url;
    }

    /**
     * Strips the local content prefix and parses the remainder as a long, so the prefix plus "42"
     * yields 42. Any other URI form fails to parse and is rethrown as a RuntimeException carrying
     * the URI.
     */
    public static long getIdFromLocalContentUri(Uri uri) {
        try {
            return Long.parseLong(uri.toString().replaceFirst(LOCAL_IMAGE_CONTENT_URI_HEADER, ""));
        } catch (Exception e) {
            throw new RuntimeException("it is not a local image uri : " + uri.toString(), e);
        }
    }

    /**
     * Only 0 and 180 count as horizontal; 90, 270 or any other value counts as rotated.
     */
    public static boolean isImageOrientationHorizontal(int angleDegree) {
        return ANGLE_DEGREE_ORIENTATION_0 == angleDegree || ANGLE_DEGREE_ORIENTATION_180 == angleDegree;
    }

    /**
     * Chains the EXIF tag to degrees to the horizontal check; a file whose EXIF cannot be read
     * falls back to ORIENTATION_NORMAL and so counts as horizontal.
     */
    public static boolean isImageOrientationHorizontal(File imageFile) {
        return isImageOrientationHorizontal(getAngleDegreeFromExifOrientation(getImageExifOrientation(imageFile)));
    }

    public static int getImageExifOrientation(File imageFile) {
        // ORIENTATION_NORMAL is returned only when reading the EXIF throws. A readable file
        // without the tag yields ORIENTATION_UNDEFINED, which getAngleDegreeFromExifOrientation
        // also maps to 0.
        int imageOrientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            ExifInterface exif = new ExifInterface(imageFile.getPath());
            imageOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
        } catch (IOException e) {
            Timber.tag("ReactNative");
            Timber.e(e, "get imageFile ExifInterface error, filePath : %s", imageFile.getAbsolutePath());
        }
        return imageOrientation;
    }

    /**
     * Matches the DATA column against the file's absolute path. On a match it returns
     * EXTERNAL_CONTENT_URI with the _ID appended; otherwise it closes the cursor and inserts a new
     * row for the file.
     */
    public static Uri getContentUriFromFile(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Images.Media._ID
                },
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{
                        filePath
                },
                null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.Images.Media._ID));
            cursor.close();
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return insertImageFileToLocalContent(context, file);
        }
    }

    /**
     * Inserts a row pointing at the file's absolute path, with EXIF orientation converted to
     * degrees and EXIF width and length, each 0 when the tag is absent. It returns the provider's
     * new URI, or null when the file does not exist or reading its EXIF throws IOException.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static Uri insertImageFileToLocalContent(Context context, File imageFile) {
        if (imageFile.exists()) {
            try {
                ExifInterface exifInterface = new ExifInterface(imageFile.getPath());
                int imageOrientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_UNDEFINED);
                int imageOrientationDegree = getAngleDegreeFromExifOrientation(imageOrientation);
                int width = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                int height = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);

                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
                contentValues.put(MediaStore.Images.Media.ORIENTATION, imageOrientationDegree);
                // WIDTH and HEIGHT are written only on JELLY_BEAN and later; older versions store
                // just the path and orientation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    contentValues.put(MediaStore.Images.Media.WIDTH, width);
                    contentValues.put(MediaStore.Images.Media.HEIGHT, height);
                }
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            } catch (IOException e) {
                Timber.tag("ReactNative");
                Timber.e(e, "get imageFile ExifInterface error, filePath : %s", imageFile.getAbsolutePath());
            }
        }
        return null;
    }

    private static boolean beforeAndroidQ() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    /**
     * Maps EXIF orientation constants to degrees: ROTATE_90 to 90, ROTATE_180 to 180, ROTATE_270
     * to 270. Every other value, including the flip constants, becomes 0.
     */
    private static int getAngleDegreeFromExifOrientation(int exifOrientation) {
        int orientationDegree;
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90: {
                orientationDegree = ANGLE_DEGREE_ORIENTATION_90;
                break;
            }
            case ExifInterface.ORIENTATION_ROTATE_180: {
                orientationDegree = ANGLE_DEGREE_ORIENTATION_180;
                break;
            }
            case ExifInterface.ORIENTATION_ROTATE_270: {
                orientationDegree = ANGLE_DEGREE_ORIENTATION_270;
                break;
            }
            case ExifInterface.ORIENTATION_NORMAL:
            case ExifInterface.ORIENTATION_UNDEFINED:
            default: {
                orientationDegree = ANGLE_DEGREE_ORIENTATION_0;
            }
        }
        return orientationDegree;
    }
}
