/*
 * Starts a consult chat from a list: it turns scheme parameters into a Bundle of consult flags and
 * renamed ids, then calls jumpAfterLogin with dest 4 and the jid parameter. In jump2Destination,
 * dest 4 opens QImLoadingActivity with that jid and chatType 2 and carries the bundle as extras.
 */
package com.lantalio.atom.im.schema.services;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantalio.atom.im.namespace.Namespace;
import com.lantalio.atom.im.schema.QChatSchemaService;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.tools.log.QLog;

import java.util.Map;

/**
 * 极速咨询开启服务
 */
public class FromListQcConsultServiceImpl extends LoginRequiredSchemaService implements QChatSchemaService {
    public static final FromListQcConsultServiceImpl instance = new FromListQcConsultServiceImpl();
    @Override
    public boolean startActivity(IBaseActFrag baseAct, Map<String, String> params) {

        String realfrom = params.get("jid");
        String latestid = params.get("latestid");
        String productID = params.get("productID");
        String businessName = params.get("businessName");
        String supplierID = params.get("supplierID");
        String tuId = params.get("tuId");
        String t3id = params.get("t3id");
        Bundle bundle = new Bundle();
        // The consult, no-note, no-30s-timeout and from-list flags start true; the two Namespace
        // flags may be overridden below.
        bundle.putBoolean("isConsult", true);
        bundle.putBoolean(Namespace.SchemaParam.QCCONSULT_NONOTE, true);
        bundle.putBoolean(Namespace.SchemaParam.QCCONSULT_NO30STIMEOUT, true);
        bundle.putBoolean("isFromList", true);
        if (params.containsKey("isWindow")) {
            bundle.putBoolean("isWindow", Boolean.parseBoolean(params.get("isWindow")));
        }
        if (params.containsKey("fullChat")){
            bundle.putString("fullChat",params.get("fullChat"));
        }
        if (params.containsKey(Namespace.SchemaParam.QCCONSULT_NONOTE)){
            // Boolean.valueOf gives true only for "true" in any case, so a value such as "1" or
            // "yes" turns the default off.
            bundle.putBoolean(Namespace.SchemaParam.QCCONSULT_NONOTE,Boolean.valueOf(params.get(Namespace.SchemaParam.QCCONSULT_NONOTE)));
        }
        if (params.containsKey(Namespace.SchemaParam.QCCONSULT_NO30STIMEOUT)){
            bundle.putBoolean(Namespace.SchemaParam.QCCONSULT_NO30STIMEOUT,Boolean.valueOf(params.get(Namespace.SchemaParam.QCCONSULT_NO30STIMEOUT)));
        }
        if (params.containsKey("cctext")){
            bundle.putString("cctext",params.get("cctext"));
        }
        // Ids are copied under new keys (latestid to realTo, productID to id, supplierID to
        // supplierId, businessName to bu) and empty values are skipped, unlike fullChat and
        // cctext, which are copied whenever the key exists.
        if (!TextUtils.isEmpty(latestid)) {
            bundle.putString("realTo", latestid);
        }
        if (!TextUtils.isEmpty(productID)) {
            bundle.putString("id", productID);
        }
        if (!TextUtils.isEmpty(supplierID)) {
            bundle.putString("supplierId", supplierID);
        }
        if(!TextUtils.isEmpty(businessName)){
            bundle.putString("bu",businessName);
        }

        if (!TextUtils.isEmpty(tuId)) {
            bundle.putString("tuId", tuId);
        }
        if (!TextUtils.isEmpty(t3id)) {
            bundle.putString("t3id", t3id);
        }
        // A failure such as baseAct not being an Activity is only logged; the method still returns
        // true.
        try {
            jumpAfterLogin((Activity) baseAct, 4, realfrom, bundle);
        } catch (Exception e) {
            QLog.e("schema error", e);
            e.printStackTrace();
        }
        return true;
    }

}
