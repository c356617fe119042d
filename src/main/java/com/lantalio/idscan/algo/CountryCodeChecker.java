/*
 * Loads three-letter codes, one per line, from a raw UTF-8 resource into a set shared by all
 * instances. It then tests a two-line MRZ string's issuing state and nationality against that set.
 * Only the constructor fills the set, so an instance must exist before the static check runs, or
 * every lookup fails.
 */
package com.lantalio.idscan.algo;

import com.alibaba.fastjson.JSON;
import com.lantalio.idscan.ContextProvider;
import com.lantalio.idscan.R;
import com.lantalio.tools.log.QLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashSet;

public final class CountryCodeChecker {
    private static HashSet countryCodes = new HashSet(249);

    public CountryCodeChecker() {
        loadCountryCodes();
    }

    private static void loadCountryCodes() {
        BufferedReader br = null;
        try {
            InputStreamReader is = new InputStreamReader(
                    ContextProvider.getContext().getResources()
                            .openRawResource(R.raw.idscan_country_code),
                    Charset.forName("utf-8"));
            br = new BufferedReader(is);
            String line;
            // A read error stops loading and is logged, and the lines read so far are kept.
            // Repeated loads add nothing because the set drops duplicates.
            while ((line = br.readLine()) != null) {
                countryCodes.add(line);
            }
            QLog.d("CheckCountryCode", JSON.toJSONString(countryCodes));
        } catch (IOException e) {
            QLog.e(e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    QLog.e(e);
                }
            }
        }
    }

    public static boolean checkCountryCodes(String mrz) {
        // The issuing state sits at offsets 2-4 and the nationality at 54-56, so a string shorter
        // than 57 characters makes substring throw.
        String issuingState = mrz.substring(2, 5);
        if (!countryCodes.contains(issuingState)) {
            return false;
        }
        String nationality = mrz.substring(54, 57);
        if (!countryCodes.contains(nationality)) {
            return false;
        }
        return (issuingState != "" || nationality == "")
                && (issuingState == "" || nationality != "");
    }
}
