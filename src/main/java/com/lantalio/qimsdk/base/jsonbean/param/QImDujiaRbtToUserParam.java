/*
 * Request bean sending sId and backupInfo with the token-bearing platform block.
 */
package com.lantalio.qimsdk.base.jsonbean.param;

/**
 * 度假机器人转人工
 */
public class QImDujiaRbtToUserParam extends QImNeedTokenParam {
    public String sId;
    public String backupInfo;

}
