/*
 * Answers an unread-count link: it reads the count of unread chat messages from ConnectionUtil and
 * returns it to the calling page in a Bundle.
 */
package com.lantalio.atom.im.schema.services;

import android.os.Bundle;

import com.lantalio.atom.im.schema.QChatSchemaService;
import com.lantalio.atom.im.schema.QchatSchemeActivity;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.qimsdk.utils.ConnectionUtil;

import java.util.Map;

/**
 * qchat/getunreadcount and qchat/latestinfo: hands the caller the count of unread chat messages
 * (result code QchatSchemeActivity.UNREAD, extra "unreadCount").
 */
public class QchatUnreadServiceImpl implements QChatSchemaService {

    public static final QchatUnreadServiceImpl instance = new QchatUnreadServiceImpl();

    @Override
    public boolean startActivity(IBaseActFrag baseAct, Map<String, String> params) {
        // The link's query parameters are not read. The count goes back under the key
        // "unreadCount" with result code UNREAD, and returning true marks the link as handled.
        Bundle result = new Bundle();
        result.putInt("unreadCount", ConnectionUtil.getInstance().SelectUnReadCount());
        baseAct.qBackForResult(QchatSchemeActivity.UNREAD, result);
        return true;
    }
}
