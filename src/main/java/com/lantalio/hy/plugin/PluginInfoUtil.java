/*
 * Builds a map from handler name to HandlerNameInfo by reading, through reflection, the
 * PluginAnnotation on a class's public methods. Each name in the annotation maps to the same info
 * object, so any name can find every sibling name of its class.
 */
package com.lantalio.hy.plugin;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the handler names from the PluginAnnotation of each plugin class's receiveJsMsg.
 */
public class PluginInfoUtil {

    /**
     * putAll means that when two classes claim the same name, the class later in the list wins.
     */
    public static Map<String, HandlerNameInfo> parseMethodAnnotationCls(List<Class> clsList, PluginAuthorityEnum authority) {
        Map<String, HandlerNameInfo> infos = new HashMap<>();
        for (Class cls : clsList) {
            infos.putAll(parseMethodAnnotationCls(cls, authority));
        }
        return infos;
    }

    public static Map<String, HandlerNameInfo> parseMethodAnnotationCls(Class<?> cls, PluginAuthorityEnum authority) {
        Map<String, HandlerNameInfo> infos = new HashMap<>();
        // getMethods includes inherited public methods, and any annotated method counts, not only
        // receiveJsMsg.
        for (Method method : cls.getMethods()) {
            PluginAnnotation annotation = method.getAnnotation(PluginAnnotation.class);
            if (annotation == null) {
                continue;
            }
            List<String> names = new ArrayList<>();
            // Splits on "|", trims each part and drops empty ones: "a| b||c" yields a, b and c.
            for (String name : annotation.name().split("\\|")) {
                if (!TextUtils.isEmpty(name.trim())) {
                    names.add(name.trim());
                }
            }
            HandlerNameInfo info = new HandlerNameInfo(cls.getName(), names, authority);
            for (String name : names) {
                infos.put(name, info);
            }
        }
        return infos;
    }
}
