/* Stand-in for the modified ACRA (see ACRA.java): the files that reports and ANR logs use. */
package org.acra.util;

import org.acra.ACRA;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class IOUtils {

    /** Writes the text to the file, making its folder; a failure is only logged. */
    public static void stringToFile(String text, File file) {
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            ACRA.log.e(ACRA.LOG_TAG, "could not write " + file, e);
        }
    }

    public static String fileToString(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    /** Deletes the file, if a path is given. */
    public static void delete(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    /** The file's path, size and last change, or that it is missing. */
    public static String getFileInfo(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return path + " missing";
        }
        return path + " size=" + file.length() + " modified=" + file.lastModified();
    }
}
