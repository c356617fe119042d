/*
 * A single-method contract that maps one phone string to another string.
 */
package com.lantalio.qimsdk.utils;

/**
 * 格式化手机号
 */
public interface IPhoneFormatter {

    String format(String phone);
}
