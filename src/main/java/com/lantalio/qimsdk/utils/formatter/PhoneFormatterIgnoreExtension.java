/*
 * Builds a tel: string from a phone number by stripping dashes and spaces and dropping any
 * extension marked with 转.
 */
package com.lantalio.qimsdk.utils.formatter;

import com.lantalio.qimsdk.utils.IPhoneFormatter;

public class PhoneFormatterIgnoreExtension implements IPhoneFormatter {

    @Override
    public String format(String phoneNumber) {
        // 转 is first turned into p, so the split below cuts at the extension mark; for example
        // "010-1234 5678转88" becomes "tel:01012345678p88".
        phoneNumber = "tel:" + phoneNumber.replace("-", "").replace(" ", "").replace("转", "p");
        try {
            // Keeps only the text before the first p, which turns the example above into
            // "tel:01012345678".
            return phoneNumber.split("p")[0];
        } catch (Exception e) {
            return phoneNumber;
        }
    }
}
