package com.lantalio.hy.media.utils;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.lantalio.hy.media.model.ImageDataInfo;
import com.lantalio.hy.media.model.ImagesFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * What the photo selector needs to know of picture files and their folders.
 */
public class PictureFactory {
    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".webp", ".bmp", ".heic"};

    public static boolean isImageFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        for (String suffix : IMAGE_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * Whether the folder still exists and holds a picture.
     */
    public static boolean isLegalImageFolder(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File[] files = new File(path).listFiles();
        if (files == null) {
            return false;
        }
        for (File file : files) {
            if (file.isFile() && isImageFile(file.getAbsolutePath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The file's size in KB.
     */
    public static double getImageSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        return new File(path).length() / 1024d;
    }

    /**
     * The folder of the picture in the list, added with the picture as its cover when it is new.
     */
    public static ImagesFolder getImageFolder(String imagePath, List<ImagesFolder> folders) {
        File parent = new File(imagePath).getParentFile();
        String folderPath = parent == null ? "" : parent.getAbsolutePath();
        for (ImagesFolder folder : folders) {
            if (folderPath.equals(folder.getPath())) {
                return folder;
            }
        }
        ImagesFolder folder = new ImagesFolder();
        folder.setPath(folderPath);
        folder.setName(parent == null ? "" : parent.getName());
        folder.setFirstImagePath(imagePath);
        folders.add(folder);
        return folder;
    }

    /**
     * The folders with the most pictures first.
     */
    public static List<ImagesFolder> sortFolder(List<ImagesFolder> folders) {
        List<ImagesFolder> sorted = new ArrayList<ImagesFolder>(folders);
        Collections.sort(sorted, new Comparator<ImagesFolder>() {
            @Override
            public int compare(ImagesFolder a, ImagesFolder b) {
                return b.getImageNum() - a.getImageNum();
            }
        });
        return sorted;
    }

    /**
     * The size of the original pictures, as the "original picture" option shows it: "(共1.5M)".
     */
    public static String getOriginPictureSizeTxt(List<ImageDataInfo> images) {
        double kb = 0;
        if (images != null) {
            for (ImageDataInfo image : images) {
                kb += image.getSize();
            }
        }
        if (kb <= 0) {
            return "";
        }
        if (kb < 1024) {
            return String.format(Locale.ROOT, "(共%.0fK)", kb);
        }
        return String.format(Locale.ROOT, "(共%.1fM)", kb / 1024);
    }
}
