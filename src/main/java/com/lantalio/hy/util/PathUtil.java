package com.lantalio.hy.util;

import android.content.Context;

import com.lantalio.hy.ProjectManager;

import java.io.File;

/**
 * Where the container keeps its own files: a "hy" folder in the app's external files (its
 * internal files where there is no external storage).
 */
public class PathUtil {
    private static final PathUtil INSTANCE = new PathUtil();

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    public String getHyPath() {
        Context context = ProjectManager.getInstance().getContext();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "hy");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
