package com.lantalio.ochatsdk.net.tcpmodel.rec;

import com.lantalio.ochatsdk.net.tcpmodel.MemberInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Type 11: group sId changed: a new name or notice, members added (addDetail) or removed (rmv, their ids);
 * hide 1 when the app shouldn't show it as news.
 */
public class GroupChangedInfo extends BaseRecAck {
    public String sId;
    public int hide;
    public Alter alter;

    public static class Alter implements Serializable {
        public String name;
        public String notice;
        public ArrayList<MemberInfo> addDetail;
        public ArrayList<String> rmv;
    }
}
