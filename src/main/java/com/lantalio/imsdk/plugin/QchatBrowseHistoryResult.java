package com.lantalio.imsdk.plugin;

import java.io.Serializable;
import java.util.Map;

/** A supplier's browse history for the chat, as the vacation page reads it back. */
public class QchatBrowseHistoryResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public Map<String, Object> qHistorys;
}
