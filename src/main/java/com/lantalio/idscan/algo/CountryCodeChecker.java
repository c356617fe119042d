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

    public static boolean checkCountryCodes(String paramString) {
        String substring1 = paramString.substring(2, 5);
        if (!countryCodes.contains(substring1)) {
            return false;
        }
        String substring2 = paramString.substring(54, 57);
        if (!countryCodes.contains(substring2)) {
            return false;
        }
        return (substring1 != "" || substring2 == "")
                && (substring1 == "" || substring2 != "");
    }
}
