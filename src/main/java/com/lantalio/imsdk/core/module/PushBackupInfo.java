/*
 * Backup info for push handling. data holds a PushInfo whose t, c and v strings, two
 * push-suppression flags and opt code describe one push payload, and the OPT constants name the
 * opt values.
 */
package com.lantalio.imsdk.core.module;

public class PushBackupInfo  extends BackupInfoBase{

    /**
     * 消息格式类型
     * noPushIn是推送接受标志，当存在且为true时，则本机不需要接收qpush；noPushOut是推送发送标志，当存在且为true时，则接收本消息的客户端不需要推送qpush
     * opt=1：详情格式，拼装好内容，客户端不需要处理，可直接使用；
     * opt=2：仅摘要格式，展现需要进行处理
     * opt=3：仅hyurltype类型格式，展现需要处理
     * opt=4：亦简亦繁，扩展类型，用于处理qp即有标准内容，又有拓展内容，在目前手qim中，标准内容用来填充未处理的消息位置，当做消息提型，点击会有默认行为，扩展内容用来定制特殊的业务处理
     */
    public static final int OPT_HARF=1;
    public static final int OPT_FULL=2;
    public static final int OPT_HYURL=3;
    public static final int OPT_SCHEME=4;

    public PushInfo data;

    public static class PushInfo {
        /**
         * 消息类型 hyurltype---跳转链接；schemetype---跳转离线qp
         */
        public String t;
        /**
         * 消息内容
         */
        public String c;
        /**
         * 预留拓展
         */
        public String v;

        /**
         * noPushIn是接收方的后续推送，noPushOut是指客户端发送的消息，接收方不需要推送
         */
        public boolean noPushIn;
        public boolean noPushOut;

        /**
         * Compared against the outer OPT constants. An unset opt reads 0, which matches none of
         * them.
         */
        public int opt;
    }



}
