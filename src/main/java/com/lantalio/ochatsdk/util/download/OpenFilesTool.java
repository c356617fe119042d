/*
 * Builds ACTION_VIEW intents for a downloaded chat file: each public method only picks a fixed
 * MIME type and passes it to one shared builder, which does all the work. Callers start the
 * returned intent themselves; nothing is launched here.
 */
package com.lantalio.ochatsdk.util.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.lantalio.core.basectx.application.QApplication;

import java.io.File;

/**
 * Intents that open a downloaded chat file in another app, by the file's kind. The file is handed
 * on through the chat's file provider (authority: the package + ".qunarim.authority"), with read
 * permission for the app that opens it.
 */
public final class OpenFilesTool {

    private OpenFilesTool() {
    }

    public static Intent getImageFileIntent(File file) {
        return view(file, "image/*");
    }

    public static Intent getHtmlFileIntent(File file) {
        return view(file, "text/html");
    }

    public static Intent getApkFileIntent(File file) {
        return view(file, "application/vnd.android.package-archive");
    }

    public static Intent getAudioFileIntent(File file) {
        return view(file, "audio/*");
    }

    public static Intent getVideoFileIntent(File file) {
        return view(file, "video/*");
    }

    public static Intent getTextFileIntent(File file) {
        return view(file, "text/plain");
    }

    public static Intent getPdfFileIntent(File file) {
        return view(file, "application/pdf");
    }

    public static Intent getWordFileIntent(File file) {
        return view(file, "application/msword");
    }

    public static Intent getExcelFileIntent(File file) {
        return view(file, "application/vnd.ms-excel");
    }

    public static Intent getPPTFileIntent(File file) {
        return view(file, "application/vnd.ms-powerpoint");
    }

    private static Intent view(File file, String type) {
        Context context = QApplication.getContext();
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths the
        // provider declares, so only files in those folders can be opened this way.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".qunarim.authority", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The context is the application's, not an activity, so starting this intent needs
        // NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // setDataAndType sets both together, since setting the data or the type alone clears the
        // other.
        intent.setDataAndType(uri, type);
        return intent;
    }
}
