/*
 * Lists the device's picture folders and passes the tapped folder to the host. A background query
 * asks the media store for non-GIF images of nonzero size, newest first. readFolders groups the
 * rows by parent directory into folders, sorts them, and puts an entry holding every picture at
 * position 0. The folders field is what the adapter shows and what onItemClick indexes, so a
 * tapped position maps to the entry on screen.
 */
package com.lantalio.hy.media.ui.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.lantalio.hy.base.R;
import com.lantalio.hy.media.adapter.PhotoListAdapter;
import com.lantalio.hy.media.model.ImageDataInfo;
import com.lantalio.hy.media.model.ImagesFolder;
import com.lantalio.hy.media.utils.PictureConfig;
import com.lantalio.hy.media.utils.PictureFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The photo selector's first page: the device's picture folders, all pictures first, then each
 * folder with the most pictures first; picking one opens its pictures.
 */
public class PhotoListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {
    /**
     * Identifies this fragment's only cursor loader; initLoader with an id that already has a
     * loader reuses it instead of querying again.
     */
    private static final int LOADER_ID = 101;

    public interface OnFolderClickListener {
        void onFolderSelected(ImagesFolder data);
    }

    /**
     * Stays null when the host context does not implement the interface, and taps then do nothing.
     */
    private OnFolderClickListener listener;
    private ListView listView;
    /**
     * Cleared and refilled on each load, so it always matches the adapter built from it.
     */
    private final List<ImagesFolder> folders = new ArrayList<ImagesFolder>();

    public static PhotoListFragment newInstance() {
        return new PhotoListFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnFolderClickListener) {
            listener = (OnFolderClickListener) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code with no layout; its adapter is set only once the loader delivers a cursor.
        listView = new ListView(inflater.getContext());
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Started after the view exists because onLoadFinished writes to listView.
        LoaderManager.getInstance(this).initLoader(LOADER_ID, null, this);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Keeps images with a positive size and leaves out GIFs; DATE_ADDED DESC puts the most
        // recently added row first.
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                + " AND " + MediaStore.MediaColumns.SIZE + ">0"
                + " AND " + MediaStore.MediaColumns.MIME_TYPE + "!='image/gif'";
        return new CursorLoader(requireContext(), PictureConfig.QUERY_URI, PictureConfig.PROJECTION, selection, null,
                MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // Clearing first keeps a reload from appending the same folders a second time.
        folders.clear();
        folders.addAll(readFolders(data));
        listView.setAdapter(new PhotoListAdapter(requireContext(), folders));
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }

    private List<ImagesFolder> readFolders(Cursor data) {
        List<ImagesFolder> result = new ArrayList<ImagesFolder>();
        // A null or empty cursor gives an empty list with no all-pictures entry, so the list shows
        // nothing.
        if (data == null || !data.moveToFirst()) {
            return result;
        }
        ImagesFolder all = new ImagesFolder();
        // This path is not absolute, so it cannot equal a folder path built by getAbsolutePath.
        all.setPath("all_photo_path");
        all.setName(getString(R.string.pub_hy_photo_pickers_camera_roll));
        do {
            // Index 1 of the projection is the file path. Rows are skipped when the path is empty,
            // the file is gone, or it is neither named nor decodable as an image.
            String path = data.getString(data.getColumnIndexOrThrow(PictureConfig.PROJECTION[1]));
            if (TextUtils.isEmpty(path) || !new File(path).isFile() || !PictureFactory.isImageFile(path)) {
                continue;
            }
            String name = data.getString(data.getColumnIndexOrThrow(PictureConfig.PROJECTION[2]));
            // The size column is in bytes and is stored in KB, e.g. 1536 bytes gives 1.5.
            double size = data.getLong(data.getColumnIndexOrThrow(PictureConfig.PROJECTION[3])) / 1024d;
            ImageDataInfo image = new ImageDataInfo(path, size, name);
            // Finds or appends the image's folder; a new folder takes this image as its cover,
            // which under the descending sort is its newest one.
            ImagesFolder folder = PictureFactory.getImageFolder(path, result);
            folder.getImages().add(image);
            folder.setImageNum(folder.getImageNum() + 1);
            all.getImages().add(image);
            // Each kept image is counted twice: once in its own folder and once in the
            // all-pictures entry.
            all.setImageNum(all.getImageNum() + 1);
        } while (data.moveToNext());
        // sortFolder returns a new list ordered by image count, so the result must be reassigned.
        // The all-pictures entry is inserted after sorting so it stays first whatever its count.
        result = PictureFactory.sortFolder(result);
        if (!all.getImages().isEmpty()) {
            // The cover of the all-pictures entry is its first image, the newest one on the
            // device.
            all.setFirstImagePath(all.getImages().get(0).getPath());
            result.add(0, all);
        }
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bounds check stops a position past the current list from reaching get().
        if (listener != null && position < folders.size()) {
            listener.onFolderSelected(folders.get(position));
        }
    }
}
