/*
 * Stands in for the project's modified ACRA core, which no registry serves: the file helpers that
 * the ANR and native crash pieces use.
 */
package org.acra.util;

import org.acra.ACRA;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class IOUtils {

    private IOUtils() {
    }

    /** Writes the text to the file (UTF-8), making its folder; a failure is logged. */
    public static void stringToFile(String text, File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            ACRA.log.e(ACRA.LOG_TAG, "Error while writing " + file, e);
        }
    }

    public static String fileToString(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    /** Deletes the file at the path, if there is one. */
    public static void delete(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    /** The path with its size and last change, or that it is missing. */
    public static String getFileInfo(String path) {
        if (path == null) {
            return "null";
        }
        File file = new File(path);
        if (!file.exists()) {
            return path + " missing";
        }
        return path + " size=" + file.length() + " lastModified=" + file.lastModified();
    }
}
