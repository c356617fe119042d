/*
 * Finds the newest hybrid package in the app's hybrid directory whose name contains RESOURCE_NAME
 * and copies one named entry's byte range out of it into a lottieCache directory as a standalone
 * zip. findLottieZip drives the flow: findLatestHybridFile picks the package, HybridInfoParser
 * reads its manifest into an entry map, and extractLottieZip looks up the requested path and calls
 * copyRange only when no cached copy exists. Every failure path returns null.
 */
package com.lantalio.atom.im.lottie.hybrid;

import android.text.TextUtils;

import com.lantalio.atom.im.stats.EventLogger;
import com.lantalio.hy.res.HyResInitializer;
import com.lantalio.hy.res.model.HybridFile;
import com.lantalio.hy.res.model.HybridInfo;
import com.lantalio.hy.res.utils.HybridInfoParser;
import com.lantalio.hy.res.utils.QunarUtils;
import com.lantalio.hy.util.Md5Tool;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 获取QP包中的lottie zip文件
 */
public class HybridLottieLocator {

    /**
     * Empty means not yet resolved; findLatestHybridFile fills it on first use and reuses it
     * afterwards.
     */
    private String hybridDir = "";
    private static String RESOURCE_NAME = "q_design_hy";

    /**
     * Returns null when no matching package exists, when the path is not in its manifest, or when
     * extraction fails.
     */
    public File findLottieZip(String path) {
        File hybridFile;
        hybridFile = findLatestHybridFile();

        if (hybridFile != null && hybridFile.exists()) {
            HybridInfo mFragment = HybridInfoParser.parserManifest(hybridFile, "");
            return extractLottieZip(hybridFile, mFragment, path);
        } else {
            QLog.d("lottie-lib", "apk中没有找到 " + RESOURCE_NAME + " 的qp文件");
            return null;
        }
    }

    /**
     * A single match is returned without parsing its name; with several matches the one with the
     * highest parsed version wins.
     */
    public File findLatestHybridFile() {
        List<File> resourceFiles = new ArrayList<File>();
        File hybridFile = null;
        if (TextUtils.isEmpty(hybridDir)) {
            hybridDir = QunarUtils.getAppFileDir(HyResInitializer.getContext()) + "/hybrid/";
        }
        File hybridFileDir = new File(hybridDir);
        if (hybridFileDir.isDirectory()) {
            File[] resourceFileList = hybridFileDir.listFiles();
            if (!ArrayUtils.isEmpty(resourceFileList)) {
                for (File resourceFile : resourceFileList) {
                    // Matches the resource name anywhere in the file name, not only as a prefix.
                    if (resourceFile.getName().indexOf(RESOURCE_NAME) > -1) {
                        resourceFiles.add(resourceFile);
                    }
                }
            }
        }
        if (!ArrayUtils.isEmpty(resourceFiles)) {
            if (resourceFiles.size() == 1) {
                return resourceFiles.get(0);
            } else {
                // Starts at 0, so with several matches a file whose version is not above 0 is
                // never chosen, and if none is, the method returns null.
                long version = 0;
                for (File resourceFile : resourceFiles) {
                    String name = resourceFile.getName();
                    int index = name.lastIndexOf("_prod");
                    if (index > -1) {
                        name = name.substring(0, index);
                    }
                    index = name.lastIndexOf("_beta");
                    if (index > -1) {
                        name = name.substring(0, index);
                    }
                    name = name.substring(0, name.lastIndexOf("_"));
                    long fileVersion = Integer.parseInt(name.substring(name.lastIndexOf("_") + 1, name.length()));
                    // Strictly greater, so on equal versions the file listed first is kept.
                    if (version < fileVersion) {
                        hybridFile = resourceFile;
                        version = fileVersion;
                    }
                }
            }
        }
        return hybridFile;

    }

    public File extractLottieZip(File srcFile, HybridInfo hybridFragment, String zipPath) {
        try {
            String srcZipName = null;
            HybridFile hybridFile = null;
            Map<String, HybridFile> stringHybridFileMap = hybridFragment.getActualResource();
            Iterator<Map.Entry<String, HybridFile>> entries = stringHybridFileMap.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, HybridFile> entry = entries.next();
                // The manifest key must equal zipPath exactly; the first equal key ends the
                // search.
                if (entry.getKey().equals(zipPath)) {
                    srcZipName = entry.getKey();
                    hybridFile = entry.getValue();
                    break;
                }
            }
            if (srcZipName == null) {
                QLog.d("lottie-lib-qp包中不存在lottie zip", zipPath);
                return null;
            }
            // The cache name is the key without its extension, passed through Md5Tool.stringMd5,
            // plus ".zip"; for example "anim/a.zip" becomes stringMd5("anim/a") + ".zip". A key
            // with no dot is used unchanged.
            int index = srcZipName.lastIndexOf(".");
            if (index > -1) {
                srcZipName = Md5Tool.stringMd5(srcZipName.substring(0, index)) + ".zip";
            }
            String destZipName = srcZipName;
            if (TextUtils.isEmpty(destZipName)) {
                return null;
            }
            String lottieCacheDir = QunarUtils.getAppFileDir(HyResInitializer.getContext()).toString() + "/lottieCache/";
            File lottieCacheRoot = new File(lottieCacheDir);
            if (!lottieCacheRoot.exists()) {
                lottieCacheRoot.mkdir();
            }
            File zipFile = new File(lottieCacheDir, destZipName);
            // An existing cached file is returned as is, so the package is copied from only on a
            // cache miss.
            if (!zipFile.exists()) {
                if (copyRange(srcFile, zipFile, hybridFile) != 0) {
                    // Deletes the partial output so a later call does not take it for a finished
                    // cache entry.
                    zipFile.delete();
                    return null;
                }
                QLog.d("lottie-lib-lottie-cache中不存在zipFile", "进行copy:" + zipFile.getPath());
                QLog.d("lottie-lib-file", "进行copy:" + srcFile.getPath());
            } else {
                QLog.d("lottie-lib-lottie-cache中存在zip", zipFile.getPath());
            }
            return zipFile;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Copies hybridFile.length bytes starting at offset hybridFile.start of srcFile into dstFile;
     * returns 0 on success and -1 on any failure.
     */
    public int copyRange(File srcFile, File dstFile, HybridFile hybridFile) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(srcFile);
            fos = new FileOutputStream(dstFile);
            // buffer is at most 100 KB, smaller when the entry itself is smaller
            byte buf[] = new byte[hybridFile.length <= 100 * 1024 ? hybridFile.length : 100 * 1024];

            int len;
            // Moves the stream to the entry's first byte inside the package.
            fis.skip(hybridFile.start);
            int remaining = hybridFile.length;
            // Reading at most the remaining count keeps the copy inside the entry; for a 250 KB
            // entry the reads are 100 KB, 100 KB, then 50 KB. End of file stops the loop early.
            while (remaining > 0 && (len = fis.read(buf, 0, Math.min(buf.length, remaining))) != -1) {
                fos.write(buf, 0, len);
                remaining -= len;
            }
            fos.flush();
        } catch (Exception e) {
            EventLogger.logEvent("copy-lottie-zip-error", e.toString());
            return -1;
        } catch (Throwable t) {
            // Throwables that are not Exceptions also give -1, without an event being logged.
            return -1;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                // A failure while closing turns the result into -1 even after a full copy.
                return -1;
            }
        }
        return 0;
    }
}
