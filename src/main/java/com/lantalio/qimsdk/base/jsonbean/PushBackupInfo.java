/*
 * Carries push settings in data, whose opt field selects a handling mode from the OPT_ constants
 * declared here.
 */
package com.lantalio.qimsdk.base.jsonbean;

public class PushBackupInfo extends BackupInfoBase{
    /**
     * The four opt codes run from 1 to 4. Per PushInfo's comment, 1 hides details and 2 suppresses
     * the reminder.
     */
    public static final int OPT_SCHEME = 4;
    public static final int OPT_HYURL = 3;
    /** 不提醒 */
    public static final int OPT_FULL = 2;
    /** 不显示详情 */
    public static final int OPT_HARF = 1;
    
    public PushInfo data;
    
    /**
     * c and t are plain strings, so comparing them as times needs parsing first.
     */
    public static class PushInfo {
        /**
         * 推送是否透传，为true是透传，false是保存通知
         */
        public boolean noPushIn;
        /**
         * 是否存库，true不存库，false存库
         */
        public boolean noPushOut;
        /**
         * 修正时间
         */
        public String  c;
        /**
         * 合法有效截止时间
         */
        public String  t;
        /**
         * 透传对应值
         */
        public String  v;
        /**
         * 透传操作，1-不显示详情， 2-不提醒
         */
        public int     opt;
    }
    
}
