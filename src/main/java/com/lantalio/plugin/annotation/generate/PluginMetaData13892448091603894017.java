/*
 * Holds two fixed lookup tables that map a string key to a set of fully qualified class names. The
 * static initializer fills both tables once, when the class is first initialized, and nothing
 * writes to them afterwards in this code. The first table gives each of its three keys a
 * one-element set, and all three sets name the same class. The second table gives each of three
 * other keys its own set, and the three sets list the same long run of names. The names stay plain
 * strings here and are never loaded or checked, and the two static getters hand out the tables
 * themselves, so every caller shares the same state.
 */
package com.lantalio.plugin.annotation.generate;

import java.util.HashMap;
import java.util.HashSet;

/**
 * All members are static, so callers reach the data through the two getters without an instance;
 * the implicit constructor gives access to nothing extra.
 */
public final class PluginMetaData13892448091603894017 {

    /**
     * HashMap matches keys as exact, case-sensitive strings. A key that was never put, such as
     * "train" instead of "train_rn", makes get return null rather than an empty set, so lookups
     * need a null check. The map is not synchronized, so any writes made after class
     * initialization from several threads would need outside locking.
     */
    private static final HashMap<String, HashSet<String>> reactPackagesMap = new HashMap<>();
    
    /**
     * Same shape as the map above, but none of its three keys appears there. A caller must
     * therefore pick the map that matches the kind of entry it wants; asking this map for
     * "train_rn", for example, gives null.
     */
    private static final HashMap<String, HashSet<String>> hyPackagesMap = new HashMap<>();

    static {
        
        {
            // Each braced block creates a fresh set, and the block scope lets every block reuse
            // the local name set. Each map value therefore stays a distinct object: changing the
            // set under "t_home_rn" leaves the set under "t_sino_rn" untouched, even though both
            // hold the same string.
            HashSet<String> set = new HashSet<>();
            set.add("com.lantalio.atom.train.rn.TrainRNPackage");
            // put replaces any earlier value for the same key. If two blocks used one key, the
            // later block's set would silently win, and the earlier one would be lost; the keys
            // written here are all different.
            reactPackagesMap.put("t_home_rn", set);
        }
        {
            HashSet<String> set = new HashSet<>();
            set.add("com.lantalio.atom.train.rn.TrainRNPackage");
            reactPackagesMap.put("t_sino_rn", set);
        }
        {
            HashSet<String> set = new HashSet<>();
            set.add("com.lantalio.atom.train.rn.TrainRNPackage");
            // After this block the first map holds exactly three keys, each mapped to its own
            // one-element set.
            reactPackagesMap.put("train_rn", set);
        }

        {
            // The listing order below is not kept, because HashSet has no order. Iterating the set
            // may return the names in a different sequence, and adding a name that is already
            // present leaves the set unchanged.
            HashSet<String> set = new HashSet<>();
            set.add("com.lantalio.atom.train.hyplugin.HttpPlugin");
            set.add("com.lantalio.atom.train.hyplugin.OpenOtherAppPlugin");
            set.add("com.lantalio.atom.train.hyplugin.RemoveEventPlugin");
            set.add("com.lantalio.atom.train.hyplugin.GetServerTimePlugin");
            set.add("com.lantalio.atom.train.hyplugin.MarketPlugin");
            set.add("com.lantalio.atom.train.hyplugin.GetCookiePlugin");
            set.add("com.lantalio.atom.train.hyplugin.SelectInsurancePlugin");
            set.add("com.lantalio.atom.train.hyplugin.ToastPlugin");
            set.add("com.lantalio.atom.train.hyplugin.HasOtherAppPlugin");
            set.add("com.lantalio.atom.train.hyplugin.OpenWebViewPlugin");
            set.add("com.lantalio.atom.train.hyplugin.QHttpPlugin");
            // Not every entry sits under the same package prefix as its neighbours; this one and a
            // few others live elsewhere. Code that turns these strings into classes must use each
            // full name as written and not build names from a shared prefix.
            set.add("com.lantalio.atom.train.face.plugin.GetFaceInfoPlugin");
            set.add("com.lantalio.atom.train.hyplugin.CheckUpgradePlugin");
            set.add("com.lantalio.atom.train.hyplugin.CancelSchedulePlugin");
            set.add("com.lantalio.atom.train.hyplugin.OpenViewPlugin");
            set.add("com.lantalio.atom.train.hyplugin.StoragePlugin");
            set.add("com.lantalio.atom.train.hyplugin.SharePlugin");
            set.add("com.lantalio.atom.train.hyplugin.AnchorPlugin");
            set.add("com.lantalio.atom.train.hyplugin.AddSchedulePlugin");
            set.add("com.lantalio.atom.train.hyplugin.DialogPlugin");
            set.add("com.lantalio.atom.train.hyplugin.StorageGetItemPlugin");
            set.add("com.lantalio.atom.train.hyplugin.InnerCatPlugin");
            set.add("com.lantalio.atom.train.hyplugin.TriggerEventPlugin");
            set.add("com.lantalio.atom.train.hyplugin.ReloadJscPlugin");
            set.add("com.lantalio.atom.train.hyplugin.CloseHyPlugin");
            set.add("com.lantalio.atom.train.hyplugin.GetConfigPlugin");
            set.add("com.lantalio.atom.train.face.plugin.GetMetaInfoPlugin");
            set.add("com.lantalio.atom.train.hyplugin.GrantNotificationPlugin");
            set.add("com.lantalio.atom.train.hyplugin.AjaxCancelPlugin");
            set.add("com.lantalio.atom.train.hyplugin.OpenScreenLightPlugin");
            set.add("com.lantalio.atom.train.hyplugin.SelectAddressPlugin");
            set.add("com.lantalio.atom.train.hyplugin.DecryptPlugin");
            set.add("com.lantalio.atom.train.hyplugin.SyncLoginInfoPlugin");
            set.add("com.lantalio.atom.train.hyplugin.SetCookiePlugin");
            set.add("com.lantalio.atom.train.hyplugin.StorageRemoveItemPlugin");
            set.add("com.lantalio.atom.train.hyplugin.Wechatplugin");
            // Another entry from a third package prefix, which again shows that the set mixes
            // packages.
            set.add("com.lantalio.atom.train.common.log.plugin.TALogPlugin");
            set.add("com.lantalio.atom.train.hyplugin.DnsAnalyzePlugin");
            set.add("com.lantalio.atom.train.hyplugin.GetQAccountPlugin");
            set.add("com.lantalio.atom.train.hyplugin.ABTestPlugin");
            set.add("com.lantalio.atom.train.hyplugin.StorageListKeysPlugin");
            set.add("com.lantalio.atom.train.hyplugin.AddEventPlugin");
            set.add("com.lantalio.atom.train.hyplugin.MemoryCachePlugin");
            set.add("com.lantalio.atom.train.hyplugin.ExpressAddressPlugin");
            set.add("com.lantalio.atom.train.hyplugin.StorageSetItemPlugin");
            set.add("com.lantalio.atom.train.hyplugin.CalendarPlugin");
            set.add("com.lantalio.atom.train.hyplugin.CheckoutPlugin");
            set.add("com.lantalio.atom.train.face.plugin.GetFacePlusPlugin");
            set.add("com.lantalio.atom.train.hyplugin.FaqPlugin");
            set.add("com.lantalio.atom.train.hyplugin.RecoveryViePlugin");
            set.add("com.lantalio.atom.train.hyplugin.MD5Plugin");
            set.add("com.lantalio.atom.train.hyplugin.ContactListPlugin");
            set.add("com.lantalio.atom.train.hyplugin.RemoveCookiePlugin");
            set.add("com.lantalio.atom.train.hyplugin.CloseScreenLightPlugin");
            set.add("com.lantalio.atom.train.hyplugin.GetDevicePlugin");
            set.add("com.lantalio.atom.train.hyplugin.SchemePlugin");
            
            // The set is stored by reference, not copied. Once the block's closing brace ends the
            // local variable, the map is the only holder of this set.
            hyPackagesMap.put("trainapp_intl", set);
        }
        {
            // This block adds the same names again into a new set rather than reusing the previous
            // one. If a name is added to or removed from only one block, the keys' sets stop
            // matching, so a change meant for all three keys must be made in all three blocks.
            HashSet<String> set = new HashSet<>();
            set.add("com.lantalio.atom.train.hyplugin.HttpPlugin");
            set.add("com.lantalio.atom.train.hyplugin.OpenOtherAppPlugin");
            set.add("com.lantalio.atom.train.hyplugin.RemoveEventPlugin");
            set.add("com.lantalio.atom.train.hyplugin.GetServerTimePlugin");
            set.add("com.lantalio.atom.train.hyplugin.MarketPlugin");
            set.add("com.lantalio.atom.train.hyplugin.GetCookiePlugin");
            set.add("com.lantalio.atom.train.hyplugin.SelectInsurancePlugin");
            set.add("com.lantalio.atom.train.hyplugin.ToastPlugin");
            set.add("com.lantalio.atom.train.hyplugin.HasOtherAppPlugin");
            set.add("com.lantalio.atom.train.hyplugin.OpenWebViewPlugin");
            set.add("com.lantalio.atom.train.hyplugin.QHttpPlugin");
            set.add("com.lantalio.atom.train.face.plugin.GetFaceInfoPlugin");
            set.add("com.lantalio.atom.train.hyplugin.CheckUpgradePlugin");
            set.add("com.lantalio.atom.train.hyplugin.CancelSchedulePlugin");
            set.add("com.lantalio.atom.train.hyplugin.OpenViewPlugin");
            set.add("com.lantalio.atom.train.hyplugin.StoragePlugin");
            set.add("com.lantalio.atom.train.hyplugin.SharePlugin");
            set.add("com.lantalio.atom.train.hyplugin.AnchorPlugin");
            set.add("com.lantalio.atom.train.hyplugin.AddSchedulePlugin");
            set.add("com.lantalio.atom.train.hyplugin.DialogPlugin");
            set.add("com.lantalio.atom.train.hyplugin.StorageGetItemPlugin");
            set.add("com.lantalio.atom.train.hyplugin.InnerCatPlugin");
            set.add("com.lantalio.atom.train.hyplugin.TriggerEventPlugin");
            set.add("com.lantalio.atom.train.hyplugin.ReloadJscPlugin");
            set.add("com.lantalio.atom.train.hyplugin.CloseHyPlugin");
            set.add("com.lantalio.atom.train.hyplugin.GetConfigPlugin");
            set.add("com.lantalio.atom.train.face.plugin.GetMetaInfoPlugin");
            set.add("com.lantalio.atom.train.hyplugin.GrantNotificationPlugin");
            set.add("com.lantalio.atom.train.hyplugin.AjaxCancelPlugin");
            set.add("com.lantalio.atom.train.hyplugin.OpenScreenLightPlugin");
            set.add("com.lantalio.atom.train.hyplugin.SelectAddressPlugin");
            set.add("com.lantalio.atom.train.hyplugin.DecryptPlugin");
            set.add("com.lantalio.atom.train.hyplugin.SyncLoginInfoPlugin");
            set.add("com.lantalio.atom.train.hyplugin.SetCookiePlugin");
            set.add("com.lantalio.atom.train.hyplugin.StorageRemoveItemPlugin");
            set.add("com.lantalio.atom.train.hyplugin.Wechatplugin");
            set.add("com.lantalio.atom.train.common.log.plugin.TALogPlugin");
            set.add("com.lantalio.atom.train.hyplugin.DnsAnalyzePlugin");
            set.add("com.lantalio.atom.train.hyplugin.GetQAccountPlugin");
            set.add("com.lantalio.atom.train.hyplugin.ABTestPlugin");
            set.add("com.lantalio.atom.train.hyplugin.StorageListKeysPlugin");
            set.add("com.lantalio.atom.train.hyplugin.AddEventPlugin");
            set.add("com.lantalio.atom.train.hyplugin.MemoryCachePlugin");
            set.add("com.lantalio.atom.train.hyplugin.ExpressAddressPlugin");
            set.add("com.lantalio.atom.train.hyplugin.StorageSetItemPlugin");
            set.add("com.lantalio.atom.train.hyplugin.CalendarPlugin");
            set.add("com.lantalio.atom.train.hyplugin.CheckoutPlugin");
            set.add("com.lantalio.atom.train.face.plugin.GetFacePlusPlugin");
            set.add("com.lantalio.atom.train.hyplugin.FaqPlugin");
            set.add("com.lantalio.atom.train.hyplugin.RecoveryViePlugin");
            set.add("com.lantalio.atom.train.hyplugin.MD5Plugin");
            set.add("com.lantalio.atom.train.hyplugin.ContactListPlugin");
            set.add("com.lantalio.atom.train.hyplugin.RemoveCookiePlugin");
            set.add("com.lantalio.atom.train.hyplugin.CloseScreenLightPlugin");
            set.add("com.lantalio.atom.train.hyplugin.GetDevicePlugin");
            set.add("com.lantalio.atom.train.hyplugin.SchemePlugin");
            
            // Only this put ties the second list to its key; a typo in the key string here would
            // leave the intended key unmapped and lookups for it returning null.
            hyPackagesMap.put("train_sino_hy", set);
        }
        {
            // Third copy of the same list, again into its own set, so it can be changed apart from
            // the other two.
            HashSet<String> set = new HashSet<>();
            set.add("com.lantalio.atom.train.hyplugin.HttpPlugin");
            set.add("com.lantalio.atom.train.hyplugin.OpenOtherAppPlugin");
            set.add("com.lantalio.atom.train.hyplugin.RemoveEventPlugin");
            set.add("com.lantalio.atom.train.hyplugin.GetServerTimePlugin");
            set.add("com.lantalio.atom.train.hyplugin.MarketPlugin");
            set.add("com.lantalio.atom.train.hyplugin.GetCookiePlugin");
            set.add("com.lantalio.atom.train.hyplugin.SelectInsurancePlugin");
            set.add("com.lantalio.atom.train.hyplugin.ToastPlugin");
            set.add("com.lantalio.atom.train.hyplugin.HasOtherAppPlugin");
            set.add("com.lantalio.atom.train.hyplugin.OpenWebViewPlugin");
            set.add("com.lantalio.atom.train.hyplugin.QHttpPlugin");
            set.add("com.lantalio.atom.train.face.plugin.GetFaceInfoPlugin");
            set.add("com.lantalio.atom.train.hyplugin.CheckUpgradePlugin");
            set.add("com.lantalio.atom.train.hyplugin.CancelSchedulePlugin");
            set.add("com.lantalio.atom.train.hyplugin.OpenViewPlugin");
            set.add("com.lantalio.atom.train.hyplugin.StoragePlugin");
            set.add("com.lantalio.atom.train.hyplugin.SharePlugin");
            set.add("com.lantalio.atom.train.hyplugin.AnchorPlugin");
            set.add("com.lantalio.atom.train.hyplugin.AddSchedulePlugin");
            set.add("com.lantalio.atom.train.hyplugin.DialogPlugin");
            set.add("com.lantalio.atom.train.hyplugin.StorageGetItemPlugin");
            set.add("com.lantalio.atom.train.hyplugin.InnerCatPlugin");
            set.add("com.lantalio.atom.train.hyplugin.TriggerEventPlugin");
            set.add("com.lantalio.atom.train.hyplugin.ReloadJscPlugin");
            set.add("com.lantalio.atom.train.hyplugin.CloseHyPlugin");
            set.add("com.lantalio.atom.train.hyplugin.GetConfigPlugin");
            set.add("com.lantalio.atom.train.face.plugin.GetMetaInfoPlugin");
            set.add("com.lantalio.atom.train.hyplugin.GrantNotificationPlugin");
            set.add("com.lantalio.atom.train.hyplugin.AjaxCancelPlugin");
            set.add("com.lantalio.atom.train.hyplugin.OpenScreenLightPlugin");
            set.add("com.lantalio.atom.train.hyplugin.SelectAddressPlugin");
            set.add("com.lantalio.atom.train.hyplugin.DecryptPlugin");
            set.add("com.lantalio.atom.train.hyplugin.SyncLoginInfoPlugin");
            set.add("com.lantalio.atom.train.hyplugin.SetCookiePlugin");
            set.add("com.lantalio.atom.train.hyplugin.StorageRemoveItemPlugin");
            set.add("com.lantalio.atom.train.hyplugin.Wechatplugin");
            set.add("com.lantalio.atom.train.common.log.plugin.TALogPlugin");
            set.add("com.lantalio.atom.train.hyplugin.DnsAnalyzePlugin");
            set.add("com.lantalio.atom.train.hyplugin.GetQAccountPlugin");
            set.add("com.lantalio.atom.train.hyplugin.ABTestPlugin");
            set.add("com.lantalio.atom.train.hyplugin.StorageListKeysPlugin");
            set.add("com.lantalio.atom.train.hyplugin.AddEventPlugin");
            set.add("com.lantalio.atom.train.hyplugin.MemoryCachePlugin");
            set.add("com.lantalio.atom.train.hyplugin.ExpressAddressPlugin");
            set.add("com.lantalio.atom.train.hyplugin.StorageSetItemPlugin");
            set.add("com.lantalio.atom.train.hyplugin.CalendarPlugin");
            set.add("com.lantalio.atom.train.hyplugin.CheckoutPlugin");
            set.add("com.lantalio.atom.train.face.plugin.GetFacePlusPlugin");
            set.add("com.lantalio.atom.train.hyplugin.FaqPlugin");
            set.add("com.lantalio.atom.train.hyplugin.RecoveryViePlugin");
            set.add("com.lantalio.atom.train.hyplugin.MD5Plugin");
            set.add("com.lantalio.atom.train.hyplugin.ContactListPlugin");
            set.add("com.lantalio.atom.train.hyplugin.RemoveCookiePlugin");
            set.add("com.lantalio.atom.train.hyplugin.CloseScreenLightPlugin");
            set.add("com.lantalio.atom.train.hyplugin.GetDevicePlugin");
            set.add("com.lantalio.atom.train.hyplugin.SchemePlugin");
            
            // After this put the second map holds three keys whose sets are equal under equals,
            // because they hold the same elements, yet they are three separate objects.
            hyPackagesMap.put("flight_train_app1", set);
        }
    }

    /**
     * Returns the live static map, not a copy, so a caller that puts, removes or edits a set
     * changes what every later caller sees. Calling this static method triggers class
     * initialization first, so the map is fully populated before it is returned.
     */
    public static HashMap<String, HashSet<String>> getRNPkgMap() {
        return reactPackagesMap;
    }

    
    /**
     * Same contract as getRNPkgMap, but for the second table: the caller gets the shared map
     * itself, and any change to it is visible to all other callers. The declared return type is
     * HashMap rather than Map, so narrowing the field type would also change this method's
     * signature for every caller.
     */
    public static HashMap<String, HashSet<String>> getHYPkgMap() {
        return hyPackagesMap;
    }
}
