/*
 * Loads surnames from a raw UTF-8 resource into a set and checks the surname of a CHN passport MRZ
 * against it. For unlisted surnames longer than five characters, it falls back on the given
 * PinyinNameChecker. Documents that are not P documents from CHN always pass.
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

public final class SurnameChecker {

    public final String tag = "CheckSurname";

    private HashSet surnames;
    private PinyinNameChecker pinyinChecker;

    public SurnameChecker(PinyinNameChecker pinyinNameChecker) {
        surnames = new HashSet(361);
        this.pinyinChecker = pinyinNameChecker;
        loadSurnames();
    }

    private void loadSurnames() {
        BufferedReader br = null;
        try {
            InputStreamReader is = new InputStreamReader(
                    ContextProvider.getContext().getResources()
                            .openRawResource(R.raw.idscan_surname),
                    Charset.forName("utf-8"));
            br = new BufferedReader(is);
            String line;
            while ((line = br.readLine()) != null) {
                char[] charArray = line.toCharArray();
                StringBuilder sb = new StringBuilder();
                for (char c : charArray) {
                    // Only characters up to 0xFF are kept, so any non-Latin text on a line is
                    // dropped and the Latin part alone becomes the key. A line with no such
                    // characters adds the empty string.
                    if (c >= (char) 0 && c <= 0xff) {
                        sb.append(c);
                    }
                }
                surnames.add(sb.toString());
            }
            QLog.d(tag, JSON.toJSONString(surnames));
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

    public final boolean checkSurname(String mrz) {
        if (mrz.charAt(0) == 'P' && mrz.charAt(2) == 'C' && mrz.charAt(3) == 'H' && mrz.charAt(4) == 'N')  {
            // The surname runs from offset 5 to the first '<<' found from there. With no '<<',
            // indexOf gives -1 and substring throws.
            int surNameEdIdx = mrz.indexOf("<<", 5);
            String surname = mrz.substring(5, surNameEdIdx);
            // Any surname containing AAA is rejected before the table lookup.
            if (surname.contains("AAA")) {
                return false;
            }
            if (!surnames.contains(surname)) {
                // 不在姓氏表中且长度大于5时，按拼音切分校验
                if (surname.length() > 5) {
                    // Example: an unlisted five-letter surname fails, while an unlisted six-letter
                    // one passes only if it splits fully into pinyin syllables.
                    return pinyinChecker.matchesPinyin(surname);
                }
                return false;
            }
        }
        return true;
    }
}
