/*
 * Stands in for the project's modified ACRA core, which no registry serves: reads the traces file
 * that an ANR names (the system's thread dump), or gives "" when it names none or can't be read.
 */
package org.acra.collector;

import android.content.Context;

import org.acra.anr.ANRException;
import org.acra.util.IOUtils;

import java.io.File;

class TracesFileCollector {

    static String collectTracesFile(Context context, ANRException exception) {
        String path = exception.tracesFilePath;
        if (path == null || !new File(path).isFile()) {
            return "";
        }
        try {
            return IOUtils.fileToString(path);
        } catch (Exception e) {
            return "";
        }
    }
}
