/*
 * Keeps one shared registry that maps JavaScript event names to native plugin instances and sends
 * each call to the matching plugin. The first getInstance call builds the manager, whose
 * constructor walks a fixed list of plugin classes. For each class it reads the name from the
 * PluginAnnotation on its public receiveJsMsg(JSResponse, String) method and creates one instance.
 * invokeTarget looks a plugin up by event name, calls onCreate, wraps the params and the caller's
 * listener in a JscResponse, and passes it to receiveJsMsg. getAllEvents exposes the loaded names
 * in list order.
 */
package com.lantalio.atom.train.jscplugin;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.common.log.plugin.TALogPlugin;
import com.lantalio.atom.train.face.plugin.GetFaceInfoPlugin;
import com.lantalio.atom.train.face.plugin.GetFacePlusPlugin;
import com.lantalio.atom.train.face.plugin.GetMetaInfoPlugin;
import com.lantalio.atom.train.hyplugin.ABTestPlugin;
import com.lantalio.atom.train.hyplugin.AddEventPlugin;
import com.lantalio.atom.train.hyplugin.AddSchedulePlugin;
import com.lantalio.atom.train.hyplugin.AjaxCancelPlugin;
import com.lantalio.atom.train.hyplugin.AnchorPlugin;
import com.lantalio.atom.train.hyplugin.BaseHyPlugin;
import com.lantalio.atom.train.hyplugin.CalendarPlugin;
import com.lantalio.atom.train.hyplugin.CancelSchedulePlugin;
import com.lantalio.atom.train.hyplugin.CheckUpgradePlugin;
import com.lantalio.atom.train.hyplugin.CheckoutPlugin;
import com.lantalio.atom.train.hyplugin.CloseHyPlugin;
import com.lantalio.atom.train.hyplugin.CloseScreenLightPlugin;
import com.lantalio.atom.train.hyplugin.ContactListPlugin;
import com.lantalio.atom.train.hyplugin.DecryptPlugin;
import com.lantalio.atom.train.hyplugin.DialogPlugin;
import com.lantalio.atom.train.hyplugin.DnsAnalyzePlugin;
import com.lantalio.atom.train.hyplugin.ExpressAddressPlugin;
import com.lantalio.atom.train.hyplugin.FaqPlugin;
import com.lantalio.atom.train.hyplugin.GetConfigPlugin;
import com.lantalio.atom.train.hyplugin.GetCookiePlugin;
import com.lantalio.atom.train.hyplugin.GetDevicePlugin;
import com.lantalio.atom.train.hyplugin.GetQAccountPlugin;
import com.lantalio.atom.train.hyplugin.GetServerTimePlugin;
import com.lantalio.atom.train.hyplugin.GrantNotificationPlugin;
import com.lantalio.atom.train.hyplugin.HasOtherAppPlugin;
import com.lantalio.atom.train.hyplugin.HttpPlugin;
import com.lantalio.atom.train.hyplugin.InnerCatPlugin;
import com.lantalio.atom.train.hyplugin.MD5Plugin;
import com.lantalio.atom.train.hyplugin.MarketPlugin;
import com.lantalio.atom.train.hyplugin.MemoryCachePlugin;
import com.lantalio.atom.train.hyplugin.OpenOtherAppPlugin;
import com.lantalio.atom.train.hyplugin.OpenScreenLightPlugin;
import com.lantalio.atom.train.hyplugin.OpenViewPlugin;
import com.lantalio.atom.train.hyplugin.OpenWebViewPlugin;
import com.lantalio.atom.train.hyplugin.QHttpPlugin;
import com.lantalio.atom.train.hyplugin.RecoveryViePlugin;
import com.lantalio.atom.train.hyplugin.ReloadJscPlugin;
import com.lantalio.atom.train.hyplugin.RemoveCookiePlugin;
import com.lantalio.atom.train.hyplugin.RemoveEventPlugin;
import com.lantalio.atom.train.hyplugin.SchemePlugin;
import com.lantalio.atom.train.hyplugin.SelectAddressPlugin;
import com.lantalio.atom.train.hyplugin.SelectInsurancePlugin;
import com.lantalio.atom.train.hyplugin.SetCookiePlugin;
import com.lantalio.atom.train.hyplugin.SharePlugin;
import com.lantalio.atom.train.hyplugin.StorageGetItemPlugin;
import com.lantalio.atom.train.hyplugin.StorageListKeysPlugin;
import com.lantalio.atom.train.hyplugin.StoragePlugin;
import com.lantalio.atom.train.hyplugin.StorageRemoveItemPlugin;
import com.lantalio.atom.train.hyplugin.StorageSetItemPlugin;
import com.lantalio.atom.train.hyplugin.SyncLoginInfoPlugin;
import com.lantalio.atom.train.hyplugin.ToastPlugin;
import com.lantalio.atom.train.hyplugin.TriggerEventPlugin;
import com.lantalio.atom.train.hyplugin.Wechatplugin;
import com.lantalio.atom.train.jscplugin.adapter.JscResponse;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.tools.log.QLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JscPluginManager {
    
    /**
     * A class added here is loaded only if its receiveJsMsg carries PluginAnnotation and it has a
     * public no-argument constructor. When two classes share an annotation name, the later one
     * replaces the earlier in pluginMap, while eventNames holds the name twice.
     */
    private static final Class[] pluginClasses = new Class[] {
        HttpPlugin.class,
        QHttpPlugin.class,
        ContactListPlugin.class,
        AddEventPlugin.class,
        RemoveEventPlugin.class,
        TriggerEventPlugin.class,
        OpenViewPlugin.class,
        MD5Plugin.class,
        DecryptPlugin.class,
        AjaxCancelPlugin.class,
        AnchorPlugin.class,
        StoragePlugin.class,
        SelectInsurancePlugin.class,
        GetQAccountPlugin.class,
        GetConfigPlugin.class,
        FaqPlugin.class,
        GetServerTimePlugin.class,
        CheckoutPlugin.class,
        RemoveCookiePlugin.class,
        OpenScreenLightPlugin.class,
        CloseScreenLightPlugin.class,
        HasOtherAppPlugin.class,
        OpenOtherAppPlugin.class,
        OpenWebViewPlugin.class,
        SelectAddressPlugin.class,
        DialogPlugin.class,
        ExpressAddressPlugin.class,
        CalendarPlugin.class,
        ToastPlugin.class,
        SchemePlugin.class,
        SharePlugin.class,
        MarketPlugin.class,
        InnerCatPlugin.class,
        GetDevicePlugin.class,
        DnsAnalyzePlugin.class,
        AddSchedulePlugin.class,
        GrantNotificationPlugin.class,
        CancelSchedulePlugin.class,
        SyncLoginInfoPlugin.class,
        CloseHyPlugin.class,
        CheckUpgradePlugin.class,
        GetCookiePlugin.class,
        SetCookiePlugin.class,
        GetFaceInfoPlugin.class,
        GetMetaInfoPlugin.class,
        GetFacePlusPlugin.class,
        RecoveryViePlugin.class,
        TALogPlugin.class,
        Wechatplugin.class,
        ABTestPlugin.class,
        StorageSetItemPlugin.class,
        StorageGetItemPlugin.class,
        StorageRemoveItemPlugin.class,
        StorageListKeysPlugin.class,
        ReloadJscPlugin.class,
        MemoryCachePlugin.class,
    };

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * manager, so no thread sees a half-built pluginMap.
     */
    private static volatile JscPluginManager instance;

    /**
     * Filled only inside the constructor and only read afterwards. There is one plugin instance
     * per event name, shared by every call.
     */
    private HashMap<String, BaseHyPlugin> pluginMap = new HashMap<>();

    /**
     * Collects each annotated name in pluginClasses order, duplicates included.
     */
    private List<String> eventNames = new ArrayList<>();

    private JscPluginManager() {
        // Runs inside the private constructor, so the reflection cost is paid once, the first time
        // getInstance is called.
        loadPlugins();
    }

    public static JscPluginManager getInstance() {
        // The unlocked check skips synchronization on every call after the first.
        if(instance == null) {
            synchronized (JscPluginManager.class) {
                // The second check stops two threads that both passed the first check from each
                // building a manager.
                if(instance == null) {
                    instance = new JscPluginManager();
                }
            }
        }
        return instance;
    }

    /**
     * 提供执行对应的event，执行结果回调OnJsResponseCompleteListener接口
     * @param event
     * @param params
     * @param listener
     * @return true is success
     */
    public boolean invokeTarget(String event, JSONObject params, JscResponse.OnJsResponseCompleteListener listener) {
        // The event must match the annotation name exactly, since the lookup is a plain string
        // key.
        BaseHyPlugin plugin = pluginMap.get(event);
        // For an unknown event, a non-null listener gets code -1 and a message naming the event,
        // and no plugin code runs. A null listener is allowed.
        if(plugin == null) {
            if(listener != null) {
                listener.onJsResponseFail(-1, "event not support : " + event);
            }
            return false;
        }
        //每个event共用同一个插件实例
        plugin.onCreate();
        // A fresh JscResponse is made for each call, so the params and listener stay per call even
        // though the plugin instance is shared.
        JscResponse jscResponse = new JscResponse();
        // Completion is routed through a JsInvokeFinish that holds both the plugin and the
        // caller's listener.
        jscResponse.setJsResponseCompleteListener(new JsInvokeFinish(plugin, listener));
        jscResponse.setParamData(params);
        // The second argument is always an empty string here.
        plugin.receiveJsMsg(jscResponse, "");
        // true only means the event was found and handed to the plugin. The plugin's actual result
        // reaches the caller through the listener.
        return true;
    }

    /**
     * 反射加载所有Plugin类
     */
    private void loadPlugins() {
        for(Class aClass : pluginClasses) {
            try {
                // getMethod also finds a public inherited method. If the class has no such method,
                // NoSuchMethodException is caught below and the class is skipped.
                Method method = aClass.getMethod("receiveJsMsg", JSResponse.class, String.class);
                PluginAnnotation pluginAnnotation = method.getAnnotation(PluginAnnotation.class);
                // A class without the annotation is skipped without any log entry.
                if(pluginAnnotation != null) {
                    String eventName = pluginAnnotation.name();
                    eventNames.add(eventName);
                    // A class that does not extend BaseHyPlugin fails this cast with
                    // ClassCastException, which the catch below handles.
                    BaseHyPlugin plugin = (BaseHyPlugin) aClass.getConstructor().newInstance();
                    pluginMap.put(eventName, plugin);
                }
            } catch (Exception e) {
                // Every reflection or constructor failure is logged here and the loop goes on, so
                // one bad entry does not block loading of the others.
                QLog.e(e);
            }
        }
    }

    public List<String> getAllEvents() {
        // Returns the manager's own list rather than a copy, so changes made by a caller show up
        // in later calls.
        return eventNames;
    }

}
