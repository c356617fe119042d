/*
 * On first request, builds two lookup tables from hybrid id to class names: one for React Native
 * packages and one for hybrid plugins. It finds every generated metadata class in the generate
 * package, then calls that class's two static table getters by reflection. Double-checked locking
 * on a volatile field builds the register only once, using the context of the first call for the
 * scan. After construction the tables are only read.
 */
package com.lantalio.plugin.sdk;

import android.content.Context;

import com.lantalio.router.utils.ClassUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The plugins registered with @QPlugin, by hybrid id: merged once from every generated table
 * (com.lantalio.plugin.annotation.generate.PluginMetaData*).
 */
public class QPluginRegister {

    private static final String META_PACKAGE = "com.lantalio.plugin.annotation.generate";
    private static final String META_PREFIX = "PluginMetaData";

    private static volatile QPluginRegister instance;

    private final Map<String, Set<String>> rnPkgMap = new HashMap<>();
    private final Map<String, Set<String>> hyPkgMap = new HashMap<>();

    private QPluginRegister(Context context) {
        // A table class that fails to load, lacks a getter or throws is skipped after its stack
        // trace prints. Its React Native entries may already have been merged if only the hybrid
        // getter failed.
        for (String clsName : ClassUtils.getClassNames(context, META_PACKAGE, META_PREFIX)) {
            try {
                Class<?> table = Class.forName(clsName);
                merge(rnPkgMap, table.getMethod("getRNPkgMap").invoke(null));
                merge(hyPkgMap, table.getMethod("getHYPkgMap").invoke(null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static QPluginRegister getInstance(Context context) {
        if (instance == null) {
            synchronized (QPluginRegister.class) {
                if (instance == null) {
                    instance = new QPluginRegister(context);
                }
            }
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    private static void merge(Map<String, Set<String>> into, Object table) {
        // The getter's result is treated as a map from id to string sets. An id found in several
        // tables gets the union, e.g. {a:[X]} then {a:[Y]} give a:[X,Y].
        for (Map.Entry<String, HashSet<String>> entry : ((Map<String, HashSet<String>>) table).entrySet()) {
            Set<String> set = into.get(entry.getKey());
            if (set == null) {
                set = new HashSet<>();
                into.put(entry.getKey(), set);
            }
            set.addAll(entry.getValue());
        }
    }

    /**
     * @return the React Native package classes registered for the hybrid id, null if none
     */
    public Set<String> getRNPkgSet(String hybridId) {
        // The returned set is the register's own live set, so any change to it changes the
        // register.
        return rnPkgMap.get(hybridId);
    }

    /**
     * @return the hybrid plugin classes registered for the hybrid id, null if none
     */
    public Set<String> getHYPkgSet(String hybridId) {
        return hyPkgMap.get(hybridId);
    }
}
