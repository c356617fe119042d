/* Stand-in for the modified ACRA (see ACRA.java): the system's thread dump of an ANR. */
package org.acra.collector;

import android.content.Context;

import org.acra.ACRA;
import org.acra.anr.ANRException;
import org.acra.util.IOUtils;

import java.io.IOException;

class TracesFileCollector {

    /** The traces file that the ANR names, or "" when it names none or it can't be read. */
    static String collectTracesFile(Context context, ANRException exception) {
        if (exception.tracesFilePath == null) {
            return "";
        }
        try {
            return IOUtils.fileToString(exception.tracesFilePath);
        } catch (IOException e) {
            ACRA.log.e(ACRA.LOG_TAG, "traces file can't be read: " + exception.tracesFilePath, e);
            return "";
        }
    }
}
