package com.lantalio.atomenv.version;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lantalio.core.basectx.application.QApplication;

/**
 * Versions of the app's components (atoms). Atoms ship inside the app, so an atom's version is the
 * app's.
 */
public class VersionUtils {

    public static int getAtomVersionCode(String atomName) {
        try {
            PackageInfo info = QApplication.getContext().getPackageManager()
                    .getPackageInfo(QApplication.getContext().getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
