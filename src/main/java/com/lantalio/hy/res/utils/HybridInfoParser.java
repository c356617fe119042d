package com.lantalio.hy.res.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.res.logger.Timber;
import com.lantalio.hy.res.model.HybridFile;
import com.lantalio.hy.res.model.HybridInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a package file. A package is one file: its first line is the manifest, a JSON object
 * {"hybridId", "version", "urls": [address prefixes], "extra": {…}, "files": {path: [offset,
 * length]}}, and the resources follow it, each at its offset from the end of that line.
 */
public class HybridInfoParser {

    /**
     * @param hybridId the package expected in the file; empty takes any
     * @return the package, or null when the file is no package (of that id)
     */
    public static HybridInfo parserManifest(File file, String hybridId) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1 && b != '\n') {
                line.write(b);
            }
            if (b == -1) {
                return null;
            }
            int bodyStart = line.size() + 1;
            JSONObject manifest = JSON.parseObject(new String(line.toByteArray(), StandardCharsets.UTF_8));
            HybridInfo info = new HybridInfo();
            info.hybridId = manifest.getString("hybridId");
            if (TextUtils.isEmpty(info.hybridId) || (!TextUtils.isEmpty(hybridId) && !hybridId.equals(info.hybridId))) {
                return null;
            }
            info.version = manifest.getIntValue("version");
            info.path = file.getAbsolutePath();
            info.extra = manifest.getJSONObject("extra");
            JSONArray urls = manifest.getJSONArray("urls");
            if (urls != null) {
                for (int i = 0; i < urls.size(); i++) {
                    info.urls.add(urls.getString(i));
                }
            }
            Map<String, HybridFile> files = new HashMap<String, HybridFile>();
            JSONObject fileTable = manifest.getJSONObject("files");
            if (fileTable != null) {
                for (String path : fileTable.keySet()) {
                    JSONArray range = fileTable.getJSONArray(path);
                    files.put(path, new HybridFile(bodyStart + range.getIntValue(0), range.getIntValue(1)));
                }
            }
            info.setActualResource(files);
            return info;
        } catch (Exception e) {
            Timber.e(e, "not a package: " + file);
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
