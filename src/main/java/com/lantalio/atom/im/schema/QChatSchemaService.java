package com.lantalio.atom.im.schema;

import com.lantalio.patch.IBaseActFrag;

import java.util.Map;

/**
 * What a qchat link's path does (QchatSchemaEnum), given the page that got the link and the
 * link's query; true when it was handled.
 */
public interface QChatSchemaService {

    boolean startActivity(IBaseActFrag baseAct, Map<String, String> params);
}
