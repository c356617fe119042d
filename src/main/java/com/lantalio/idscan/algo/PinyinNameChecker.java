/*
 * Loads pinyin syllables, one per line, from a raw UTF-8 resource into a per-instance set. It then
 * decides whether a name splits entirely into those syllables. checkNameField applies this only to
 * P documents from CHN, taking the part after the first '<<' found from offset 5. Every other
 * document passes.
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
import java.util.Set;

public final class PinyinNameChecker {
    private Set pinyinSet = new HashSet(414);

    public PinyinNameChecker() {
        loadPinyin();
    }

    private void loadPinyin() {
        BufferedReader br = null;
        try {
            InputStreamReader is = new InputStreamReader(
                    ContextProvider.getContext().getResources()
                            .openRawResource(R.raw.idscan_pinyin),
                    Charset.forName("utf-8"));
            br = new BufferedReader(is);
            String line;
            while ((line = br.readLine()) != null) {
                pinyinSet.add(line);
            }
            QLog.d("CheckName", JSON.toJSONString(pinyinSet));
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

    /**
     * Word-break dynamic programming: dp[i] is true when the first i characters split into set
     * members. Example with the set {ZHANG, SAN}: dp[5] comes from ZHANG, then dp[8] comes from
     * dp[5] plus SAN, so ZHANGSAN passes. An empty string returns true.
     */
    private static boolean canSegment(String s, Set pinyin) {
        boolean[] dp = new boolean[s.length() + 1];
        dp[0] = true;

        // Traverse through the whole string noting the possible
        // endpoints of segmentations.
        for (int i = 1; i < s.length() + 1; i++) {

            // Consider every suffix ending at i
            for (int j = i-1; j >= 0; j--) {

                // This is the suffix we are looking at.
                String suffix = s.substring(j, i);

                // The string can be segmented if the remaining(prefix) part
                // i.e. dp[j] is true and the new part (suffix) is there
                // in the pinyin set
                if (dp[j] && pinyin.contains(suffix)) {
                    dp[i] = true;
                    break;
                }
            }
        }
        return dp[s.length()];
    }

    public final boolean checkNameField(String mrz) {
        if (mrz.charAt(0) == 'P' && mrz.charAt(2) == 'C' && mrz.charAt(3) == 'H' && mrz.charAt(4) == 'N')  {
            // If no '<<' follows offset 5, indexOf gives -1 and the start becomes 1. If the name
            // has no closing '<<', the second indexOf gives -1 and substring throws.
            int surNameIdx = mrz.indexOf("<<", 5) + 2;
            String name = mrz.substring(surNameIdx, mrz.indexOf("<<", surNameIdx));
            // An empty name, as when '<<<<' follows the surname, fails here instead of reaching
            // canSegment, which accepts an empty string.
            if (name.isEmpty()) {
                return false;
            }
            return matchesPinyin(name);
        }
        return true;
    }

    public final boolean matchesPinyin(String pinyinName) {
        return canSegment(pinyinName, pinyinSet);
    }
}
