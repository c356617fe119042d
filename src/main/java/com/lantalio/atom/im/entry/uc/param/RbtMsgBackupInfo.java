package com.lantalio.atom.im.entry.uc.param;

/**
 * One entry of the backup info a consult chat sends with a robot message: its type (50010 the
 * product it came from, 10002 the robot-message flag) and its data.
 */
public class RbtMsgBackupInfo {
    public int type;
    public Data data;

    public static class Data {
        public String bu;
        public String bsid;
        public String pid;
        public Integer rbtMsg;
    }
}
