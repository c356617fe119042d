/*
 * Builds the same tel: URI as the common formatter, then keeps only the part before the first p,
 * so any extension is dropped.
 */
package com.lantalio.ochatsdk.util.formatter;

import com.lantalio.ochatsdk.util.IPhoneFormatter;

public class PhoneFormatterIgnoreExtension implements IPhoneFormatter {
    @Override
    public String format(String text) {
        String phone = "tel:" + text.replace("-", "").replace(" ", "").replace("转", "p");
        try {
            // Example: tel:10086p123 becomes tel:10086; the tel: prefix holds no p, so index 0
            // always exists.
            phone = phone.split("p")[0];
        } catch (Exception e) {
        }
        return phone;
    }
}
