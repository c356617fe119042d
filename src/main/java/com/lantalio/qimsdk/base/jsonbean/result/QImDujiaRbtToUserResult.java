/*
 * Response with only the inherited bstatus and no fields of its own.
 */
package com.lantalio.qimsdk.base.jsonbean.result;

public class QImDujiaRbtToUserResult extends QImBaseResult {
}
