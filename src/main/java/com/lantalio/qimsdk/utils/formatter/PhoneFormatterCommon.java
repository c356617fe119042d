package com.lantalio.qimsdk.utils.formatter;

import com.lantalio.qimsdk.utils.IPhoneFormatter;

/**
 * A number as a dial address, its extension (转) kept as a pause: "010-1234 转 56" dials
 * "tel:0101234p56".
 */
public class PhoneFormatterCommon implements IPhoneFormatter {
    @Override
    public String format(String text) {
        return "tel:" + text.replace("-", "").replace(" ", "").replace("转", "p");
    }
}
