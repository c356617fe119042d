/*
 * Base for backup info holders; its only state is the int type field.
 */
package com.lantalio.imsdk.core.module;

public class BackupInfoBase {

    public int type ;

    public BackupInfoBase(){}
}
