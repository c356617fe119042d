/*
 * Opens the chat room for a robot conversation from schema parameters: the jid value is
 * URL-decoded, turned into a full jid, and sent with fixed flags and an optional cctext.
 */
package com.lantalio.atom.im.schema.services;

import android.os.Bundle;

import com.lantalio.atom.im.activity.QImChatRoomActivity;
import com.lantalio.atom.im.schema.QChatSchemaService;
import com.lantalio.imsdk.core.util.LogUtil;
import com.lantalio.imsdk.core.util.QtalkStringUtils;
import com.lantalio.patch.IBaseActFrag;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

public class CCConsultServiceImpl implements QChatSchemaService {

    /**
     * The instance is created eagerly and has no fields, so one object serves every caller.
     */
    public static final CCConsultServiceImpl instance = new CCConsultServiceImpl(); 

    public static CCConsultServiceImpl getInstance() {
        return instance;
    }

    @Override
    public boolean startActivity(IBaseActFrag act, Map<String, String> map) {
        String userId = map.get("jid");
        Bundle bundle = new Bundle();
        try {
            // Decoding turns escapes back into characters and plus signs into spaces, so abc%2Bd
            // becomes abc+d; a failed decode is only logged, and the raw value is used.
            userId = URLDecoder.decode(userId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(e.getMessage());
        }
        bundle.putString("jid", QtalkStringUtils.userId2Jid(userId));
        bundle.putBoolean("isFromChatRoom", false);
        bundle.putBoolean("isrbt", true);
        if (map.containsKey("cctext")) {
            bundle.putString("cctext", map.get("cctext"));
        }
        act.qStartActivity(QImChatRoomActivity.class, bundle);
        // The request is always reported as handled.
        return true;
    }

}
