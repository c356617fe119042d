/*
 * Keeps each upload as one file in a "pagetrace" folder under the app's files directory.
 * writeCacheFile names a file by time and a counter, writes the JSON as UTF-8, and registers the
 * path with PageTraceEnv. getCacheFiles lists the folder sorted by name, which puts earlier writes
 * first. readParam turns a file back into a PageTraceParam. Listing and writing need
 * PageTraceConfig's context: without it getDir gives null, so getCacheFiles returns null and
 * writeCacheFile returns null.
 */
package com.vallalia.atom.pagetrace.core;

import android.content.Context;

import com.vallalia.atom.pagetrace.business.PageTraceConfig;
import com.vallalia.atom.pagetrace.net.PageTraceParam;
import com.vallalia.atom.pagetrace.util.ErrorLogger;
import com.vallalia.atom.pagetrace.util.JsonUtil2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicInteger;

/** The upload files under the app's files directory, one upload (a PageTraceParam as JSON) each. */
public final class LogFileStore {

    private static final String DIR = "pagetrace";
    private static final String SUFFIX = ".log";
    private static final AtomicInteger sequence = new AtomicInteger();

    private LogFileStore() {
    }

    private static File getDir() {
        Context context = PageTraceConfig.getContext();
        if (context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), DIR);
        if (!dir.exists()) {
            // The folder is created on first use, and the result of mkdirs is not checked here.
            dir.mkdirs();
        }
        return dir;
    }

    /** The files, oldest first; null before init. */
    public static File[] getCacheFiles() {
        File dir = getDir();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Names start with a 13-digit zero-padded millisecond time, so string order
                    // matches write order; for example, 0000000001000_0005.log sorts before
                    // 0000000002000_0001.log.
                    return a.getName().compareTo(b.getName());
                }
            });
        }
        return files;
    }

    /** Writes one upload and queues it; its path, or null when it couldn't be written. */
    public static String writeCacheFile(String json) {
        File dir = getDir();
        if (dir == null) {
            return null;
        }
        // The counter, wrapped by % 10000, separates files written in the same millisecond; for
        // example, the 10001st call gets the part _0001.
        File file = new File(dir, String.format("%013d_%04d%s", System.currentTimeMillis(),
                sequence.incrementAndGet() % 10000, SUFFIX));
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            ErrorLogger.logError(e);
            // The partial file is removed, so a later getCacheFiles or loadLogFiles won't list a
            // file holding broken JSON.
            file.delete();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        String path = file.getAbsolutePath();
        // The path is registered only after the finally block has closed the stream, so the
        // pending list never names a file that is still being written.
        PageTraceEnv.getInstance().addLogFile(path);
        return path;
    }

    /** The upload that a file holds; null when it can't be read. */
    public static PageTraceParam readParam(File file) {
        try {
            // The whole file is read into memory, which is reasonable since each file holds one
            // batch.
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            return JsonUtil2.getInstance().fromJson(json, PageTraceParam.class);
        } catch (IOException e) {
            ErrorLogger.logError(e);
            return null;
        }
    }
}
