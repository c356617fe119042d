/*
 * Builds two static lookup tables when the class is initialized, each mapping a string key to a
 * set of fully qualified class names held as plain strings. reactPackagesMap gets two keys,
 * t_sino_rn and train_rn, each mapped to a one-element set that names the same class.
 * hyPackagesMap gets three keys, trainapp_intl, train_sino_hy and flight_train_app1, each mapped
 * to its own set built from the same list of class names in the same order. The two public getters
 * return the map instances themselves, so every caller reads, and can change, the same shared
 * state. Nothing here loads or checks the named classes; the names stay text until something else
 * resolves them.
 */
package com.lantalio.plugin.annotation.generate;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 这个文件是由注解处理器自动生成的
 */
public final class PluginMetaData19994325001589963649 {

    /**
     * Keys come from the literals passed to put in the static block. Each value is a separate
     * HashSet instance, so the two entries hold equal but distinct sets, and changing one through
     * a caller leaves the other untouched.
     */
    private static final HashMap<String, HashSet<String>> reactPackagesMap = new HashMap<>();
    /**
     * Has the same shape as reactPackagesMap but holds the second group of keys. Because put
     * replaces any earlier value for an equal key, a key repeated in the static block would keep
     * only its last set.
     */
    private static final HashMap<String, HashSet<String>> hyPackagesMap = new HashMap<>();

    static {
        // These locals only hold each set while it is built, before it is stored. Their names
        // match the map keys, but the keys actually come from the string literals, not from the
        // variable names.
        HashSet<String> t_sino_rn;
        HashSet<String> train_rn;
        HashSet<String> trainapp_intl;
        HashSet<String> train_sino_hy;
        HashSet<String> flight_train_app1;
        // Each set is created fresh right before it is filled and stored, so no two keys ever
        // share a set object, even where the contents are identical.
        t_sino_rn = new HashSet<>();
        // The class name is stored as a string, so a misspelled or moved class is not caught at
        // compile time here; it shows up only when some caller tries to resolve the name.
        t_sino_rn.add("com.lantalio.atom.train.rn.TrainRNPackage");
        // The set is stored only after its contents are added, so by the end of initialization
        // every set under a key is complete.
        reactPackagesMap.put("t_sino_rn", t_sino_rn);
        train_rn = new HashSet<>();
        train_rn.add("com.lantalio.atom.train.rn.TrainRNPackage");
        // After this put, reactPackagesMap has exactly two entries, each holding a one-element
        // set; for example, get("train_rn") gives a set of size 1, and a key not put here yields
        // null from get.
        reactPackagesMap.put("train_rn", train_rn);
        // This set is filled with fifty-eight class names before being stored under trainapp_intl.
        trainapp_intl = new HashSet<>();
        // HashSet keeps no insertion order, so iterating the set later will not return names in
        // the order they are added here, and a name added twice would be kept only once.
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.HttpPlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.OpenOtherAppPlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.RemoveEventPlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.ExcludeViePlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.GetServerTimePlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.MarketPlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.GetCookiePlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.SelectInsurancePlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.ToastPlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.HasOtherAppPlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.KeepLivePlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.OpenWebViewPlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.QHttpPlugin");
        // Not every entry lies under hyplugin: a few come from face.plugin and one from
        // common.log.plugin, so the set cannot be assumed to share a single package prefix.
        trainapp_intl.add("com.lantalio.atom.train.face.plugin.GetFaceInfoPlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.CheckUpgradePlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.CancelSchedulePlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.OpenViewPlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.StoragePlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.SharePlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.AnchorPlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.AddSchedulePlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.DialogPlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.StorageGetItemPlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.InnerCatPlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.TriggerEventPlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.ReloadJscPlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.CloseHyPlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.GetConfigPlugin");
        trainapp_intl.add("com.lantalio.atom.train.face.plugin.GetMetaInfoPlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.GrantNotificationPlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.AjaxCancelPlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.OpenScreenLightPlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.SelectAddressPlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.DecryptPlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.StopLivePlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.SyncLoginInfoPlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.SetCookiePlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.StorageRemoveItemPlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.Wechatplugin");
        trainapp_intl.add("com.lantalio.atom.train.common.log.plugin.TALogPlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.DnsAnalyzePlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.GetQAccountPlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.ABTestPlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.StorageListKeysPlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.AddEventPlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.ExpressAddressPlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.StorageSetItemPlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.CalendarPlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.CheckoutPlugin");
        trainapp_intl.add("com.lantalio.atom.train.face.plugin.GetFacePlusPlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.FaqPlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.RecoveryViePlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.MD5Plugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.ContactListPlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.RemoveCookiePlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.CloseScreenLightPlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.GetDevicePlugin");
        trainapp_intl.add("com.lantalio.atom.train.hyplugin.SchemePlugin");
        // Registers the finished set, after which hyPackagesMap holds one entry.
        hyPackagesMap.put("trainapp_intl", trainapp_intl);
        // Built with the same fifty-eight names in the same order as trainapp_intl, but as a
        // separate object, so a change made to one set through a getter does not reach the other.
        train_sino_hy = new HashSet<>();
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.HttpPlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.OpenOtherAppPlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.RemoveEventPlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.ExcludeViePlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.GetServerTimePlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.MarketPlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.GetCookiePlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.SelectInsurancePlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.ToastPlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.HasOtherAppPlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.KeepLivePlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.OpenWebViewPlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.QHttpPlugin");
        train_sino_hy.add("com.lantalio.atom.train.face.plugin.GetFaceInfoPlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.CheckUpgradePlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.CancelSchedulePlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.OpenViewPlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.StoragePlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.SharePlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.AnchorPlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.AddSchedulePlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.DialogPlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.StorageGetItemPlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.InnerCatPlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.TriggerEventPlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.ReloadJscPlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.CloseHyPlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.GetConfigPlugin");
        train_sino_hy.add("com.lantalio.atom.train.face.plugin.GetMetaInfoPlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.GrantNotificationPlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.AjaxCancelPlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.OpenScreenLightPlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.SelectAddressPlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.DecryptPlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.StopLivePlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.SyncLoginInfoPlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.SetCookiePlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.StorageRemoveItemPlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.Wechatplugin");
        train_sino_hy.add("com.lantalio.atom.train.common.log.plugin.TALogPlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.DnsAnalyzePlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.GetQAccountPlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.ABTestPlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.StorageListKeysPlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.AddEventPlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.ExpressAddressPlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.StorageSetItemPlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.CalendarPlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.CheckoutPlugin");
        train_sino_hy.add("com.lantalio.atom.train.face.plugin.GetFacePlusPlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.FaqPlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.RecoveryViePlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.MD5Plugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.ContactListPlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.RemoveCookiePlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.CloseScreenLightPlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.GetDevicePlugin");
        train_sino_hy.add("com.lantalio.atom.train.hyplugin.SchemePlugin");
        // Becomes the second entry of hyPackagesMap.
        hyPackagesMap.put("train_sino_hy", train_sino_hy);
        // A third fresh set receives the same name list again, so flight_train_app1 shares
        // contents but not identity with the other two sets.
        flight_train_app1 = new HashSet<>();
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.HttpPlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.OpenOtherAppPlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.RemoveEventPlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.ExcludeViePlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.GetServerTimePlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.MarketPlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.GetCookiePlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.SelectInsurancePlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.ToastPlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.HasOtherAppPlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.KeepLivePlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.OpenWebViewPlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.QHttpPlugin");
        flight_train_app1.add("com.lantalio.atom.train.face.plugin.GetFaceInfoPlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.CheckUpgradePlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.CancelSchedulePlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.OpenViewPlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.StoragePlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.SharePlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.AnchorPlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.AddSchedulePlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.DialogPlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.StorageGetItemPlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.InnerCatPlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.TriggerEventPlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.ReloadJscPlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.CloseHyPlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.GetConfigPlugin");
        flight_train_app1.add("com.lantalio.atom.train.face.plugin.GetMetaInfoPlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.GrantNotificationPlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.AjaxCancelPlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.OpenScreenLightPlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.SelectAddressPlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.DecryptPlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.StopLivePlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.SyncLoginInfoPlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.SetCookiePlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.StorageRemoveItemPlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.Wechatplugin");
        flight_train_app1.add("com.lantalio.atom.train.common.log.plugin.TALogPlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.DnsAnalyzePlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.GetQAccountPlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.ABTestPlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.StorageListKeysPlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.AddEventPlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.ExpressAddressPlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.StorageSetItemPlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.CalendarPlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.CheckoutPlugin");
        flight_train_app1.add("com.lantalio.atom.train.face.plugin.GetFacePlusPlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.FaqPlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.RecoveryViePlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.MD5Plugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.ContactListPlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.RemoveCookiePlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.CloseScreenLightPlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.GetDevicePlugin");
        flight_train_app1.add("com.lantalio.atom.train.hyplugin.SchemePlugin");
        // After this final put, hyPackagesMap holds three entries of fifty-eight names each. Class
        // initialization finishes before either getter can return, so callers never see a partly
        // filled map.
        hyPackagesMap.put("flight_train_app1", flight_train_app1);
    }

    /**
     * Returns the map object itself, not a copy, so any put, remove or set change a caller makes
     * is seen by every later caller of this method for as long as the class stays loaded.
     */
    public static HashMap<String, HashSet<String>> getRNPkgMap() {
        return reactPackagesMap;
    }

    /**
     * Like getRNPkgMap, returns the shared hyPackagesMap instance. For example,
     * get("train_sino_hy") returns the stored set, whose size is 58 unless a caller has changed it
     * through this reference.
     */
    public static HashMap<String, HashSet<String>> getHYPkgMap() {
        return hyPackagesMap;
    }
}
