/*
 * Scans the class loader's resources for a package, reading folder listings and jar entries, and
 * collects the fully qualified names of top-level classes there whose file names start with the
 * prefix. Only when that scan finds nothing does it read the app's dex file. A set merges
 * duplicates found in more than one location. Failures are logged rather than thrown, and the
 * caller gets whatever was found before them.
 */
package com.lantalio.router.utils;

import android.content.Context;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import dalvik.system.DexFile;

/**
 * Finds the classes of a package whose simple names start with a prefix: the tables that the
 * annotation processors generate under random names. Looks in the class loader's folders and jars,
 * then in the app's dex.
 */
public class ClassUtils {

    public static List<String> getClassNames(Context context, String packageName, String prefix) {
        // An insertion-ordered set drops duplicates while keeping the order in which classes were
        // found.
        Set<String> names = new LinkedHashSet<>();
        String path = packageName.replace('.', '/');
        try {
            Enumeration<URL> urls = ClassUtils.class.getClassLoader().getResources(path);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    // URL paths are percent-encoded, so a space arrives as %20 and must be
                    // decoded; listFiles isn't recursive, so only the package's own folder is
                    // read.
                    File[] files = new File(URLDecoder.decode(url.getPath(), "UTF-8")).listFiles();
                    if (files != null) {
                        for (File file : files) {
                            add(names, packageName, prefix, file.getName());
                        }
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        String entry = entries.nextElement().getName();
                        // Keeps only entries directly in the package: for path a/b, "a/b/C.class"
                        // passes and "a/b/c/D.class" fails.
                        if (entry.startsWith(path + "/") && entry.indexOf('/', path.length() + 1) < 0) {
                            add(names, packageName, prefix, entry.substring(path.length() + 1));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure part-way keeps the names gathered so far.
            LogUtils.e("scan " + packageName, e);
        }
        // The dex is read only when the class-loader scan came up empty.
        if (names.isEmpty() && context != null) {
            DexFile dex = null;
            try {
                dex = new DexFile(context.getPackageCodePath());
                Enumeration<String> entries = dex.entries();
                while (entries.hasMoreElements()) {
                    String cls = entries.nextElement();
                    if (cls.startsWith(packageName + ".")) {
                        // Appends ".class" so the dex's class names pass the same file-name test
                        // in add.
                        add(names, packageName, prefix, cls.substring(packageName.length() + 1) + ".class");
                    }
                }
            } catch (Exception e) {
                LogUtils.e("scan dex " + packageName, e);
            } finally {
                if (dex != null) {
                    try {
                        dex.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return new ArrayList<>(names);
    }

    private static void add(Set<String> names, String packageName, String prefix, String fileName) {
        // A '$' marks a nested or anonymous class, so "Foo$1.class" is skipped; ".class" is cut
        // off, so "Foo.class" in a.b yields "a.b.Foo".
        if (fileName.startsWith(prefix) && fileName.endsWith(".class") && fileName.indexOf('$') < 0) {
            names.add(packageName + "." + fileName.substring(0, fileName.length() - ".class".length()));
        }
    }
}
