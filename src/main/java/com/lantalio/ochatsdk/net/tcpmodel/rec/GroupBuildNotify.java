package com.lantalio.ochatsdk.net.tcpmodel.rec;

import com.lantalio.ochatsdk.net.tcpmodel.MemberInfo;

import java.util.ArrayList;

/**
 * Type 19: group sId was built by frm, with its name, picture and members; hide 1 when the app
 * shouldn't show it as news.
 */
public class GroupBuildNotify extends BaseRecAck {
    public String sId;
    public String frm;
    public String name;
    public String img;
    public int hide;
    public ArrayList<MemberInfo> members;
}
