/*
 * Builds a tel: URI from display text by removing dashes and spaces and replacing 转 with p.
 */
package com.lantalio.ochatsdk.util.formatter;

import com.lantalio.ochatsdk.util.IPhoneFormatter;

public class PhoneFormatterCommon implements IPhoneFormatter {
    @Override
    public String format(String text) {
        return "tel:" + text.replace("-", "").replace(" ", "").replace("转", "p");
    }
}
