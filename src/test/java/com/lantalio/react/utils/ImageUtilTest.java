/*
 * A ContentProvider is installed under MediaStore.AUTHORITY, so ImageUtil's queries read four
 * fixed rows instead of the device's media store. getQPhotoGroupList groups those rows into
 * albums. getImageInQPhotoGroup pages one bucket's pictures after a given id and returns a map
 * with edges and page_info. The provider ignores the selection text. It reads the bucket and a
 * lower id bound from the selection arguments, and a row limit from the sort order. NewestFirst
 * reverses the rows when no order is given, to show that paging does not depend on the table's
 * default order.
 */
package com.lantalio.react.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.lantalio.llama.qdesign.ShadowArguments;
import com.lantalio.react.modules.cameraroll.entity.QPhotoGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowArguments.class, instrumentedPackages = "com.facebook.react.bridge")
public class ImageUtilTest {

    /**
     * Each IMAGES row lists its values in the order of these columns.
     */
    private static final String[] COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.LONGITUDE,
            MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.ORIENTATION};
    /**
     * Three rows (11, 13, 14) are in bucket "cam" and one is in "shots". Row 13 has orientation
     * 90.
     */
    private static final Object[][] IMAGES = {
            {11L, "cam", "Camera", 116.4, 39.9, 300, 400, 1000.0, 0},
            {12L, "shots", "Screenshots", 0.0, 0.0, 800, 600, 2000.0, 0},
            {13L, "cam", "Camera", 121.5, 31.2, 300, 400, 3000.0, 90},
            {14L, "cam", "Camera", 0.0, 0.0, 300, 400, 4000.0, 0}};

    /** The device's picture table: answers a bucket's pictures above an id, in id order, up to a limit. */
    public static class Pictures extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            // The text after the first comma is the limit, so "x,1" gives 1. Without a comma the
            // limit is -1, which never reaches 0, so every matching row is returned.
            int limit = sortOrder != null && sortOrder.contains(",") ? Integer.parseInt(sortOrder.substring(sortOrder.indexOf(',') + 1)) : -1;
            for (Object[] image : IMAGES) {
                // With no arguments, every bucket matches; otherwise args[0] must equal the row's
                // bucket id.
                boolean inBucket = args == null || image[1].equals(args[0]);
                // args[1] is an exclusive lower bound on the id: "11" keeps 13 and 14.
                boolean after = args == null || args.length < 2 || (Long) image[0] > Long.parseLong(args[1]);
                // Each added row lowers the limit, and once it hits 0 no more rows are added.
                if (inBucket && after && limit != 0) {
                    cursor.addRow(image);
                    limit--;
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void albumsArePagedInTheCameraRollShape() {
        // Queries sent to the media authority now reach Pictures.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        List<QPhotoGroup> albums = ImageUtil.getQPhotoGroupList(RuntimeEnvironment.getApplication());
        // There are two buckets. Camera holds three pictures, and its cover is its first row, 11,
        // given as a content uri of the external image table.
        assertEquals(2, albums.size());
        assertEquals("Camera", albums.get(0).albumName);
        assertEquals(3, albums.get(0).number);
        assertEquals("content://media/external/images/media/11", albums.get(0).coverUri);

        // With ids after 11 and a limit of 1, only picture 13 comes back.
        ReadableMap page = ImageUtil.getImageInQPhotoGroup(RuntimeEnvironment.getApplication(), "cam", 11L, 1);
        ReadableArray edges = page.getArray("edges");
        assertEquals(1, edges.size());
        ReadableMap node = edges.getMap(0).getMap("node");
        assertEquals("Photos", node.getString("type"));
        // Turned a quarter: the upright picture is as high as the stored one is wide.
        assertEquals(400, node.getMap("image").getInt("height"));
        assertEquals(300, node.getMap("image").getInt("width"));
        // Row 13's latitude is passed through unchanged.
        assertEquals(31.2, node.getMap("location").getDouble("latitude"), 0);
        // Picture 14 is still left, so there is a next page, and end_cursor is the last id
        // returned, "13".
        assertTrue(page.getMap("page_info").getBoolean("has_next_page"));
        assertEquals("13", page.getMap("page_info").getString("end_cursor"));

        // After 13 only picture 14 is left, so it is the last page.
        ReadableMap last = ImageUtil.getImageInQPhotoGroup(RuntimeEnvironment.getApplication(), "cam", 13L, 20);
        assertFalse(last.getMap("page_info").getBoolean("has_next_page"));
        // An empty bucket with id 0 gives null rather than an empty page.
        assertTrue(ImageUtil.getImageInQPhotoGroup(RuntimeEnvironment.getApplication(), "", 0L, 20) == null);
    }

    /** A picture table whose default order is newest first; id order only when asked for. */
    public static class NewestFirst extends Pictures {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // super applies the bucket, id and limit filters first, and the result is reversed
            // only when no sort order was given.
            Cursor rows = super.query(uri, projection, selection, args, sortOrder);
            if (sortOrder != null) {
                return rows;
            }
            MatrixCursor newestFirst = new MatrixCursor(COLUMNS);
            for (int i = rows.getCount() - 1; i >= 0; i--) {
                rows.moveToPosition(i);
                Object[] row = new Object[COLUMNS.length];
                for (int c = 0; c < COLUMNS.length; c++) {
                    // Every column is copied as a string, so numeric values come back as text.
                    row[c] = rows.getString(c);
                }
                newestFirst.addRow(row);
            }
            return newestFirst;
        }
    }

    @Test
    public void theLastPageEndsWhateverTheTablesDefaultOrder() {
        Robolectric.setupContentProvider(NewestFirst.class, MediaStore.AUTHORITY);
        ReadableMap last = ImageUtil.getImageInQPhotoGroup(RuntimeEnvironment.getApplication(), "cam", 13L, 20);
        // Even with the reversing table installed, the last page ends at 14 and reports no next
        // page.
        assertEquals("14", last.getMap("page_info").getString("end_cursor"));
        assertFalse(last.getMap("page_info").getBoolean("has_next_page"));
    }
}
