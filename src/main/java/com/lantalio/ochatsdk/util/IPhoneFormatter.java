package com.lantalio.ochatsdk.util;

/**
 * 格式化电话号码; the same contract as qimsdk's formatter, so either kind can be handed to either
 * PhoneCall.
 */
public interface IPhoneFormatter extends com.lantalio.qimsdk.utils.IPhoneFormatter {
}
