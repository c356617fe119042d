package com.lantalio.hy.res;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.res.logger.Timber;
import com.lantalio.hy.res.model.HybridFile;
import com.lantalio.hy.res.model.HybridInfo;
import com.lantalio.hy.res.utils.CheckQpCompetence;
import com.lantalio.hy.res.utils.HybridInfoParser;
import com.lantalio.hy.res.utils.QunarUtils;
import com.lantalio.hy.util.QHepburnMimeTypeUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The hybrid packages installed on the device (files in the app's "hybrid" folder, see
 * HybridInfoParser), the newest version of each, and the resources they answer for by address.
 */
public class HybridManager {
    private static final HybridManager INSTANCE = new HybridManager();

    private final Map<String, HybridInfo> infos = new HashMap<String, HybridInfo>();
    private final Set<String> usedIds = new HashSet<String>();
    private Set<String> scannedNames = new HashSet<String>();

    public static HybridManager getInstance() {
        return INSTANCE;
    }

    public static File getHybridDir(Context context) {
        return new File(QunarUtils.getAppFileDir(context), "hybrid");
    }

    /**
     * Reads the folder again whenever its files changed since the last look.
     */
    private synchronized Map<String, HybridInfo> load() {
        Context context = HyResInitializer.getContext();
        if (context == null) {
            return infos;
        }
        File dir = getHybridDir(context);
        String[] names = dir.list();
        Set<String> current = new HashSet<String>(names == null ? new ArrayList<String>() : Arrays.asList(names));
        if (current.equals(scannedNames)) {
            return infos;
        }
        infos.clear();
        for (String name : current) {
            HybridInfo info = HybridInfoParser.parserManifest(new File(dir, name), "");
            if (info == null) {
                continue;
            }
            HybridInfo old = infos.get(info.hybridId);
            if (old == null || old.version < info.version) {
                infos.put(info.hybridId, info);
            }
        }
        scannedNames = current;
        return infos;
    }

    public synchronized List<HybridInfo> getHybridInfos() {
        return new ArrayList<HybridInfo>(load().values());
    }

    public synchronized HybridInfo getHybridInfoById(String hybridId) {
        if (TextUtils.isEmpty(hybridId)) {
            return null;
        }
        return load().get(hybridId);
    }

    /**
     * The package in use under that id, as a caller outside the package layer asks for it.
     */
    public HybridInfo getCustomerHybridInfo(String hybridId) {
        return getHybridInfoById(hybridId);
    }

    /**
     * What to tell the package server of an id with no package installed: version 0.
     */
    public HybridInfo getDefaultHybridInfo(String hybridId) {
        HybridInfo info = new HybridInfo();
        info.hybridId = hybridId;
        return info;
    }

    public JSONObject getExtraByHyId(String hybridId) {
        HybridInfo info = getHybridInfoById(hybridId);
        return info == null ? null : info.extra;
    }

    /**
     * Whether the id's package may be used: none is installed, or the installed one is new enough.
     */
    public boolean isAvailableOrEmpty(String hybridId) {
        HybridInfo info = getHybridInfoById(hybridId);
        return info == null || CheckQpCompetence.getInstance().isQpCanUse(info);
    }

    /**
     * Deletes the files of the id's package that may no longer be used.
     */
    public synchronized void removeInvalidModule(String hybridId) {
        HybridInfo info = getHybridInfoById(hybridId);
        if (info != null && !CheckQpCompetence.getInstance().isQpCanUse(info) && !TextUtils.isEmpty(info.path)) {
            new File(info.path).delete();
            load();
        }
    }

    /**
     * The bytes of the files in the packages' folder that no page uses: older versions of a
     * package, and files that are no package.
     */
    public synchronized long getUnusedHybridSizeSyn() {
        long size = 0;
        for (File file : unusedFiles()) {
            size += file.length();
        }
        return size;
    }

    public synchronized void clearUnusedHybridFileSyn() {
        for (File file : unusedFiles()) {
            file.delete();
        }
        load();
    }

    private List<File> unusedFiles() {
        List<File> unused = new ArrayList<File>();
        Context context = HyResInitializer.getContext();
        File[] files = context == null ? null : getHybridDir(context).listFiles();
        if (files == null) {
            return unused;
        }
        Set<String> inUse = new HashSet<String>();
        for (HybridInfo info : load().values()) {
            inUse.add(info.path);
        }
        for (File file : files) {
            if (file.isFile() && !inUse.contains(file.getAbsolutePath())) {
                unused.add(file);
            }
        }
        return unused;
    }

    public int getHybridVersionById(String hybridId) {
        HybridInfo info = getHybridInfoById(hybridId);
        return info == null ? 0 : info.version;
    }

    public boolean isQPCanUse(String hybridId) {
        return CheckQpCompetence.getInstance().isQpCanUse(getHybridInfoById(hybridId));
    }

    public List<String> getUrlsByHyId(String hybridId) {
        HybridInfo info = getHybridInfoById(hybridId);
        return info == null ? new ArrayList<String>() : new ArrayList<String>(info.urls);
    }

    /**
     * The package whose address prefixes cover the address, or null.
     */
    public synchronized String getHybrididByUrl(String url) {
        for (HybridInfo info : load().values()) {
            if (findPath(info, url) != null) {
                return info.hybridId;
            }
        }
        return null;
    }

    public WebResourceResponse getResByUrl(String url) {
        return getResByUrlAndHyId(url, null);
    }

    /**
     * The resource for the address from the given package, or from any package when the id is
     * empty; null when none has it.
     */
    public synchronized WebResourceResponse getResByUrlAndHyId(String url, String hybridId) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        List<HybridInfo> candidates = new ArrayList<HybridInfo>();
        if (TextUtils.isEmpty(hybridId)) {
            candidates.addAll(load().values());
        } else if (load().containsKey(hybridId)) {
            candidates.add(load().get(hybridId));
        }
        for (HybridInfo info : candidates) {
            String path = findPath(info, url);
            HybridFile file = path == null ? null : info.getActualResource().get(path);
            if (file == null) {
                continue;
            }
            byte[] data = read(info, file);
            if (data == null) {
                continue;
            }
            usedIds.add(info.hybridId);
            return new WebResourceResponse(QHepburnMimeTypeUtils.obtainMimeType(url), "utf-8", new ByteArrayInputStream(data));
        }
        return null;
    }

    /**
     * Deletes the given packages' files, except packages that have served a page since the app
     * started; returns the ones it deleted.
     */
    public synchronized List<HybridInfo> danger_removeHybridInfoListButNotUsed(Collection<HybridInfo> hybridInfos) {
        List<HybridInfo> removed = new ArrayList<HybridInfo>();
        if (hybridInfos == null) {
            return removed;
        }
        for (HybridInfo info : hybridInfos) {
            if (info == null || usedIds.contains(info.hybridId) || TextUtils.isEmpty(info.path)) {
                continue;
            }
            if (new File(info.path).delete()) {
                removed.add(info);
            }
        }
        load();
        return removed;
    }

    private static String findPath(HybridInfo info, String url) {
        String address = stripScheme(url);
        int end = address.length();
        for (char c : new char[]{'?', '#'}) {
            int index = address.indexOf(c);
            if (index >= 0 && index < end) {
                end = index;
            }
        }
        address = address.substring(0, end);
        for (String prefix : info.urls) {
            String p = stripScheme(prefix);
            if (!p.isEmpty() && address.startsWith(p)) {
                return address.substring(p.length());
            }
        }
        return null;
    }

    private static String stripScheme(String url) {
        if (url == null) {
            return "";
        }
        int index = url.indexOf("://");
        return index >= 0 ? url.substring(index + 3) : url;
    }

    private static byte[] read(HybridInfo info, HybridFile file) {
        RandomAccessFile in = null;
        try {
            in = new RandomAccessFile(info.path, "r");
            byte[] data = new byte[file.length];
            in.seek(file.start);
            in.readFully(data);
            return data;
        } catch (Exception e) {
            Timber.e(e, "read " + info);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
