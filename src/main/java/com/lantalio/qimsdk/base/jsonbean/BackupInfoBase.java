/*
 * Carries only the int type field, which is zero until set.
 */
package com.lantalio.qimsdk.base.jsonbean;

public class BackupInfoBase{
    /**
     * 按照此type解释backupinfo
     */
    public int type;
}
